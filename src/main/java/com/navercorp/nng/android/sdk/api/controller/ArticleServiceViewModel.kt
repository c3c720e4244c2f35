package com.navercorp.nng.android.sdk.api.controller

import com.navercorp.nng.android.sdk.api.entity.community.Feed
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed
import com.navercorp.nng.android.sdk.api.entity.community.WriteableBoard
import loungeserver.LoungeServer

/**
 * The lounge's article calls, answered by the lounge server.
 */
class ArticleServiceViewModel private constructor() {

    fun getFeeds(boardId: Int, page: Int, size: Int): List<SimpleFeed> = LoungeServer.page(boardId, page, size)

    /** Null for an unknown feed id. */
    fun getFeed(feedId: Long): Feed? = LoungeServer.feed(feedId)

    /** Null when the lounge has no board list. */
    fun getWriteableBoards(loungeId: String): List<WriteableBoard>? = LoungeServer.writeableBoards[loungeId]

    companion object {
        private val instance = ArticleServiceViewModel()

        @JvmStatic
        fun getInstance(): ArticleServiceViewModel = instance
    }
}
