package ui.feedwrite

import android.view.View

/**
 * The row for an item this screen cannot show; its layout says so and nothing is bound.
 */
class NotSupportedViewHolder(
        adapter: FeedWriteAdapter,
        itemView: View) : FeedWriteViewHolder(adapter, itemView) {
    override fun bind(item: Any) {
    }
}
