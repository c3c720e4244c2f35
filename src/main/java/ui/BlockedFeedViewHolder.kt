/*
 * Holder for blocked feed rows; it inherits the empty base bind, so nothing is bound.
 */
package ui

import android.content.Context
import android.view.ViewGroup

class BlockedFeedViewHolder(context: Context, itemView: ViewGroup) : FeedViewHolder(itemView)
