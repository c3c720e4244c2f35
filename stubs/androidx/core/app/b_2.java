// Stand-in for the permission request helper that the shipped build names androidx.core.app.b_2:
// hands on to androidx.core.
package androidx.core.app;

import android.app.Activity;

public final class b_2 {
    private b_2() {
    }

    public static void t(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
