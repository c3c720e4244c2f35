// Stand-in for the Google ID token credential of the Google ID library (shipped as r2.b_2).
package r2;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class b_2 {
    public static final String TYPE = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String ID_TOKEN_KEY = "id_token";

    private final String idToken;

    private b_2(String idToken) {
        this.idToken = idToken;
    }

    /** Reads the credential from a custom credential's data. */
    public static b_2 c(Bundle data) {
        String idToken = data.getString(ID_TOKEN_KEY);
        if (idToken == null) {
            throw new IllegalArgumentException("No ID token in the credential data");
        }
        return new b_2(idToken);
    }

    /** The ID token. */
    public String d() {
        return idToken;
    }

    /** An unsigned JWT naming the account and, as its audience, the server client id. */
    public static String makeIdToken(String account, String serverClientId) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String payload = "{\"email\":\"" + account + "\",\"aud\":\"" + serverClientId + "\"}";
        return encoder.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
