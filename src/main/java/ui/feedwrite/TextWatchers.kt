/*
 * Copies each edit of a title or body field into the TextContent that the row's holder points to
 * when the edit ends. The two subclasses only choose which holder field is the target.
 */
package ui.feedwrite

import android.text.Editable
import android.text.TextWatcher
import com.navercorp.nng.android.sdk.api.entity.community.TextContent

/**
 * Puts the typed text into the content that the row shows now.
 */
abstract class ContentTextWatcher : TextWatcher {
    abstract fun content(): TextContent?

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // content() is asked again at every edit, so the text goes to whatever item the holder
        // refers to at that moment. A null content drops the edit, and a null Editable stores
        // null.
        content()?.text = s?.toString()
    }
}

class TitleTextWatcher(private val holder: TitleViewHolder, fragment: FeedWriteFragment) : ContentTextWatcher() {
    override fun content() = holder.titleContent
}

class BodyTextWatcher(private val holder: BodyViewHolder, fragment: FeedWriteFragment) : ContentTextWatcher() {
    override fun content() = holder.textContent
}
