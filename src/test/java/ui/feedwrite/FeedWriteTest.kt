/*
 * Robolectric tests for the feed-writing screen: FeedWriteFragment's list of board, photo, title
 * and body rows, choosing a board from a dialog, typing into the text rows, and adding, marking
 * and removing photos. show() puts a fresh fragment into a FragmentActivity and treats its view as
 * a RecyclerView. setUp() serves three writeable boards for the lounge: a group header, plain
 * board 7 and member-only board 8. It also clears the current user, so a member-only board needs
 * joining first.
 */
package ui.feedwrite

import android.app.AlertDialog
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nng.android.sdk.AppGlobals
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.Board
import com.navercorp.nng.android.sdk.api.entity.community.Content
import com.navercorp.nng.android.sdk.api.entity.community.PhotoUriContent
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import com.navercorp.nng.android.sdk.api.entity.community.TextContent
import com.navercorp.nng.android.sdk.api.entity.community.WriteableBoard
import loungeserver.LoungeServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import session.AppSession

@RunWith(RobolectricTestRunner::class)
class FeedWriteTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private lateinit var fragment: FeedWriteFragment
    private lateinit var list: RecyclerView
    /**
     * These are getters because fragment is set only in show(), and each read takes the current
     * adapter and its first board item.
     */
    private val adapter get() = fragment.adapter!!
    private val board get() = adapter.boardItems[0] as BoardContent

    @Before
    fun setUp() {
        AppGlobals.activity = activity
        AppGlobals.currentUser = null
        AppSession.instance.lounge = SimpleLounge("lounge-1")
        LoungeServer.writeableBoards["lounge-1"] = listOf(WriteableBoard("BOARD_GROUP", groupName = "Community"),
            WriteableBoard("BOARD", board = Board(7, "Free")), WriteableBoard("BOARD", board = Board(8, "Members", true)))
    }

    private fun show() {
        fragment = FeedWriteFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        list = fragment.view as RecyclerView
        // Idling lets the board list load and the rows bind before any row is read.
        ShadowLooper.idleMainLooper()
    }

    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!

    private fun boardRow(name: String): TextView {
        row(0).itemView.performClick()
        // The dialog content's first child holds a container that lists one TextView per board.
        val rows = (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        return (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text == name }
    }

    private fun choose(name: String) {
        boardRow(name).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun photos() = adapter.photoItems.map { (it as PhotoUriContent).photoUri.toString() }

    @Test
    fun rowsComeInOrderAndUnknownItemsGetTheNotSupportedRow() {
        show()
        // One photo adds a photo row after the board row. The extra Content, which has no known
        // row type, comes last and gets the not-supported row.
        AddPhotoLambda(fragment)(Uri.parse("content://p/1"))
        adapter.textItems.add(object : Content {})
        // Expected order: the board row, the photo, then the title and body, then any further text
        // items.
        assertEquals(listOf(BoardViewHolder::class, PhotoViewHolder::class, TitleViewHolder::class, BodyViewHolder::class,
            NotSupportedViewHolder::class), (0 until adapter.itemCount).map { adapter.createViewHolder(list, adapter.getItemViewType(it))::class })
    }

    @Test
    fun choosingABoardStoresItShowsItAndLogsTheClicks() {
        show()
        choose("Free")
        assertEquals("Free 7", "${board.boardName} ${board.boardId}")
        assertEquals("Free", (row(0) as BoardViewHolder).selectedBoardView.text.toString())
        val logs = ShadowLog.getLogsForTag("Jackpot").map { it.msg }
        // The first log is the board row's click and the second the click on the list item.
        assertTrue(logs[0].contains("sdk_write_select_board") && logs[1].contains("sdk_board_list_item"))
        // Reopening the dialog marks the stored board as selected and leaves the others unmarked.
        assertTrue(boardRow("Free").isSelected)
        assertFalse(boardRow("Members").isSelected)
    }

    @Test
    fun withNoBoardListTheClickOpensNothing() {
        LoungeServer.writeableBoards.clear()
        show()
        row(0).itemView.performClick()
        // With no writeable boards the row click opens no dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aMemberOnlyBoardAsksToJoinFirst() {
        show()
        choose("Members")
        // A member-only board leaves the id at -1 until the join dialog is answered.
        assertEquals(-1, board.boardId)
        // Agreeing stores "Members" and 8. Declining on the second try leaves an empty name and
        // -1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Members 8", "${board.boardName} ${board.boardId}")
        choose("Members")
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(" -1", "${board.boardName} ${board.boardId}")
        // A user whose state is "JOIN" gets the member board at once, with no dialog.
        AppGlobals.currentUser = SimpleUser("me", "JOIN")
        choose("Members")
        assertEquals("Members 8", "${board.boardName} ${board.boardId}")
    }

    @Test
    fun typingLandsInTheTitleAndBody() {
        show()
        // With no photos added, row 1 is the title and row 2 the body.
        row(1).itemView.findViewById<EditText>(R.id.item_feed_write_title_edit_tv).setText("Hello")
        row(2).itemView.findViewById<EditText>(R.id.item_feed_write_body_edit_tv).setText("First post")
        assertEquals(listOf("Hello", "First post"), adapter.textItems.map { (it as TextContent).text })
    }

    @Test
    fun photosAreAddedMarkedAndRemoved() {
        show()
        val add = AddPhotoLambda(fragment)
        (1..5).forEach { add(Uri.parse("content://p/$it")) }
        // A null URI adds no photo.
        add(null)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("content://p/1", "content://p/2", "content://p/3", "content://p/5"), photos())
        val photo = row(2) as PhotoViewHolder
        // Each click on the photo toggles its selected mark.
        photo.photoView.performClick()
        assertEquals(View.VISIBLE, photo.selectedMark.visibility)
        photo.photoView.performClick()
        assertEquals(View.GONE, photo.selectedMark.visibility)
        photo.itemView.findViewById<View>(R.id.remove_photo).performClick()
        assertEquals(listOf("content://p/1", "content://p/3", "content://p/5"), photos())
    }

    @Test
    fun booleanCallbackLambdaRunsWhateverTheFlag() {
        var runs = 0
        // The lambda ignores the flag, so both calls run it.
        BooleanCallbackLambda { runs++ }.apply { invoke(true); invoke(false) }
        assertEquals(2, runs)
    }
}
