/*
 * Holds the editable title. bind keeps the TitleContent and puts its text in the field, and
 * setText also fires the TitleTextWatcher attached in init.
 */
package ui.feedwrite

import android.view.View
import com.navercorp.nng.android.sdk.R

class TitleViewHolder(
        adapter: FeedWriteAdapter,
        itemView: View) : FeedWriteViewHolder(adapter, itemView) {
    init {
        super.textWatcher = TitleTextWatcher(this, adapter.fragment)
        editText = itemView.findViewById(R.id.item_feed_write_title_edit_tv)
        editText?.addTextChangedListener(textWatcher)
    }

    var titleContent: TitleContent? = null

    override fun bind(item: Any) {
        titleContent = item as TitleContent

        editText?.setText(titleContent?.text)
    }
}
