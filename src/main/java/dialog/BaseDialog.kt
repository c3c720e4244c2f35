package dialog

import android.app.Activity
import android.app.Dialog

/**
 * A dialog driven by a presenter, showing a model; both are set by whoever shows it.
 */
abstract class BaseDialog(context: Activity) : Dialog(context) {
    var presenter: Any? = null
    var model: Any? = null

    abstract fun onReset()

    abstract fun onLayout(changed: Boolean, left: Int, top: Int, right: Int)
}
