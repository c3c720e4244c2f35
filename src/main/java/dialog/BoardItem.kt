package dialog

/**
 * A row of the board dialog: type 1 is a group header, type 3 a board.
 */
class BoardItem(val type: Int, val name: String?)
