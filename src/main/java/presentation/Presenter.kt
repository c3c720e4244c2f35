package presentation

/**
 * The actions behind a dialog: onWrite opens the writing of a post.
 */
class Presenter(val onWrite: () -> Unit)
