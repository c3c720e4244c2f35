// Stand-in for the get-credential request of the credential library (shipped under the name b0.L_2).
package b0;

import java.util.ArrayList;
import java.util.List;

public final class L_2 {
    final List<Object> options;

    private L_2(List<Object> options) {
        this.options = options;
    }

    /** The request's builder. */
    public static final class a_2 {
        private final List<Object> options = new ArrayList<>();

        /** Adds a credential option. */
        public a_2 a(Object option) {
            options.add(option);
            return this;
        }

        public L_2 b() {
            return new L_2(new ArrayList<>(options));
        }
    }
}
