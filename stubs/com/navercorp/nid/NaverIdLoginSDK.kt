// Stand-in for the login SDK's entry object (not served here; a sign-in service is not rebuilt).
// It keeps the login state in memory: NEED_INIT until initialized, NEED_LOGIN without a token,
// OK with one; authenticate issues a fresh access token.
package com.navercorp.nid

import android.content.Context
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback
import java.util.UUID

object NaverIdLoginSDK {
    private var initialized = false
    private var hasClient = false
    internal var accessToken: String? = null

    fun initialize(context: Context, clientId: String, clientSecret: String, clientName: String) {
        initialized = true
        hasClient = clientId.isNotEmpty() && clientSecret.isNotEmpty()
        accessToken = null
    }

    fun getState(): NidOAuthLoginState = when {
        !initialized -> NidOAuthLoginState.NEED_INIT
        accessToken == null -> NidOAuthLoginState.NEED_LOGIN
        else -> NidOAuthLoginState.OK
    }

    /** Whether the login page asks for the password again: this stand-in shows no login page. */
    fun setRequiredCustomTabsReAuth(required: Boolean) {
    }

    fun authenticate(context: Context, callback: OAuthLoginCallback) {
        if (!hasClient) {
            callback.onFailure(401, "invalid_client")
            return
        }
        accessToken = newToken()
        callback.onSuccess()
    }

    fun logout() {
        accessToken = null
    }

    fun getAccessToken(): String? = accessToken

    internal fun newToken(): String = "AAAA" + UUID.randomUUID().toString().replace("-", "")
}
