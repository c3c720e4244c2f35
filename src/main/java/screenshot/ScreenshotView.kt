/*
 * Screenshot dialog built on BaseDialog, with a lateinit anchor view that throws if read before it
 * is set; its reset and layout hooks do nothing.
 */
package screenshot

import android.app.Activity
import android.view.View
import dialog.BaseDialog

internal class ScreenshotView(context: Activity) : BaseDialog(context) {
    companion object {
        const val MODE = 0
    }

    lateinit var anchorView: View

    override fun onReset() {

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int) {

    }
}
