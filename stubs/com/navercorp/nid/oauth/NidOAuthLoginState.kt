// Stand-in for the login SDK's login states (not served here).
package com.navercorp.nid.oauth

enum class NidOAuthLoginState { OK, NEED_LOGIN, NEED_INIT }
