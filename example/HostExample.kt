// The host example: plays the game engine's and the community host's part, and what Android would do
// that Robolectric leaves to the caller (building a started activity, handing back a picker's result).
// Run by the README's start command; it prints what each job returns.
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import board.PagerHolder
import com.navercorp.nng.android.sdk.AppGlobals
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.Board
import com.navercorp.nng.android.sdk.api.entity.community.Feed
import com.navercorp.nng.android.sdk.api.entity.community.PhotoUriContent
import com.navercorp.nng.android.sdk.api.entity.community.RepresentContent
import com.navercorp.nng.android.sdk.api.entity.community.RepresentContentType
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import com.navercorp.nng.android.sdk.api.entity.community.TextContent
import com.navercorp.nng.android.sdk.api.entity.community.WriteableBoard
import io.thebackend.googlelogin.GoogleSignInHandler
import io.thebackend.googlelogin.IGoogleSignInCallback
import io.thebackend.questionwebview.BackendQuestionWebView
import io.thebackend.questionwebview.BackendQuestionWebViewActivity
import io.thebackend.questionwebview.BackendQuestionWebViewCallback
import io.thebackend.webview.BackendWebView
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import loungeserver.LoungeServer
import naverlogin.AfterLoginProcessor
import naverlogin.NaverLogin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import presentation.Presenter
import screenshot.ScreenshotClickListener
import screenshot.ScreenshotPayload
import screenshot.ScreenshotView
import session.AppSession
import ui.FeedListAdapter
import ui.NormalFeedViewHolder
import ui.feedwrite.AddPhotoLambda
import ui.feedwrite.BoardContent
import ui.feedwrite.BooleanCallbackLambda
import ui.feedwrite.FeedWriteFragment

/** Stands in for the engine's player activity. */
class PlayerActivity : FragmentActivity()

