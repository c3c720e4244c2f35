package ui.feedwrite

import com.navercorp.nng.android.sdk.api.entity.community.Content
import com.navercorp.nng.android.sdk.api.entity.community.TextContent

/**
 * The chosen board; no name and id -1 while none is chosen.
 */
class BoardContent(var boardName: String? = null, var boardId: Int = -1) : Content

class TitleContent : TextContent()
