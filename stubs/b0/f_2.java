// Stand-in for the credential manager of the credential library (shipped under the name b0.f_2).
// It plays a device's credential store: whoever plays the device puts its Google accounts in
// `accounts`; a get request is answered, through the executor, with a Google ID token credential
// made for the first account and the request's server client id.
package b0;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import r2.b_2;

public final class f_2 {
    /** The Google accounts signed in on this device. */
    public static final List<String> accounts = new ArrayList<>();

    private f_2() {
    }

    public static f_2 a(Context context) {
        return new f_2();
    }

    /** Gets a credential for the request. */
    public void b(Context context, L_2 request, CancellationSignal cancellationSignal, Executor executor,
                  h_2<M_2, c0.h_2> callback) {
        executor.execute(() -> {
            String serverClientId = null;
            for (Object option : request.options) {
                if (option instanceof r2.a_2) {
                    serverClientId = ((r2.a_2) option).serverClientId;
                }
            }
            if (accounts.isEmpty() || serverClientId == null) {
                callback.onError(new c0.h_2("No credentials available"));
                return;
            }
            Bundle data = new Bundle();
            data.putString(b_2.ID_TOKEN_KEY, b_2.makeIdToken(accounts.get(0), serverClientId));
            callback.onResult(new M_2(new J_2(b_2.TYPE, data)));
        });
    }

    /** Clears the credential state: the next sign-in picks an account again. */
    public void a(a_2 request, CancellationSignal cancellationSignal, Executor executor, h_2<Void, c0.a_2> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