/**
 * Robolectric's runner supplies the Android framework without a device. The one test method, run,
 * drives every job in a fixed order on a single shared player activity.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    /**
     * Created once in run and used as the host activity by every job, so the jobs work only after
     * run's setup.
     */
    private lateinit var player: PlayerActivity
    /**
     * The file that pick hands back as the picker's result; the pages' ValueCallbacks print it
     * when it reaches them.
     */
    private val picked = Uri.parse("content://media/external/images/media/7")

    /**
     * Runs every task waiting on the main looper, so posted work, such as a FeedPager page load,
     * is done before the next printed check.
     */
    private fun idle() = ShadowLooper.idleMainLooper()

    /** Builds the activity that the given activity started last, as Android would. */
    private fun <T : Activity> startedBy(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    /** Hands the picker's result back to the activity that asked for it. */
    private fun pick(from: Activity) {
        // Takes the next activity that was started for a result, which lets a second pick see a
        // later request.
        val request = shadowOf(from).nextStartedActivityForResult
        println("  picker opened: ${request.intent.action}")
        // Returns RESULT_OK with an Intent whose data is picked, as the system does after the user
        // chooses a file.
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
    }

    /**
     * Calls, by name and with no arguments, a method of the object the page registered under the
     * JavaScript name "WebView", as the page's script would; it returns null for a void method.
     */
    private fun bridge(view: android.webkit.WebView, method: String): Any? {
        val bridge = shadowOf(view).getJavascriptInterface("WebView")
        // getDeclaredMethod finds only methods declared on the bridge's own class; isAccessible
        // lets a non-public one be called.
        return bridge.javaClass.getDeclaredMethod(method).apply { isAccessible = true }.invoke(bridge)
    }

    /**
     * A single test keeps the jobs in order and lets them share state: the activity, the granted
     * permissions and the static singletons carry over from one job to the next.
     */
    @Test
    fun run() {
        // setup() takes the activity through create, start and resume, so it can host fragments
        // and content views as a running activity would.
        player = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        // Granted up front, so checks the pickers make against these permissions pass without a
        // prompt.
        shadowOf(player.application).grantPermissions(
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE")
        googleSignIn()
        inquiry()
        overlay()
        naverLogin()
        feedList()
        // Must follow feedList: feedList sets AppSession's lounge to "lounge-1", and that is the
        // key under which feedWrite stores the boards the fragment reads.
        feedWrite()
        screenshot()
    }

    private fun googleSignIn() {
        println("== Google sign-in")
        // ShadowCredentialManager answers a Google ID token request only while accounts is
        // non-empty, and it makes the token for the first account; the list is static, so it
        // outlives this job.
        device.ShadowCredentialManager.accounts.add("player@example.com")
        val callback = object : IGoogleSignInCallback {
            override fun onSignInResult(isSuccess: Boolean, errorMsg: String, token: String) =
                println("  onSignInResult($isSuccess, '$errorMsg', $token)")

            override fun onSignOutResult(isSuccess: Boolean, errorMsg: String) =
                println("  onSignOutResult($isSuccess, '$errorMsg')")
        }
        // If the request carries this as a Google ID option, the shadow writes it into the token
        // as the audience.
        GoogleSignInHandler.signIn(player, "1234-server.apps.googleusercontent.com", callback)
        // Runs whatever the sign-in posted to the main looper, so its result has printed before
        // signOut starts.
        idle()
        // The shadow's clearCredentialState always reports success through its executor.
        GoogleSignInHandler.signOut(player, callback)
        idle()
    }

    private fun inquiry() {
        println("== Inquiry screen")
        val callback = object : BackendQuestionWebViewCallback {
            override fun onError(message: String) = println("  onError($message)")
            override fun onCloseQuestionView() = println("  onCloseQuestionView()")
        }
        // Set before getInstance and openWebView, since the inquiry activity is started from this
        // activity and startedBy looks for it there.
        BackendQuestionWebView.mainActivity = player
        val question = BackendQuestionWebView.getInstance()
        question.setWebViewLayout(10, 40, 10, 0, 1, 9)
        // Robolectric only records the start; startedBy then builds the recorded inquiry activity
        // as Android would.
        question.openWebView("/question/", "game-42", "2026-12-16T09:00:00.000Z", callback)
        var screen = startedBy(player, BackendQuestionWebViewActivity::class.java)
        println("  page: ${shadowOf(screen.webView).lastLoadedUrl}")
        println("  GetGameId: ${bridge(screen.webView, "GetGameId")}, GetGamerIndate: ${bridge(screen.webView, "GetGamerIndate")}")
        // The URL is printed again after idle to show which page is loaded once any work posted by
        // ChangeListScene has run.
        bridge(screen.webView, "ChangeListScene")
        idle()
        println("  after ChangeListScene: ${shadowOf(screen.webView).lastLoadedUrl}")

        // Acts as the page asking for a file; the ValueCallback prints what the page receives, and
        // !! stops the run if the screen set no WebChromeClient.
        shadowOf(screen.webView).webChromeClient!!.onShowFileChooser(screen.webView,
            ValueCallback { uris -> println("  page got file: ${uris?.toList()}") }, null)
        // The chooser is started by the inquiry screen, not by player, so the started intent is
        // looked for on the screen.
        val fileLoad = startedBy(screen, io.thebackend.questionwebview.BackendQuestionFileLoadAPI33::class.java)
        idle()
        pick(fileLoad)

        // The close X is taken to be the first Button found depth-first under the screen's content
        // view.
        val close = (screen.findViewById<View>(android.R.id.content) as android.view.ViewGroup)
            .let { findButton(it) }
        close!!.performClick()
        println("  closed by X: finishing=${screen.isFinishing}")

        // Opened again because the first screen is finishing, so that the second way of closing,
        // the ClosePanel bridge call, can be shown on a new screen.
        question.openWebView("/question/", "game-42", "2026-12-16T09:00:00.000Z", callback)
        screen = startedBy(player, BackendQuestionWebViewActivity::class.java)
        bridge(screen.webView, "ClosePanel")
        idle()
        println("  closed by ClosePanel: finishing=${screen.isFinishing}")
    }

    /**
     * Walks the tree depth-first in child order and returns the first Button, even one nested
     * deep; returns null when there is none.
     */
    private fun findButton(group: android.view.ViewGroup): Button? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is Button) return child
            if (child is android.view.ViewGroup) findButton(child)?.let { return it }
        }
        return null
    }

    private fun overlay() {
        println("== Overlay web view")
        BackendWebView.mainActivity = player
        val overlay = BackendWebView.getInstance()
        // Printed before any web view is opened.
        println("  IsSdkVersionPossible: ${overlay.IsSdkVersionPossible()}")
        overlay.openWebView("/question/", "game-42", "2026-12-16T09:00:00.000Z", 0, 120, 0, 0)
        // webView is read right after openWebView, so the overlay's view exists as soon as that
        // call returns.
        println("  IsWebViewOpen: ${overlay.IsWebViewOpen()}, page: ${shadowOf(overlay.webView).lastLoadedUrl}")
        shadowOf(overlay.webView).webChromeClient!!.onShowFileChooser(overlay.webView,
            ValueCallback { uris -> println("  page got file: ${uris?.toList()}") }, null)
        // Unlike the inquiry screen, this web view sits in player, so the chooser activity is
        // looked for among player's started activities.
        val chooser = startedBy(player, io.thebackend.webview.BackendResultCallback::class.java)
        pick(chooser)
        overlay.closeWebView()
        println("  after closeWebView, IsWebViewOpen: ${overlay.IsWebViewOpen()}")
    }

    private fun naverLogin() {
        println("== Login")
        val processor = object : AfterLoginProcessor {
            // Runs the given callback at once with true, so any step that waits on the caller's
            // after-login work goes on immediately.
            override fun addCallback(callback: (Boolean) -> Unit) = callback(true)
            override fun processAfterLogin() = println("  after-login work run")
        }
        NaverLogin.initialize(player, "client-id", "client-secret", processor) { println("  set-up callback: $it") }
        idle()
        // isLoggedIn and the token are read as soon as login returns, with no idle in between.
        NaverLogin.login(player) { println("  login completion: $it") }
        println("  isLoggedIn: ${NaverLogin.isLoggedIn(player)}, token: ${NaverLogin.getAccessToken(player)}")
        // A latch is used instead of idle because the refresh callback may come from another
        // thread. await gives up after 10 seconds, and its result is ignored, so the run goes on
        // either way.
        val refreshed = CountDownLatch(1)
        NaverLogin.refreshTokenIfPossible(player) { println("  refreshed: $it"); refreshed.countDown() }
        refreshed.await(10, TimeUnit.SECONDS)
        println("  new token: ${NaverLogin.getAccessToken(player)}")
        NaverLogin.logout(player)
        // The token is quoted so that an empty value is visible in the output.
        println("  after logout isLoggedIn: ${NaverLogin.isLoggedIn(player)}, token: '${NaverLogin.getAccessToken(player)}'")
    }

    private fun feedList() {
        println("== Feed list")
        // Set here because SdkDialog.confirm shows its dialogs in AppGlobals.activity.
        AppGlobals.activity = player
        AppGlobals.context = player.applicationContext
        AppSession.instance.lounge = SimpleLounge("lounge-1")
        // FeedPager marks paging as finished when a page comes back shorter than its size, which
        // defaults to 20. So 25 feeds give a full first page and a second, shorter page.
        LoungeServer.feeds[7] = (1..25L).map { id ->
            val represent = when (id) {
                // Feed 1 has a represent image with count 3 and feed 3 a video with count 1; every
                // other feed has none. Feed 2 is marked as coming from a blocked user.
                1L -> RepresentContent("https://example.com/a.jpg", RepresentContentType.IMAGE, 3)
                3L -> RepresentContent("https://example.com/v.jpg", RepresentContentType.VIDEO, 1)
                else -> null
            }
            SimpleFeed(id == 2L, SimpleUser("player$id"),
                Feed(id, "Post $id", "Text of post $id", "20261216093000", id.toInt(), 2, represent))
        }
        val adapter = FeedListAdapter()
        val list = RecyclerView(player)
        list.layoutManager = LinearLayoutManager(player)
        list.adapter = adapter
        player.setContentView(list)
        adapter.pager = PagerHolder(adapter, 7)
        // With refresh true, the feeds are cleared and loading starts again from page 0. The load
        // is posted, so itemCount changes only after idle.
        adapter.pager!!.feedPager.loadPage(7, true)
        idle()
        println("  rows after page 1: ${adapter.itemCount}")
        // The list is scrolled to the end twice, each time followed by idle, so that any page load
        // set off by reaching the last row is posted and run before the count is printed.
        list.scrollToPosition(adapter.itemCount - 1)
        idle()
        list.scrollToPosition(adapter.itemCount - 1)
        idle()
        println("  rows after scrolling to the end (page 2): ${adapter.itemCount}, paging finished: ${adapter.pager!!.feedPager.pagingFinished}")
        // Back at the top, rows 0 to 2 are laid out again, so findViewHolderForAdapterPosition can
        // return them.
        list.scrollToPosition(0)
        idle()
        for (position in 0..2) {
            val row = list.findViewHolderForAdapterPosition(position)
            // A row held by any other holder type prints only its class name; row!! stops the run
            // if the position has no row laid out.
            println("  row $position: " + if (row !is NormalFeedViewHolder) row!!.javaClass.simpleName else
                "${row.title.text} by ${row.nick.text}, ${row.createdAt.text}, buff ${row.buffCount.text}, " +
                    "video mark ${row.attachVideo.visibility == View.VISIBLE}, attachments '${row.attachCount.text}'")
        }
        val row = list.findViewHolderForAdapterPosition(0) as NormalFeedViewHolder
        row.itemView.performClick()
        idle()
        // getLatestAlertDialog gives the most recently shown AlertDialog; if the click showed
        // none, this reads an earlier one or fails on null.
        val dialog = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
        println("  article shown: ${dialog.title} / ${dialog.message}")
    }

    private fun feedWrite() {
        println("== Feed write")
        // Stored under "lounge-1", the session lounge that FeedWriteFragment reads in
        // onCreateView. The list holds one group header and two boards, and board 8 is for members
        // only.
        LoungeServer.writeableBoards["lounge-1"] = listOf(
            WriteableBoard("BOARD_GROUP", groupName = "Community"),
            WriteableBoard("BOARD", board = Board(7, "Free talk")),
            WriteableBoard("BOARD", board = Board(8, "Members", memberWriteBoard = true)))
        val fragment = FeedWriteFragment()
        // commitNow runs onCreateView at once, so fragment.view and fragment.adapter exist on the
        // next lines.
        player.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        val list = fragment.view as RecyclerView
        // Row 0 is the board row; clicking it opens the board chooser dialog that is read next.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val choose = ShadowDialog.getLatestDialog()
        // The chooser closes itself before it passes on the tapped TextView, so the choice reaches
        // the board entry through onItemClick.
        findText(choose.window!!.decorView as android.view.ViewGroup, "Free talk")!!.performClick()
        idle()
        val board = fragment.adapter!!.boardItems[0] as BoardContent
        println("  board stored: ${board.boardName} (${board.boardId})")
        // Before any photo is added, positions 1 and 2 are the title row and the body row; the
        // next print shows whether typed text reached textItems.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<EditText>(R.id.item_feed_write_title_edit_tv).setText("Hello")
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<EditText>(R.id.item_feed_write_body_edit_tv).setText("First post")
        println("  title: ${(fragment.adapter!!.textItems[0] as TextContent).text}, body: ${(fragment.adapter!!.textItems[1] as TextContent).text}")
        val addPhoto = AddPhotoLambda(fragment)
        addPhoto(Uri.parse("content://media/1"))
        addPhoto(Uri.parse("content://media/2"))
        idle()
        // After the two photos are added, position 1 is the first photo row, because photo rows
        // follow the board row; this removes that photo.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.remove_photo).performClick()
        idle()
        println("  photos left: ${fragment.adapter!!.photoItems.map { (it as PhotoUriContent).photoUri }}")
        // Invokes the callback directly with false.
        BooleanCallbackLambda { println("  boolean callback run") }(false)
    }

    /**
     * Depth-first in child order; returns the first TextView whose text equals text exactly, or
     * null when none matches.
     */
    private fun findText(group: android.view.ViewGroup, text: String): TextView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is TextView && child.text.toString() == text) return child
            if (child is android.view.ViewGroup) findText(child, text)?.let { return it }
        }
        return null
    }

    private fun screenshot() {
        println("== Screenshot dialog")
        // Presenter and model are set before show, since BaseDialog leaves both for whoever shows
        // the dialog to fill in.
        val dialog = ScreenshotView(player)
        dialog.presenter = Presenter { println("  write action run") }
        dialog.model = ScreenshotPayload("file:///screenshots/shot.png")
        dialog.show()
        // A standalone Button plays the dialog's write button, using the listener made for this
        // dialog.
        val write = Button(player)
        write.setOnClickListener(ScreenshotClickListener(dialog))
        write.performClick()
        println("  dialog showing after write click: ${dialog.isShowing}")
    }
}
