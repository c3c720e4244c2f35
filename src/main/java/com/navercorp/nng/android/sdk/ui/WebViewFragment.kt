/*
 * Gives its host a bare WebView as the whole screen and keeps it in webView, which stays null
 * until onCreateView runs.
 */
package com.navercorp.nng.android.sdk.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * The web view screen of the lounge.
 */
class WebViewFragment : Fragment() {
    var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return WebView(requireContext()).also { webView = it }
    }
}
