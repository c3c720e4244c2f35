package com.navercorp.nng.android.sdk

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser

/**
 * What the module's host sets up: its activity and context, its screen state and the signed-in user.
 */
object AppGlobals {
    var activity: Activity? = null
    var context: Context? = null
    var appState: AppState? = null
    var currentUser: SimpleUser? = null
}

class AppState(val loadCallback: LoadCallback?)

/**
 * Handed in by the host: the tab host that is showing now.
 */
fun interface LoadCallback {
    fun tabHost(): TabHost?
}

class TabHost(val webViewHost: Fragment?)
