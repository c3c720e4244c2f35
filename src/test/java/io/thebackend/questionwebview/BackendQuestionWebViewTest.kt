/*
 * Robolectric tests for the question web view: a shared instance that, given a host activity,
 * starts BackendQuestionWebViewActivity, plus the file-load activities that the page's chooser
 * starts. open() sets the host, a layout of four margins and two weights, and the page path. It
 * then builds the screen from the intent the host started. Page calls go by reflection through the
 * JavaScript interface registered as "WebView", and the looper is idled after each call. Close
 * events and picked file lists are recorded so whole runs compare as lists.
 */
package io.thebackend.questionwebview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.widget.Button
import android.widget.LinearLayout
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
class BackendQuestionWebViewTest {
    private val player = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val question = BackendQuestionWebView.getInstance()
    private val events = ArrayList<String>()
    private val picked = ArrayList<List<Uri>?>()
    private val uri = Uri.parse("content://media/external/images/media/3")
    private val callback = object : BackendQuestionWebViewCallback {
        override fun onError(message: String) {
            events.add("error")
        }

        override fun onCloseQuestionView() {
            events.add("close")
        }
    }

    private fun open(): BackendQuestionWebViewActivity {
        BackendQuestionWebView.mainActivity = player
        // As the first test checks, 10, 20, 30 and 40 become the left, top, right and bottom
        // margins. 2 is the weight of the close-button bar and 9 the weight of the page.
        question.setWebViewLayout(10, 20, 30, 40, 2, 9)
        question.openWebView("/question/", "game-1", "indate-1", callback)
        // started() takes the host's next started intent, so each screen a test needs takes its
        // own open() call.
        return started(player, BackendQuestionWebViewActivity::class.java)
    }

    private fun <T : Activity> started(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    /**
     * The method is found by name alone, so the first declared method with that name is called
     * whatever its parameters.
     */
    private fun bridge(screen: BackendQuestionWebViewActivity, method: String, vararg args: Any): Any? {
        val bridge = shadowOf(screen.webView).getJavascriptInterface("WebView")
        val found = bridge.javaClass.declaredMethods.first { it.name == method }
        return found.apply { isAccessible = true }.invoke(bridge, *args).also { ShadowLooper.idleMainLooper() }
    }

    /**
     * Returns what onShowFileChooser returns. Each answer the chooser gives the page is appended
     * to picked, with null kept as null.
     */
    private fun choose(screen: BackendQuestionWebViewActivity) =
        shadowOf(screen.webView).webChromeClient!!.onShowFileChooser(screen.webView,
            ValueCallback { picked.add(it?.toList()) }, null)

    @Test
    fun openShowsTheCloseButtonAndThePageWithTheLayout() {
        val screen = open()
        // The "/question/" path opens BackendQuestionMain.html from the app's assets.
        assertEquals("file:///android_asset/question/BackendQuestionMain.html", shadowOf(screen.webView).lastLoadedUrl)
        screen.webView.settings.let {
            // File-URL access and universal access are expected off, and mixed content never
            // allowed.
            assertEquals(listOf(false, false, WebSettings.MIXED_CONTENT_NEVER_ALLOW),
                listOf(it.allowFileAccessFromFileURLs, it.allowUniversalAccessFromFileURLs, it.mixedContentMode))
        }
        assertTrue(player.assets.list("question")!!.contains("BackendQuestionList.html"))
        val main = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        val margins = main.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(10, 20, 30, 40), listOf(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin))
        // The main layout's first child is the bar holding the close button with weight 2. The
        // second child holds the page with weight 9.
        assertEquals(2f, (main.getChildAt(0).layoutParams as LinearLayout.LayoutParams).weight)
        assertEquals(9f, (main.getChildAt(1).layoutParams as LinearLayout.LayoutParams).weight)
        val close = (main.getChildAt(0) as ViewGroup).getChildAt(0).let { (it as ViewGroup).getChildAt(0) as Button }
        assertEquals(R.drawable.x_button, shadowOf(close.background).createdFromResId)
        assertEquals("x_button", player.resources.getResourceEntryName(R.drawable.x_button))
    }

