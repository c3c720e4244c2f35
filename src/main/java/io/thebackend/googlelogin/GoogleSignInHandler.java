/*
 * Runs Google ID-token sign-in and credential sign-out through androidx Credential Manager and
 * reports each outcome to an IGoogleSignInCallback, normally on the activity's UI thread. One
 * static volatile isRunning flag is shared by signIn and signOut, so only one of them can be in
 * flight at a time. Each method sets the flag under the class lock and clears it on the UI thread
 * just before the callback runs. signIn's asynchronous result goes through parseSignInResult to
 * checkSignInResponse, which turns the response into a success flag, an error text and a token.
 */
package io.thebackend.googlelogin;

import android.app.Activity;
import android.util.Log;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

public final class GoogleSignInHandler {

    private static final String LOG_TAG = "Backend_GoogleSignIn";
    /**
     * True from the moment signIn or signOut accepts a request until its result is delivered;
     * volatile so the UI-thread reset is seen by the next caller on any thread.
     */
    private static volatile boolean isRunning = false;

    /**
     * Lets package code reset or set the busy flag directly, outside the normal start and finish
     * path.
     */
    static void setIsRunning(boolean value) {
        isRunning = value;
    }

    /**
     * Defaults mean failure with no token; each failure path fills only errorMsg, so token stays
     * "" unless every check passed.
     */
    private static class SignInResult {
        public boolean isSuccess = false;
        public String errorMsg = "";
        public String token = "";
    }

    /**
     * Applies three checks in order: the credential must be a CustomCredential, its type must be
     * the Google ID-token type, and its data must parse; the first failure logs and returns with
     * isSuccess still false.
     */
    private static SignInResult checkSignInResponse(GetCredentialResponse result)
    {
        SignInResult signInResult = new SignInResult();
        if(!(result.getCredential() instanceof CustomCredential)) {
            String errorMsg = "This is NOT CustomCredential";
            Log.e(LOG_TAG, errorMsg);
            signInResult.errorMsg = errorMsg;
            return signInResult;
        }

        CustomCredential credential = (CustomCredential)result.getCredential();

        if(!credential.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
            String errorMsg = "This is NOT GoogleIdTokenCredential type.";
            Log.e(LOG_TAG, errorMsg);
            signInResult.errorMsg = errorMsg;
            return signInResult;
        }

        // Any exception from parsing the credential data becomes an error text; for example, a
        // message "x" yields "handleSignIn. Exception: x".
        try {
            String token = GoogleIdTokenCredential.createFrom(credential.getData()).getIdToken();

            signInResult.isSuccess = true;
            signInResult.token = token;
        } catch (Exception e) {
            String errorMsg = "handleSignIn. Exception: " + e.getMessage();
            Log.e(LOG_TAG, errorMsg);
            signInResult.errorMsg = errorMsg;
        }

        return signInResult;
    }

    /**
     * Package-level entry used by the sign-in callback; it only delegates to checkSignInResponse.
     */
    static SignInResult parseSignInResult(GetCredentialResponse result)
    {
        return checkSignInResponse(result);
    }

