/*
 * Confirms a JavaScript dialog on a button click. Without an input field it confirms plainly; with
 * one it sends the field's text as the prompt answer, which needs mResult to be a JsPromptResult.
 */
package ui

import android.content.DialogInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.widget.EditText

internal class PromptConfirmListener(
    private val mResult: JsResult,
    private val input: EditText?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (input == null) {
            mResult.confirm()
        } else {
            (mResult as JsPromptResult).confirm(input.text.toString())
        }
    }
}
