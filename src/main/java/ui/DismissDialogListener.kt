/*
 * Cancels the JavaScript dialog's JsResult whenever the dialog is dismissed, whatever the cause.
 */
package ui

import android.content.DialogInterface
import android.webkit.JsResult

internal class DismissDialogListener(
    private val mResult: JsResult
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        mResult.cancel()
    }
}
