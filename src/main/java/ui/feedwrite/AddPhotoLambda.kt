package ui.feedwrite

import android.net.Uri
import com.navercorp.nng.android.sdk.api.entity.community.PhotoUriContent

class AddPhotoLambda(
    val fragment: FeedWriteFragment
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // A null uri adds nothing.
        if (uri != null) {
            val adapter = fragment.adapter
            // With four photo items the last one is replaced by the new photo
            if (adapter != null && adapter.photoItems.size == 4) {
                // Example: photos a,b,c,d plus e give a,b,c,e, so a list of four stays at four.
                adapter.photoItems.removeAt(3)
            }
            adapter?.photoItems?.add(PhotoUriContent(photoUri = uri))
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
