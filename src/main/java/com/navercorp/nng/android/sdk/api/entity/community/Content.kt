package com.navercorp.nng.android.sdk.api.entity.community

import android.net.Uri

/**
 * One item of a post being written.
 */
interface Content

open class TextContent(var text: String? = null) : Content

class PhotoUriContent(val photoUri: Uri) : Content

class SimpleLounge(val loungeId: String)

/**
 * An entry of the boards a user may write to: a group header (viewType "BOARD_GROUP") or a board.
 */
class WriteableBoard(val viewType: String, val groupName: String? = null, val board: Board? = null)

class Board(val boardId: Int, val boardName: String?, val memberWriteBoard: Boolean = false)
