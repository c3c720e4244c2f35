// Stand-in for the lounge server that ArticleServiceViewModel talks to, which can't be had here:
// an in-memory store that its caller fills, paging a board's feeds and finding one by id.
package loungeserver

import com.navercorp.nng.android.sdk.api.entity.community.Feed
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed
import com.navercorp.nng.android.sdk.api.entity.community.WriteableBoard

object LoungeServer {
    val writeableBoards = HashMap<String, List<WriteableBoard>>()
    val feeds = HashMap<Int, List<SimpleFeed>>()

    /** Page number counts from 0. */
    fun page(boardId: Int, page: Int, size: Int): List<SimpleFeed> =
        feeds[boardId].orEmpty().drop(page * size).take(size)

    fun feed(feedId: Long): Feed? =
        feeds.values.flatten().mapNotNull { it.feed }.firstOrNull { it.feedId == feedId }
}
