/*
 * Robolectric tests for FeedListAdapter: how a row binds a SimpleFeed, which holder a blocked feed
 * gets, paging when the last row binds, and what a tap opens. feed() builds a feed whose nickname,
 * title and text carry its id, with one fixed timestamp, 5 buffs and 2 comments. setUp() sets the
 * activity and lounge globals and empties the feeds that LoungeServer serves, which tests then
 * fill by key.
 */
package ui

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import board.PagerHolder
import com.navercorp.nng.android.sdk.AppGlobals
import com.navercorp.nng.android.sdk.api.entity.community.Feed
import com.navercorp.nng.android.sdk.api.entity.community.RepresentContent
import com.navercorp.nng.android.sdk.api.entity.community.RepresentContentType
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import loungeserver.LoungeServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import session.AppSession

@RunWith(RobolectricTestRunner::class)
class FeedListTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = FeedListAdapter()

    private fun feed(id: Long, represent: RepresentContent? = null, blocked: Boolean = false) =
        SimpleFeed(blocked, SimpleUser("nick$id"), Feed(id, "title $id", "text $id", "20261216093000", 5, 2, represent))

    private fun bind(position: Int): FeedViewHolder {
        // The view type is the one the adapter reports for that position, so a blocked feed gets
        // its own holder class.
        val holder = adapter.createViewHolder(FrameLayout(activity), adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder as FeedViewHolder
    }

    @Before
    fun setUp() {
        AppGlobals.activity = activity
        AppSession.instance.lounge = SimpleLounge("lounge-1")
        LoungeServer.feeds.clear()
    }

    @Test
    fun normalRowsShowTheFeed() {
        // An image with a URL and count 3 shows the thumbnail and the count and hides the video
        // mark.
        adapter.feeds.add(feed(1, RepresentContent("https://example.com/a.png", RepresentContentType.IMAGE, 3)))
        // A video with an empty URL hides the thumbnail and the count and shows only the video
        // mark.
        adapter.feeds.add(feed(2, RepresentContent("", RepresentContentType.VIDEO, 1)))
        // With no represent content every attachment view hides, and as the last row its bottom
        // line hides too.
        adapter.feeds.add(feed(3))
        val first = bind(0) as NormalFeedViewHolder
        assertEquals(listOf("nick1", "5", "2", "title 1", "2026.12.16 09:30", "3"), listOf(first.nick.text, first.buffCount.text,
            first.commentCount.text, first.title.text, first.createdAt.text, first.attachCount.text).map { it.toString() })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(first.thumbImage, first.attachCount, first.attachVideo, first.bottomLine).map { it.visibility })
        val second = bind(1) as NormalFeedViewHolder
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE),
            listOf(second.thumbImage, second.attachCount, second.attachVideo).map { it.visibility })
        val last = bind(2) as NormalFeedViewHolder
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE),
            listOf(last.thumbImage, last.thumbOutline, last.attachCount, last.attachVideo, last.bottomLine).map { it.visibility })
    }

    @Test
    fun blockedFeedsGetTheBlockedRow() {
        adapter.feeds.add(feed(1, blocked = true))
        assertTrue(bind(0) is BlockedFeedViewHolder)
    }

    @Test
    fun bindingTheLastRowLoadsTheNextPageUntilPagingFinishes() {
        LoungeServer.feeds[3] = (1..5L).map { feed(it) }
        adapter.feeds.add(feed(9))
        bind(0)
        // With no pager set, binding the last row loads nothing, though feeds are waiting on the
        // server.
        assertEquals(1, adapter.itemCount)

        adapter.feeds.clear()
        // Each bind of the last row loads more feeds until all five served are shown. After that
        // the count holds at 5 and pagingFinished is set.
        adapter.pager = PagerHolder(adapter, 3, 2)
        adapter.pager!!.feedPager.loadPage(3, true)
        ShadowLooper.idleMainLooper()
        val sizes = ArrayList<Int>()
        repeat(3) {
            bind(adapter.itemCount - 1)
            ShadowLooper.idleMainLooper()
            sizes.add(adapter.itemCount)
        }
        assertEquals(listOf(4, 5, 5), sizes)
        assertTrue(adapter.pager!!.feedPager.pagingFinished)
    }

    @Test
    fun tappingARowShowsTheArticleAndLogsTheClick() {
        LoungeServer.feeds[1] = listOf(feed(7))
        adapter.feeds.add(feed(7))
        adapter.feeds.add(feed(8))
        // Feed 7 is served, so the tap shows its title and text in a dialog and logs its feed_id.
        bind(0).itemView.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("title 7 / text 7", "${dialog.title} / ${dialog.message}")
        assertTrue(ShadowLog.getLogsForTag("Jackpot").last().msg.contains("feed_id=7"))

        // Feed 8 is not served, so the tap ends in a toast that carries its id in brackets.
        bind(1).itemView.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(8)"))

        // A row recycled for a feed without detail opens and logs nothing.
        adapter.feeds.add(SimpleFeed(false, SimpleUser("nick"), null))
        val logs = ShadowLog.getLogsForTag("Jackpot").size
        // The holder is bound to feed 7 and then rebound to the feed with no detail; the click
        // must follow the new item.
        bind(0).also { adapter.bindViewHolder(it, 2) }.itemView.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(logs, ShadowLog.getLogsForTag("Jackpot").size)
    }
}