    @Test
    fun bridgeGivesTheValuesAndSwitchesPages() {
        val screen = open()
        assertEquals("game-1", bridge(screen, "GetGameId"))
        assertEquals("indate-1", bridge(screen, "GetGamerIndate"))
        bridge(screen, "ChangeListScene")
        assertEquals("file:///android_asset/question/BackendQuestionList.html", shadowOf(screen.webView).lastLoadedUrl)
        bridge(screen, "ChangeIndexScene")
        assertEquals("file:///android_asset/question/BackendQuestionMain.html", shadowOf(screen.webView).lastLoadedUrl)
        // setMaxFile(1) makes the chooser refuse and return false, while setMaxFile(0) lets it
        // open.
        bridge(screen, "setMaxFile", 1)
        assertFalse(choose(screen))
        bridge(screen, "setMaxFile", 0)
        assertTrue(choose(screen))
    }

    @Test
    fun closesByTheXButtonClosePanelAndCloseWebView() {
        var screen = open()
        screen.findViewById<ViewGroup>(android.R.id.content).let {
            ((((it.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        }
        assertTrue(screen.isFinishing)
        screen = open()
        bridge(screen, "ClosePanel")
        assertTrue(screen.isFinishing)
        screen = open()
        question.closeWebView()
        assertTrue(screen.isFinishing)
        // Each of the three ways of closing sends one onCloseQuestionView.
        assertEquals(listOf("close", "close", "close"), events)
    }

    @Test
    fun errorsGoToOnError() {
        // With no screen open, closeWebView reports through the callback set here, and openWebView
        // with no host activity reports as well: two errors.
        question.unityCallback = callback
        question.backendQuestionWebViewActivity = null
        question.closeWebView()
        BackendQuestionWebView.mainActivity = null
        question.openWebView("/question/", "game-1", "indate-1", callback)
        assertEquals(listOf("error", "error"), events)
    }

    @Test
    fun chooserOnNewDevicesPicksAfterThePermissionAndCancels() {
        val screen = open()
        choose(screen)
        // The chooser starts the API 33 load activity from the screen, so it is built from the
        // screen's next started intent.
        var load = started(screen, BackendQuestionFileLoadAPI33::class.java)
        ShadowLooper.idleMainLooper()
        // Request code 1 with -1 (PERMISSION_DENIED) answers the page with null and finishes the
        // activity.
        load.onRequestPermissionsResult(1, arrayOf("android.permission.READ_MEDIA_IMAGES"), intArrayOf(-1))
        assertEquals(listOf(null), picked)
        assertTrue(load.isFinishing)

        picked.clear()
        choose(screen)
        load = started(screen, BackendQuestionFileLoadAPI33::class.java)
        ShadowLooper.idleMainLooper()
        // Without a grant the activity asks for READ_MEDIA_IMAGES, which Robolectric records as a
        // REQUEST_PERMISSIONS activity start.
        assertEquals("android.permission.READ_MEDIA_IMAGES", shadowOf(load).lastRequestedPermission.requestedPermissions[0])
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(load).nextStartedActivityForResult.intent.action)
        // A grant (0) opens an ACTION_GET_CONTENT picker, and an OK result with one URI hands the
        // page a list of that URI.
        load.onRequestPermissionsResult(1, arrayOf("android.permission.READ_MEDIA_IMAGES"), intArrayOf(0))
        val request = shadowOf(load).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(load).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertTrue(load.isFinishing)

        // With the permission granted beforehand the picker opens without asking, and a cancel
        // answers the page with null.
        shadowOf(player.application).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        choose(screen)
        load = started(screen, BackendQuestionFileLoadAPI33::class.java)
        ShadowLooper.idleMainLooper()
        shadowOf(load).receiveResult(shadowOf(load).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // picked was cleared after the denial, so it holds the granted run's list and then the
        // cancel's null.
        assertEquals(listOf(listOf(uri), null), picked)
    }

    @Test
    fun olderDevicesLoadOpensTheDocumentPickerAndHandsTheResultBack() {
        val screen = open()
        choose(screen)
        // The older load activity is built directly, and on creation it starts an
        // ACTION_OPEN_DOCUMENT request.
        val load = Robolectric.buildActivity(BackendQuestionFileLoad::class.java).setup().get()
        val request = shadowOf(load).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(load).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(listOf(listOf(uri)), picked)
        assertTrue(load.isFinishing)

        // Below API 30 the storage permission is asked for; a denial answers the page with null.
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to 29 and restored in finally, so later tests keep the real level even
        // if this part throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            choose(screen)
            Robolectric.buildActivity(BackendQuestionFileLoad::class.java).setup().get()
                .onRequestPermissionsResult(1, arrayOf("android.permission.READ_EXTERNAL_STORAGE"), intArrayOf(-1))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        assertEquals(listOf(listOf(uri), null), picked)
    }
}
