/*
 * Holds the editable body text. bind keeps the TextContent and puts its text in the field, and
 * setText also fires the BodyTextWatcher attached in init.
 */
package ui.feedwrite

import android.view.View
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.TextContent

class BodyViewHolder(
    adapter: FeedWriteAdapter,
    itemView: View) : FeedWriteViewHolder(adapter, itemView) {
    init {
        super.textWatcher = BodyTextWatcher(this, adapter.fragment)
        editText = itemView.findViewById(R.id.item_feed_write_body_edit_tv)
        editText?.addTextChangedListener(textWatcher)
    }

    var textContent: TextContent? = null

    override fun bind(item: Any) {
        textContent = item as TextContent

        editText?.setText(textContent?.text)
    }
}
