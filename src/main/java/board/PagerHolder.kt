package board

import android.os.Handler
import android.os.Looper
import com.navercorp.nng.android.sdk.api.controller.ArticleServiceViewModel
import ui.FeedListAdapter

/**
 * Holds the feed pager of one board for a FeedListAdapter.
 */
class PagerHolder(adapter: FeedListAdapter, boardId: Int, pageSize: Int = 20) {
    val feedPager = FeedPager(adapter, boardId, pageSize)
}

/**
 * Loads a board's feeds page by page into the adapter. A page shorter than pageSize is the last.
 */
class FeedPager(private val adapter: FeedListAdapter, val boardId: Int, private val pageSize: Int) {
    var pagingFinished = false
        private set
    private var nextPage = 0
    private var loading = false

    /**
     * The page arrives on the main looper, as an answer would: the adapter is never changed while
     * the RecyclerView binds a row. refresh starts again from the first page.
     */
    fun loadPage(boardId: Int, refresh: Boolean) {
        if (loading && !refresh) return
        loading = true
        Handler(Looper.getMainLooper()).post {
            if (refresh) {
                nextPage = 0
                pagingFinished = false
                adapter.feeds.clear()
            }
            val page = ArticleServiceViewModel.getInstance().getFeeds(boardId, nextPage++, pageSize)
            pagingFinished = page.size < pageSize
            adapter.feeds.addAll(page)
            adapter.notifyDataSetChanged()
            loading = false
        }
    }
}
