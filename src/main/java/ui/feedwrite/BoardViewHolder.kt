/*
 * Shows the board chosen for the post and lets the user pick another one from a dialog. A tap on
 * the row sends an analytics event, then builds the dialog from the fragment's writeable boards.
 * When a dialog entry is tapped, the matching board's name and id are written into the
 * BoardContent held in the label's tag, and the adapter is refreshed so bind redraws the label. A
 * choice only takes effect after bind has run, since bind is what puts the BoardContent into the
 * tag.
 */
package ui.feedwrite

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import analytics.AnalyticsEvent
import com.navercorp.nng.android.core.jackpot.JackpotEvent
import com.navercorp.nng.android.core.jackpot.JackpotType
import com.navercorp.nng.android.sdk.AppGlobals
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.SdkDialog
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import dialog.BoardItem
import dialog.BoardSelectDialogBuilder
import session.AppSession

class BoardViewHolder(
        adapter: FeedWriteAdapter,
        itemView: View) : FeedWriteViewHolder(adapter, itemView) {
    init {
        val fragment = adapter.fragment
        // The holder itself is passed along so the companion helpers can reach its label and the
        // label's tag.
        itemView.setOnClickListener { view ->
            onSelectBoardClicked(
                    fragment = fragment,
                    holder = this,
                    view = view)
        }
    }

    /**
     * The label also stores state: its tag holds the BoardContent bound last, and onBoardChosen
     * edits that object in place.
     */
    val selectedBoardView: TextView = itemView.findViewById(R.id.item_feed_write_selected_board_tv)

    override fun bind(item: Any) {
        selectedBoardView.tag = item

        // The adapter creates this holder for the type that getItemViewType returns for
        // BoardContent, so the cast expects a BoardContent; any other item would make it throw.
        val content = item as BoardContent

        // A null or empty board name shows the fixed prompt text instead of a name.
        if (content.boardName.isNullOrEmpty()) {
            selectedBoardView.text = "게시판 선택"
        } else {
            selectedBoardView.text = content.boardName
        }
    }

    private companion object {
        private fun onSelectBoardClicked(fragment: FeedWriteFragment,
                                 holder: BoardViewHolder,
                                 view: View) {
            val jackpotEvent = JackpotEvent()
            jackpotEvent.attributes["action_id"] = "click"
            jackpotEvent.attributes["scene_id"] = AnalyticsEvent.WRITE_SELECT_BOARD.sceneId
            jackpotEvent.attributes["classifier"] = "sdk_write_select_board"
            jackpotEvent.send(JackpotType.DIRECT)
            // The analytics event above is sent even when the board list is null; in that case no
            // dialog is shown.
            val writableBoards = fragment.writeableBoards ?: return
            val items = ArrayList<BoardItem>()
            for (board in writableBoards) {
                // BOARD_GROUP entries become header rows of type 1 named after the group. Other
                // entries add a type-3 row only when they carry a board, so entries with a null
                // board are skipped.
                if (board.viewType == "BOARD_GROUP") {
                    items.add(BoardItem(type = 1, name = board.groupName))
                } else {
                    board.board?.let {
                        items.add(BoardItem(type = 3, name = it.boardName))
                    }
                }
            }
            val builder = BoardSelectDialogBuilder(fragment.parentActivity)
            builder.title = "게시판 선택"
            builder.items.addAll(items)
            // On first open the label still shows the prompt from bind, so that prompt is what
            // gets passed as the selected text.
            builder.selectedText = holder.selectedBoardView.text.toString()
            builder.onItemClick = View.OnClickListener { view ->
                onBoardChosen(
                        items = items,
                        fragment = fragment,
                        holder = holder,
                        view = view)
            }
            builder.onDismiss = DialogInterface.OnDismissListener { dialog ->
                onDialogDismissed(dialog = dialog)
            }
            val dialog = builder.build()
            // Both a back press and a touch outside the dialog close it without a choice.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }

        private fun onDialogDismissed(dialog: DialogInterface?) {

        }

        /**
         * Matching goes by name, not id: the tapped text is matched to dialog items, and each
         * matching item is then matched to boards. If two boards share a name, the last one stored
         * wins. Tapping a group header changes the label, but no board matches it, so the refresh
         * at the end rebinds from the unchanged BoardContent and restores the old label.
         */
        private fun onBoardChosen(items: List<BoardItem>,
                          fragment: FeedWriteFragment,
                          holder: BoardViewHolder,
                          view: View) {
            // Taps on views that are not TextViews are ignored and do not trigger a refresh.
            if (view is TextView) {
                for (item in items) {
                    if (item.name == view.text) {
                        holder.selectedBoardView.text = view.text.toString()
                        val writableBoards = fragment.writeableBoards
                        writableBoards?.let {
                            for (board in writableBoards) {
                                if (board.board?.boardName == item.name) {
                                    // The analytics event falls back to an id of 0 when the board
                                    // is missing, while the stored id falls back to -1.
                                    val boardId = board.board?.boardId ?: 0
                                    val params = HashMap<String, Any?>()
                                    params["lounge_id"] = AppSession.session().loungeId
                                    params["board_id"] = boardId
                                    val event = AnalyticsEvent.BOARD_LIST_SELECT
                                    val jackpotEvent = JackpotEvent()
                                    jackpotEvent.attributes["action_id"] = "click"
                                    jackpotEvent.attributes["scene_id"] = event.sceneId
                                    jackpotEvent.attributes["classifier"] = "sdk_board_list_item"
                                    jackpotEvent.extras.putAll(params)
                                    jackpotEvent.send(JackpotType.DIRECT)
                                    // Boards reserved for members ask the user to join the lounge first
                                    if (board.board?.memberWriteBoard == true && AppGlobals.currentUser?.joinStatus != "JOIN") {
                                        // The callback that receives a SimpleLounge stores the
                                        // chosen board. The other callback clears the name to
                                        // empty and sets the id to -1, so bind shows the prompt
                                        // again.
                                        SdkDialog.confirm(
                                                "라운지에 가입해야 글을 쓸 수 있는 게시판입니다. 가입하시겠습니까?",
                                                { _: SimpleLounge ->
                                                    val boardContent = holder.selectedBoardView.tag as BoardContent
                                                    boardContent.boardName = board.board?.boardName
                                                    boardContent.boardId = board.board?.boardId ?: -1
                                                    holder.selectedBoardView.tag = boardContent
                                                    fragment.adapter?.notifyDataSetChanged()
                                                },
                                                {
                                                    val boardContent = holder.selectedBoardView.tag as BoardContent
                                                    boardContent.boardName = ""
                                                    boardContent.boardId = -1
                                                    holder.selectedBoardView.tag = boardContent
                                                    fragment.adapter?.notifyDataSetChanged()
                                                }
                                        )
                                        // This skips the direct store below, so a member-only
                                        // board is saved only through the confirm callback, and
                                        // the loop moves on to the next board.
                                        continue
                                    }
                                    // The tag holds the same object that the adapter's list holds,
                                    // so changing its fields here updates the adapter's data.
                                    val boardContent = holder.selectedBoardView.tag as BoardContent
                                    boardContent.boardName = board.board?.boardName
                                    boardContent.boardId = board.board?.boardId ?: -1
                                    holder.selectedBoardView.tag = boardContent
                                    fragment.adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
                // This refresh runs once more after the loops, even when nothing matched.
                fragment.adapter?.notifyDataSetChanged()
            }
        }
    }
}
