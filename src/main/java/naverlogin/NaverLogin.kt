/*
 * Static entry point for the Naver login flow: every call forwards to the single NaverLoginClient
 * set up by initialize, except isLoggedIn, which reads the SDK state directly. initialize must
 * have finished first, or the forwarding calls throw IllegalStateException.
 */
package naverlogin

import android.content.Context
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthLoginState

abstract class NaverLogin {

    companion object {

        /**
         * Setup is posted to the main looper, so the client exists only after that message has
         * run.
         */
        fun initialize(
            context: Context,
            client: String,
            secret: String,
            afterProcess: AfterLoginProcessor,
            callback: ((Boolean) -> Unit)?
        ) {
            NaverLoginClient.initialize(context, client, secret, afterProcess, callback)
        }

        fun isLoggedIn(context: Context): Boolean {
            return NidOAuthLoginState.OK == NaverIdLoginSDK.getState()
        }

        fun login(context: Context, completion: ((Boolean) -> Unit)?) {
            NaverLoginClient.requireInstance().authenticate(context, completion)
        }

        fun logout(context: Context) {
            NaverLoginClient.requireInstance().logout(context)
        }

        fun addCallback(callback: (Boolean) -> Unit) {
            NaverLoginClient.requireInstance().addLoginCallback(callback)
        }

        fun ensureLoggedIn(context: Context, completion: ((Boolean) -> Unit)?) {
            NaverLoginClient.requireInstance().ensureLoggedIn(context, completion)
        }

        fun refreshTokenIfPossible(context: Context, callback: (Boolean) -> Unit) {
            NaverLoginClient.requireInstance().refreshTokenIfPossible(context, callback)
        }

        /**
         * Returns an empty string when the SDK holds no access token.
         */
        fun getAccessToken(context: Context): String {
            return NaverLoginClient.requireInstance().getAccessToken()
        }
    }
}
