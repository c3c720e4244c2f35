/*
 * Wraps the Naver ID login SDK behind one shared client and one shared NaverLoginHandler, both
 * held in the companion object. initialize posts SDK setup to the main thread, and requireInstance
 * throws until that has run. Login and token refresh call the SDK and report success to the
 * handler, which queues caller callbacks and releases them through the after-login processor.
 */
package naverlogin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NaverLoginClient {

    private val tag = "NaverLoginHelper"

    private fun clearCookies(context: Context) {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    /**
     * Any exception thrown by the handler is logged and dropped, so it never propagates into the
     * SDK callback or the refresh coroutine.
     */
    private fun handleLoginResult(success: Boolean) {
        try {
            naverLoginHandler.requestReauth(success)
        } catch (e: Exception) {
            Log.d(tag, e.toString())
        }
    }

    fun isLoggedIn(context: Context): Boolean {
        return NaverIdLoginSDK.getState() == NidOAuthLoginState.OK
    }

    /**
     * Always true, so refreshTokenIfPossible always goes on to request a refresh.
     */
    fun canRefreshToken(context: Context): Boolean {
        return true
    }

    fun authenticate(context: Context, callback: ((Boolean) -> Unit)?) {
        // Forces re-authentication in Custom Tabs only when the SDK reports NEED_LOGIN or
        // NEED_INIT; any other state clears the flag.
        when (NaverIdLoginSDK.getState()) {
            NidOAuthLoginState.NEED_LOGIN, NidOAuthLoginState.NEED_INIT -> NaverIdLoginSDK.setRequiredCustomTabsReAuth(
                true
            )
            else -> NaverIdLoginSDK.setRequiredCustomTabsReAuth(false)
        }

        // The callback is queued before login starts and fires only after a success, once the
        // after-login processor runs the closure that requestReauth registers.
        naverLoginHandler.addPendingCallback(callback)

        NaverIdLoginSDK.authenticate(context, object : OAuthLoginCallback {
            override fun onSuccess() {
                handleLoginResult(true)
            }

            override fun onFailure(errorCode: Int, message: String) {
                handleLoginResult(false)
            }

            override fun onError(errorCode: Int, message: String) {
                handleLoginResult(false)
            }

        })
    }

    fun logout(context: Context) {
        NaverIdLoginSDK.logout()
        clearCookies(context)
        // The after-login processor runs on logout too; requestReauth(false) then registers
        // nothing, since only success leads to a notification.
        naverLoginHandler.processAfterLogin()
        naverLoginHandler.requestReauth(false)
    }

    fun addLoginCallback(callback: (Boolean) -> Unit) {
        naverLoginHandler.addCallback(callback)
    }


    fun requestRefreshToken(context: Context, callback: (Boolean) -> Unit) {
        Log.d("TEST", "requestRefreshToken")
        // Runs in an IO-dispatcher coroutine, so the callback is invoked off the main thread,
        // after handleLoginResult has seen the result.
        CoroutineScope(Dispatchers.IO).launch {
            val result = NidOAuthLogin().refreshToken()
            handleLoginResult(result)
            callback.invoke(result)
        }
    }

    companion object {
        private var instance: NaverLoginClient? = null
        /**
         * Assigned in initializeSdk before instance is published, so it is set whenever
         * requireInstance succeeds.
         */
        private lateinit var naverLoginHandler: NaverLoginHandler

        fun requireInstance(): NaverLoginClient {
            return instance ?: throw IllegalStateException("Not Initialized NaverLogin")
        }

        fun initialize(
            context: Context,
            client: String,
            secret: String,
            afterLoginProcessor: AfterLoginProcessor,
            callback: ((Boolean) -> Unit)?
        ) {
            Handler(Looper.getMainLooper()).post {
                initializeSdk(
                    afterLoginProcessor, callback, context, client, secret
                )
            }
        }

        private fun initializeSdk(
            afterLoginProcessor: AfterLoginProcessor,
            callback: ((Boolean) -> Unit)?,
            context: Context,
            client: String,
            secret: String
        ) {
            val instance = NaverLoginClient()
            naverLoginHandler = NaverLoginHandler()
            naverLoginHandler.setAfterProcessor(afterLoginProcessor)
            naverLoginHandler.setCallback(callback)

            NaverIdLoginSDK.initialize(context, client, secret, "nng")
            // Publishing instance last means requireInstance succeeds only after the handler and
            // the SDK are set up.
            this.instance = instance
        }
    }

    fun ensureLoggedIn(context: Context, completion: ((Boolean) -> Unit)?) {
        when {
            // If already logged in, completion gets true at once and the handler queue is left
            // untouched.
            isLoggedIn(context) -> completion?.invoke(true)
            else -> authenticate(context, completion)
        }
    }

    fun refreshTokenIfPossible(context: Context, callback: (Boolean) -> Unit) {
        if (!canRefreshToken(context)) {
            callback.invoke(false)
            return
        }

        requestRefreshToken(context, callback)
    }

    fun getAccessToken(): String {
        return NaverIdLoginSDK.getAccessToken() ?: ""
    }
}
