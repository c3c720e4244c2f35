/*
 * Builds a plain dialog from settings filled in before build is called: one text row per item
 * inside a scroll view, with bold headers that do nothing when tapped and board rows that can be
 * tapped. Items and selectedText are read only while build runs, so later changes to them don't
 * reach a dialog that is already built.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A dialog listing group headers and boards. A tap on a board closes it and goes to onItemClick
 * with the board's TextView; the board named selectedText is marked.
 */
class BoardSelectDialogBuilder(private val activity: Activity) {
    var title: String? = null
    val items = ArrayList<BoardItem>()
    var selectedText: String? = null
    var onItemClick: View.OnClickListener? = null
    var onDismiss: DialogInterface.OnDismissListener? = null

    fun build(): Dialog {
        val dialog = Dialog(activity)
        val list = LinearLayout(activity)
        list.orientation = LinearLayout.VERTICAL
        for (item in items) {
            val row = TextView(activity)
            row.text = item.name
            row.setPadding(48, 24, 48, 24)
            // Only type 1 is treated as a header; any other type, not only 3, becomes a board row
            // that can be tapped.
            if (item.type == 1) {
                row.setTypeface(null, Typeface.BOLD)
            } else {
                // The selected board is matched by its name, so two boards with the same name
                // would both be marked.
                if (item.name == selectedText) {
                    row.isSelected = true
                    row.setTextColor(Color.BLUE)
                }
                row.setOnClickListener { view ->
                    dialog.dismiss()
                    // The row's own TextView is passed on, so the listener can read the chosen
                    // board's name from its text.
                    onItemClick?.onClick(view)
                }
            }
            list.addView(row)
        }
        dialog.setTitle(title)
        dialog.setContentView(ScrollView(activity).also { it.addView(list) })
        dialog.setOnDismissListener(onDismiss)
        return dialog
    }
}
