// Stand-in for a custom credential of the credential library (shipped under the name b0.J_2).
package b0;

import android.os.Bundle;

public final class J_2 {
    private final String type;
    private final Bundle data;

    public J_2(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }

    /** The credential's data. */
    public Bundle a() {
        return data;
    }

    /** The credential's type. */
    public String b() {
        return type;
    }
}
