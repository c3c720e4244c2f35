/*
 * Robolectric tests for BackendWebView, a shared overlay that puts its web view into the host
 * activity's content view instead of starting a screen. open() sets the host and passes the page
 * path, the game and gamer values, and four layout numbers, of which 120 is checked as the top
 * margin. Page calls go by reflection through the no-argument methods of the "WebView" JavaScript
 * interface, and the looper is idled after each. File choosing runs through BackendResultCallback,
 * which hands the picked URI, or null, back to the page.
 */
package io.thebackend.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BackendWebViewTest {
    private val player = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val overlay = BackendWebView.getInstance()

    private fun open() {
        BackendWebView.mainActivity = player
        overlay.openWebView("/question/", "game-1", "indate-1", 0, 120, 0, 0)
    }

    private fun bridge(method: String): Any? {
        val bridge = shadowOf(overlay.webView).getJavascriptInterface("WebView")
        return bridge.javaClass.getDeclaredMethod(method).apply { isAccessible = true }.invoke(bridge)
            .also { ShadowLooper.idleMainLooper() }
    }

    @Test
    fun overlayOpensInTheHostWithItsMarginsAndCloses() {
        // The overlay must report the SDK level as supported before it is opened.
        assertTrue(overlay.IsSdkVersionPossible())
        open()
        assertTrue(overlay.IsWebViewOpen())
        assertEquals("file:///android_asset/question/BackendQuestionMain.html", shadowOf(overlay.webView).lastLoadedUrl)
        assertFalse(overlay.webView.settings.allowUniversalAccessFromFileURLs || overlay.webView.settings.allowFileAccessFromFileURLs)
        // The web view's parent is a layout added straight under the host's android.R.id.content,
        // and that layout carries the margins.
        val layout = overlay.webView.parent as View
        assertEquals(player.findViewById<ViewGroup>(android.R.id.content), layout.parent)
        assertEquals(120, (layout.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertEquals("game-1", bridge("GetGameId"))
        assertEquals("indate-1", bridge("GetGamerIndate"))
        bridge("ChangeListScene")
        assertEquals("file:///android_asset/question/BackendQuestionList.html", shadowOf(overlay.webView).lastLoadedUrl)
        // ClosePanel from the page closes the overlay just as closeWebView does below.
        bridge("ClosePanel")
        assertFalse(overlay.IsWebViewOpen())
        open()
        overlay.closeWebView()
        assertFalse(overlay.IsWebViewOpen())
    }

    @Test
    fun fileChooserHandsThePickedUriBackAndNullOnADeniedPermission() {
        val picked = ArrayList<List<Uri>?>()
        val choose = { shadowOf(overlay.webView).webChromeClient!!.onShowFileChooser(overlay.webView,
            ValueCallback { picked.add(it?.toList()) }, null) }
        open()
        choose()
        // The chooser starts BackendResultCallback from the host, so the activity is built from
        // the player's next started intent.
        val chooser = Robolectric.buildActivity(BackendResultCallback::class.java, shadowOf(player).nextStartedActivity).setup().get()
        val request = shadowOf(chooser).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val uri = Uri.parse("content://media/external/file/5")
        shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertTrue(chooser.isFinishing)

        // Below API 30 both storage permissions are asked for; a denial answers the page with null.
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            choose()
            val older = Robolectric.buildActivity(BackendResultCallback::class.java).setup().get()
            // Two permissions are requested, as the first array below shows: read and write
            // storage.
            assertEquals(2, shadowOf(older).lastRequestedPermission.requestedPermissions.size)
            // One grant and one denial (0 and -1) count as a denial: the page gets null and the
            // activity finishes.
            older.onRequestPermissionsResult(1, arrayOf("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"), intArrayOf(0, -1))
            assertTrue(older.isFinishing)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        assertEquals(listOf(listOf(uri), null), picked)
        // Closes the shared overlay so it is not left open for the next test.
        overlay.closeWebView()
    }
}