    /**
     * A null callback is only logged, since there is nowhere to report; a null activity is
     * reported on the caller's thread, because there is no activity to post to the UI thread.
     */
    public static synchronized void signIn(Activity activity, String serverClientId, IGoogleSignInCallback callback)
    {
        if(callback == null) {
            Log.e(LOG_TAG, "signIn. Callback is NULL!!");
            return;
        }

        if(activity == null) {
            Log.e(LOG_TAG, "signIn. Activity is NULL!!");
            callback.onSignInResult(false, "signIn. Activity is NULL!!", "");
            return;
        }

        // The rejection leaves isRunning untouched, so the pending operation still owns it.
        if(isRunning) {
            Log.e(LOG_TAG, "signIn. GoogleSignInHandler already is running!!");
            activity.runOnUiThread(() -> {
                callback.onSignInResult(false, "signIn. GoogleSignInHandler already is running!!", "");
            });

            return;
        }

        // Set before the asynchronous call so a request arriving before the result is rejected;
        // every exit path below clears it again.
        isRunning = true;

        try {
            // Instantiate a Google sign-in request
            GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                    .setServerClientId(serverClientId)
                    .setFilterByAuthorizedAccounts(false)
                    .setAutoSelectEnabled(true)
                    .build();

            // Create the Credential Manager request
            GetCredentialRequest request = new GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build();

            // Filtering by authorized accounts is off, so any Google account on the device can be
            // offered, not only ones that signed in before.
            CredentialManager credentialManager = CredentialManager.create(activity);
            // The null cancellation signal means the request cannot be cancelled, and
            // Runnable::run executes callbacks on whatever thread Credential Manager delivers them
            // on, so each result is moved to the UI thread explicitly.
            credentialManager.getCredentialAsync(
                    activity,
                    request,
                    null,
                    Runnable::run,
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                        @Override
                        public void onResult(GetCredentialResponse result) {
                            // Parsing happens on the delivery thread; only the flag reset and the
                            // user callback run on the UI thread.
                            SignInResult signInResult = parseSignInResult(result);
                            activity.runOnUiThread(() -> {
                                // Cleared before the callback, so code in the callback can start a
                                // new signIn or signOut at once.
                                isRunning = false;
                                callback.onSignInResult(signInResult.isSuccess, signInResult.errorMsg, signInResult.token);
                            });
                        }

                        @Override
                        public void onError(GetCredentialException e) {
                            // A null exception message still concatenates, giving
                            // "...GetCredentialException: null".
                            String errorMsg = "signIn. GetCredentialException: " + e.getMessage();
                            Log.e(LOG_TAG, errorMsg);
                            activity.runOnUiThread(() -> {
                                isRunning = false;
                                callback.onSignInResult(false, errorMsg, "");
                            });
                        }
                    }
            );

        } catch (Exception e) {
            // Covers synchronous failures from building the request or creating the manager;
            // without the reset the handler would stay busy forever.
            String errorMsg = "signIn. Exception: " + e.getMessage();
            Log.e(LOG_TAG, errorMsg);
            activity.runOnUiThread(() -> {
                isRunning = false;
                callback.onSignInResult(false, errorMsg, "");
            });
        }
    }

    /**
     * Uses the same guards and busy flag as signIn, so a sign-out is refused while a sign-in is
     * pending, and the reverse.
     */
    public static synchronized void signOut(Activity activity, IGoogleSignInCallback callback) {
        if(callback == null) {
            Log.e(LOG_TAG, "signOut. Callback is NULL!!");
            return;
        }

        if(activity == null ) {
            Log.e(LOG_TAG, "signOut. Activity is NULL!!");
            callback.onSignOutResult(false, "signOut. Activity is NULL!!");
            return;
        }

        if(isRunning) {
            Log.e(LOG_TAG, "signOut. GoogleSignInHandler is running!!");
            activity.runOnUiThread(() -> {
                callback.onSignOutResult(false, "signOut. GoogleSignInHandler is running!!");
            });

            return;
        }

        isRunning = true;

        try {
            CredentialManager credentialManager = CredentialManager.create(activity);
            // Clears stored credential state; success carries no data, so only a flag and message
            // are reported.
            credentialManager.clearCredentialStateAsync(
                    new ClearCredentialStateRequest(),
                    null,
                    Runnable::run,
                    new CredentialManagerCallback<Void, ClearCredentialException>() {
                        @Override
                        public void onResult(Void result) {
                            activity.runOnUiThread(() -> {
                                isRunning = false;
                                callback.onSignOutResult(true, "");
                            });
                        }

                        @Override
                        public void onError(ClearCredentialException e) {
                            String errorMsg = "signOut. ClearCredentialException: " + e.getMessage();

                            Log.e(LOG_TAG, errorMsg);
                            activity.runOnUiThread(() -> {
                                isRunning = false;
                                callback.onSignOutResult(false, errorMsg);
                            });
                        }
                    }
            );
        } catch (Exception e) {
            String errorMsg = "signOut. Exception: " + e.getMessage();
            Log.e(LOG_TAG, errorMsg);
            activity.runOnUiThread(() -> {
                isRunning = false;
                callback.onSignOutResult(false, errorMsg);
            });
        }
    }
}
