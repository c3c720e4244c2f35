package io.thebackend.googlelogin;

/**
 * Handed in by the engine with signIn and signOut.
 */
public interface IGoogleSignInCallback {
    void onSignInResult(boolean isSuccess, String errorMsg, String token);

    void onSignOutResult(boolean isSuccess, String errorMsg);
}
