/*
 * Base for every row holder in the writing list: subclasses implement bind, and text rows keep
 * their EditText and TextWatcher here.
 */
package ui.feedwrite

import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView

abstract class FeedWriteViewHolder(
        adapter: FeedWriteAdapter,
        itemView: View) : RecyclerView.ViewHolder(itemView) {
    var editText: EditText? = null
    var textWatcher: TextWatcher? = null
    abstract fun bind(item: Any)
}
