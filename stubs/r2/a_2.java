// Stand-in for the Google ID option of the Google ID library (shipped under the name r2.a_2).
package r2;

public final class a_2 {
    public final String serverClientId;

    private a_2(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    /** The option's builder. */
    public static final class a_3 {
        private String serverClientId;

        /** The server's OAuth client id, the audience of the ID token. */
        public a_3 d(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /** Whether only accounts that authorized the app before are offered. */
        public a_3 c(boolean filterByAuthorizedAccounts) {
            return this;
        }

        /** Whether a single account is chosen without asking. */
        public a_3 b(boolean autoSelectEnabled) {
            return this;
        }

        public a_2 a() {
            return new a_2(serverClientId);
        }
    }
}
