// Part of the host example and the tests: Robolectric's credential service answers no request, so this
// does what a device's Google account store does. Whoever plays the device puts its Google accounts in
// `accounts`; a request for a Google ID token is answered, through the executor, with an unsigned token
// made for the first account and the request's server client id; clearing the state always succeeds.
package device;

import android.content.Context;
import android.credentials.ClearCredentialStateException;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CredentialManager.class)
public class ShadowCredentialManager {
    /** The Google accounts signed in on this device. */
    public static final List<String> accounts = new ArrayList<>();

    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                 Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(() -> {
            String serverClientId = null;
            for (CredentialOption option : request.getCredentialOptions()) {
                if (option.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
                    serverClientId = GetGoogleIdOption.createFrom(option.getCredentialRetrievalData()).getServerClientId();
                }
            }
            if (accounts.isEmpty() || serverClientId == null) {
                callback.onError(new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No credentials available"));
                return;
            }
            GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                    .setId(accounts.get(0))
                    .setIdToken(makeIdToken(accounts.get(0), serverClientId))
                    .build();
            callback.onResult(new GetCredentialResponse(new Credential(credential.getType(), credential.getData())));
        });
    }

    @Implementation
    protected void clearCredentialState(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                        Executor executor, OutcomeReceiver<Void, ClearCredentialStateException> callback) {
        executor.execute(() -> callback.onResult(null));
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
