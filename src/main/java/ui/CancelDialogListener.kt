/*
 * Cancels a JavaScript dialog's JsResult when the dialog is cancelled, and on a click of any
 * button wired to this listener.
 */
package ui

import android.content.DialogInterface
import android.webkit.JsResult

internal class CancelDialogListener(
    private val mResult: JsResult
) : DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    override fun onCancel(dialog: DialogInterface) {
        mResult.cancel()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        mResult.cancel()
    }
}
