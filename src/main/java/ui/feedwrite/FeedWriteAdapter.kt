/*
 * Backs the post-writing list with three lists laid end to end: board items, then photo items,
 * then text items. getItemViewType picks a view type from the item's class, onCreateViewHolder
 * inflates the holder for that type, and onBindViewHolder passes the item to the holder's bind.
 * The remove methods find content by equality in one list and report the removal at that list's
 * offset in the combined list. The lists must therefore change only through these methods, or be
 * followed by a notify call.
 */
package ui.feedwrite

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.Content
import com.navercorp.nng.android.sdk.api.entity.community.PhotoUriContent
import com.navercorp.nng.android.sdk.api.entity.community.TextContent

class FeedWriteAdapter(
    val fragment: FeedWriteFragment,
    layoutManager: LinearLayoutManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The order of these three lists defines every position; see getItem.
     */
    val boardItems = ArrayList<Content>()
    var photoItems = ArrayList<Content>()
    val textItems = ArrayList<Content>()

    override fun getItemCount(): Int {
        return totalCount()
    }

    override fun getItemViewType(position: Int): Int {
        // The checks run in order, so an item that matches more than one type gets the first
        // match. Unknown types get TYPE_NOT_SUPPORT.
        return when (getItem(position)) {
            is BoardContent -> fragment.TYPE_BOARD
            is TitleContent -> fragment.TYPE_TITLE
            is TextContent -> fragment.TYPE_BODY
            is PhotoUriContent -> fragment.TYPE_UPLOAD_PHOTO
            else -> fragment.TYPE_NOT_SUPPORT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FeedWriteViewHolder).bind(getItem(position = position)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == fragment.TYPE_BOARD) {
            return BoardViewHolder(
                    adapter = this, 
                    itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_write_select_board, parent, false))
        }
        if (viewType == fragment.TYPE_TITLE) {
            return TitleViewHolder(
                    adapter = this, 
                    itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_write_title, parent, false))
        }
        if (viewType == fragment.TYPE_BODY) {
            return BodyViewHolder(
                    adapter = this, 
                    itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_write_body, parent, false))
        }
        if (viewType == fragment.TYPE_UPLOAD_PHOTO) {
            return PhotoViewHolder(
                    adapter = this, 
                    itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_write_upload_photo, parent, false))
        }
        // Any view type that matches none of the fragment's constants gets a
        // NotSupportedViewHolder.
        return NotSupportedViewHolder(
                adapter = this, 
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_write_not_suppurt, parent, false))
    }

    fun totalCount(): Int {
        return boardItems.size + photoItems.size + textItems.size
    }

    // Positions run through the board items, then the photo items, then the text items
    fun getItem(position: Int): Any? {
        // A position equal to the total passes this check, then gets null from the text branch.
        // Example with 1 board, 2 photos and 1 text: position 0 gives boardItems[0], 2 gives
        // photoItems[1], 3 gives textItems[0], and 4 gives null.
        if (position < 0 || position > boardItems.size + photoItems.size + textItems.size) {
            return null
        }
        if (boardItems.size > position) {
            return boardItems[position]
        }
        val photoIndex = position - boardItems.size
        return if (photoItems.size > photoIndex) {
            photoItems[photoIndex]
        } else {
            val textIndex = position - boardItems.size - photoItems.size
            if (textItems.size > textIndex) textItems[textIndex] else null
        }
    }

    fun removePhotoItem(content: Content) {
        // indexOf compares with equals, and content missing from this list is ignored.
        val index = photoItems.indexOf(content)
        if (index == -1) return
        photoItems.removeAt(index)
        // Photo positions start after the boards, so with 1 board, removing photo index 2 reports
        // position 3.
        notifyItemRemoved(boardItems.size + index)
    }

    fun removeTextItem(content: Content) {
        val index = textItems.indexOf(content)
        if (index == -1) return
        textItems.removeAt(index)
        // Text positions start after both the boards and the photos.
        notifyItemRemoved(boardItems.size + photoItems.size + index)
    }

    fun removeBoardItem(content: Content) {
        val index = boardItems.indexOf(content)
        if (index == -1) return
        boardItems.removeAt(index)
        notifyItemRemoved(index)
    }
}
