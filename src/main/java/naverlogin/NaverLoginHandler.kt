/*
 * Holds one standing login callback and a one-shot queue of pending callbacks, and forwards work
 * to an AfterLoginProcessor.
 */
package naverlogin

class NaverLoginHandler {

    private var callback: ((Boolean) -> Unit)? = null
    /**
     * Null entries are filtered out by addPendingCallback, and the list is emptied after each
     * notifyCallbacks.
     */
    private val pendingCallbacks = mutableListOf<((Boolean) -> Unit)?>()

    private var afterProcessor: AfterLoginProcessor? = null

    fun addPendingCallback(callback: ((Boolean) -> Unit)?) {
        if (callback != null) {
            pendingCallbacks.add(callback)
        }
    }

    fun addCallback(callback: (Boolean) -> Unit) {
        afterProcessor?.addCallback(callback)
    }

    fun processAfterLogin() {
        afterProcessor?.processAfterLogin()
    }

    fun requestReauth(success: Boolean) {
        if (success) {
            // Registers a closure with the after-login processor, so queued callbacks run only
            // when that processor invokes it. If no processor is set, nothing is notified.
            addCallback { notifyCallbacks(success) }
        }
    }

    fun notifyCallbacks(value: Boolean) {
        callback?.invoke(value)
        for (work in pendingCallbacks) {
            work?.invoke(value)
        }
        pendingCallbacks.clear()
    }

    fun setCallback(callback: ((Boolean) -> Unit)?) {
        this.callback = callback
    }

    fun setAfterProcessor(afterProcessor: AfterLoginProcessor?) {
        this.afterProcessor = afterProcessor
    }
}
