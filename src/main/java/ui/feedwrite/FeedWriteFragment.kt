/*
 * Builds the post-writing list when its view is made. It reads the writeable boards for the
 * session's lounge, then fills a FeedWriteAdapter with one empty board entry and a title entry and
 * a body entry. It shows that adapter in a RecyclerView that uses the same layout manager as the
 * adapter.
 */
package ui.feedwrite

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nng.android.sdk.api.controller.ArticleServiceViewModel
import com.navercorp.nng.android.sdk.api.entity.community.TextContent
import com.navercorp.nng.android.sdk.api.entity.community.WriteableBoard
import session.AppSession

/**
 * The post-writing screen: a board row, the photo rows, a title row and a body row.
 */
class FeedWriteFragment : Fragment() {
    val TYPE_BOARD = 0
    val TYPE_TITLE = 1
    val TYPE_BODY = 2
    val TYPE_UPLOAD_PHOTO = 3
    val TYPE_NOT_SUPPORT = 4

    var adapter: FeedWriteAdapter? = null
    var writeableBoards: List<WriteableBoard>? = null
    lateinit var parentActivity: Activity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parentActivity = requireActivity()
        // This is null when the lounge has no board list. It is read again on each onCreateView,
        // so the lounge must be set in AppSession before the fragment's view is created.
        writeableBoards = ArticleServiceViewModel.getInstance().getWriteableBoards(AppSession.session().loungeId)
        val layoutManager = LinearLayoutManager(parentActivity)
        val adapter = FeedWriteAdapter(this, layoutManager)
        adapter.boardItems.add(BoardContent())
        // textItems[0] holds the title and textItems[1] the body; callers that read the written
        // text depend on this order.
        adapter.textItems.add(TitleContent())
        adapter.textItems.add(TextContent())
        this.adapter = adapter
        return RecyclerView(parentActivity).also {
            it.layoutManager = layoutManager
            it.adapter = adapter
        }
    }
}
