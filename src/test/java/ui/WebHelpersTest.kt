/*
 * Robolectric tests for small helpers around a WebView: listeners that end JavaScript dialogs, a
 * custom-view hidden action, and an action that hands a new window its WebView. receiver records
 * how each JsResult ends: a confirmed prompt as its text, anything else as its confirm flag. The
 * transport test sets AppGlobals.appState so that the current tab host holds either a plain
 * Fragment or a WebViewFragment.
 */
package ui

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.navercorp.nng.android.sdk.AppGlobals
import com.navercorp.nng.android.sdk.AppState
import com.navercorp.nng.android.sdk.TabHost
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WebHelpersTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val completed = ArrayList<String>()
    private val receiver = JsResult.ResultReceiver { result ->
        completed.add(if (result is JsPromptResult && result.result) "${result.stringResult}" else "${result.result}")
    }

    @Test
    fun jsDialogListenersCompleteTheResult() {
        val dialog = Dialog(activity)
        // Three results, so that each of the cancel, click and dismiss listeners is checked to
        // cancel its own.
        val cancelled = List(3) { JsResult(receiver) }
        CancelDialogListener(cancelled[0]).onCancel(dialog)
        CancelDialogListener(cancelled[1]).onClick(dialog, 0)
        DismissDialogListener(cancelled[2]).onDismiss(dialog)
        assertTrue(cancelled.all { shadowOf(it).wasCancelled() })
        // A plain JsResult with no edit field confirms as true, while a prompt confirms with the
        // typed text.
        PromptConfirmListener(JsResult(receiver), null).onClick(dialog, 0)
        PromptConfirmListener(JsPromptResult(receiver), EditText(activity).apply { setText("typed") }).onClick(dialog, 0)
        assertEquals(listOf("true", "typed"), completed)
    }

    @Test
    fun customViewHiddenActionTellsTheClient() {
        var hidden = false
        CustomViewHiddenAction { hidden = true }.invoke()
        assertTrue(hidden)
    }

    @Test
    fun webViewTransportActionHandsTheHostWebViewToTheNewWindow() {
        val fragment = WebViewFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val sent = ArrayList<WebView?>()
        // The handler takes the transport from the message on the main looper and records its
        // WebView.
        val handler = Handler(Looper.getMainLooper()) { sent.add((it.obj as WebView.WebViewTransport).webView); true }
        fun send(host: Fragment) {
            AppGlobals.appState = AppState { TabHost(host) }
            WebViewTransportAction(Message.obtain(handler, 0, WebView(activity).WebViewTransport())).invoke()
            ShadowLooper.idleMainLooper()
        }
        send(Fragment())
        // A host that is not a WebViewFragment sends nothing.
        assertEquals(0, sent.size)
        send(fragment)
        // A WebViewFragment host sends its own webView, the same instance.
        assertSame(fragment.webView, sent.single())
    }
}
