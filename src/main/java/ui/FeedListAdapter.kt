/*
 * Drives a RecyclerView from the mutable feeds list. For each item it picks a blocked or normal
 * row layout and binds the row. Binding the last row asks the pager for the next page, until the
 * pager reports that paging is finished.
 */
package ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import board.PagerHolder
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed

class FeedListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var pager: PagerHolder? = null
    val feeds = ArrayList<SimpleFeed>()

    override fun getItemViewType(position: Int): Int {
        // -1 marks a feed with privateUserBlock set and selects the block layout in
        // onCreateViewHolder; 0 marks a normal feed.
        return if (feeds[position].privateUserBlock) {
            -1
        } else {
            0
        }
    }

    override fun getItemCount(): Int = feeds.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == -1) {
            val rootView = LayoutInflater.from(parent.context).inflate(R.layout.nng_frag_feed_list_block_item, null, false) as ViewGroup
            return BlockedFeedViewHolder(parent.context, rootView)
        }

        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.nng_frag_feed_list_item, null, false) as ViewGroup
        return NormalFeedViewHolder(parent.context, rootView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FeedViewHolder).apply {
            // Positions outside the list are skipped, so no out-of-range access occurs.
            if (position < feeds.size) {
                bind(feeds[position], position == feeds.size - 1)

                // For example, with 5 feeds, binding position 4 calls loadPage for the pager's
                // current board with false, unless pagingFinished is set or no pager is attached.
                if (position == feeds.size - 1) {
                    pager?.let { pager ->
                        if (!pager.feedPager.pagingFinished) {
                            pager.feedPager.loadPage(pager.feedPager.boardId, false)
                        }
                    }
                }
            }
        }
    }
}
