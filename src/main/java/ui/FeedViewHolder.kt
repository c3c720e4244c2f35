/*
 * Base holder for feed rows; bind takes a nullable feed and a flag for the last row, and does
 * nothing unless overridden.
 */
package ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed

abstract class FeedViewHolder(itemView: ViewGroup) : RecyclerView.ViewHolder(itemView) {
    open fun bind(feed: SimpleFeed?, isLast: Boolean) {

    }
}
