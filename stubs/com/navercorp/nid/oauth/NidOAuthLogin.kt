// Stand-in for the login SDK's token API (not served here): swaps the held token for a fresh one.
package com.navercorp.nid.oauth

import com.navercorp.nid.NaverIdLoginSDK

class NidOAuthLogin {
    /** True with a fresh token, false when no token is held. */
    suspend fun refreshToken(): Boolean {
        if (NaverIdLoginSDK.accessToken == null) return false
        NaverIdLoginSDK.accessToken = NaverIdLoginSDK.newToken()
        return true
    }
}
