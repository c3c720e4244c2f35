/*
 * Completes a WebView new-window request by putting the host fragment's WebView into the message's
 * transport and sending the message on, but only when the current webViewHost is a
 * WebViewFragment.
 */
package ui

import android.os.Message
import android.webkit.WebView
import com.navercorp.nng.android.sdk.AppGlobals
import com.navercorp.nng.android.sdk.ui.WebViewFragment

class WebViewTransportAction(private val message: Message?) : () -> Unit {
    override fun invoke() {
        (AppGlobals.appState?.loadCallback?.tabHost()?.webViewHost as? WebViewFragment)?.let { host ->
            val transport = message!!.obj as WebView.WebViewTransport
            transport.webView = host.webView
            message.sendToTarget()
        }
    }
}
