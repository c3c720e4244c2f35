package ui.feedwrite

/**
 * Turns a no-argument callback into a Boolean callback that ignores its argument.
 */
class BooleanCallbackLambda(
    val callback: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        callback()
    }
}
