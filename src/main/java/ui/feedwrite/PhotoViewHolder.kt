/*
 * Shows one chosen photo with a selection mark that a tap turns on and off, plus a remove button.
 * bind loads the photo's URI through GlideAdapter. Removal converts the holder's position to an
 * index in the photo list and asks the adapter to remove that content from all three lists.
 */
package ui.feedwrite

import android.view.View
import android.widget.ImageView
import com.navercorp.nng.android.glideadapter.GlideAdapter
import com.navercorp.nng.android.sdk.AppGlobals
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.PhotoUriContent

class PhotoViewHolder(
        adapter: FeedWriteAdapter,
        itemView: View) : FeedWriteViewHolder(adapter, itemView) {
    val photoView: ImageView = itemView.findViewById(R.id.item_feed_write_photo_iv)
    val selectedMark: View = itemView.findViewById(R.id.item_feed_write_selected)
    init {
        val removePhotoView = itemView.findViewById<View>(R.id.remove_photo)
        // The mark exists only in the view and is not saved in any data.
        photoView.setOnClickListener { view ->
                toggleSelectedMark(this, view)
            }
        val fragment = adapter.fragment
        removePhotoView.setOnClickListener { view ->
                removePhoto(
                        fragment = fragment, 
                        holder = this, 
                        view = view)
            }
    }

    override fun bind(item: Any) {
        if (item is PhotoUriContent) {
            GlideAdapter.loadImage(AppGlobals.context, item.photoUri.toString(), photoView, false)
            // A recycled row shows a new photo, so the previous photo's mark is cleared.
            selectedMark.visibility = View.GONE
        }
    }

    private companion object {
        private fun toggleSelectedMark(holder: PhotoViewHolder, view: View) {
            holder.selectedMark.visibility = if (holder.selectedMark.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        private fun removePhoto(fragment: FeedWriteFragment, holder: PhotoViewHolder, view: View) {
            val adapter = fragment.adapter
            // If the holder has no binding position, getItem returns null for -1, so the type
            // becomes TYPE_NOT_SUPPORT and nothing is removed.
            if (adapter != null && adapter.getItemViewType(holder.bindingAdapterPosition) == fragment.TYPE_UPLOAD_PHOTO) {
                // Subtracting the board count gives the photo index: with 1 board, position 3 maps
                // to photoItems[2].
                val removeTarget = adapter.photoItems[holder.bindingAdapterPosition - adapter.boardItems.size]
                // Calling all three removers does no harm, because each one returns early when its
                // list lacks the item.
                adapter.removeBoardItem(removeTarget)
                adapter.removePhotoItem(removeTarget)
                adapter.removeTextItem(removeTarget)
                holder.selectedMark.visibility = View.GONE
            }
        }
    }
}
