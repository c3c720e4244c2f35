/*
 * Action that tells the WebView its custom view was hidden; it does nothing when the callback is
 * null.
 */
package ui

import android.webkit.WebChromeClient

class CustomViewHiddenAction(private val callback: WebChromeClient.CustomViewCallback?) : () -> Unit {
    override fun invoke() {
        callback?.onCustomViewHidden()
    }
}
