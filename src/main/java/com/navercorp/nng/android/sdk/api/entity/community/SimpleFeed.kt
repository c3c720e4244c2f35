package com.navercorp.nng.android.sdk.api.entity.community

/**
 * One row of a board's feed list. privateUserBlock marks a post from a user the viewer blocked.
 */
class SimpleFeed(val privateUserBlock: Boolean, val user: SimpleUser?, val feed: Feed?)

class SimpleUser(val nickname: String?, val joinStatus: String? = null)

/**
 * createdDate is written yyyyMMddHHmmss.
 */
class Feed(
    val feedId: Long,
    val title: String?,
    val contents: String?,
    val createdDate: String?,
    val buff: Int,
    val commentCount: Int,
    val representContent: RepresentContent?
)

/**
 * The attachment shown for a feed in the list, and how many attachments of that kind it has.
 */
class RepresentContent(val imageUrl: String?, val contentType: RepresentContentType?, val count: Int)

enum class RepresentContentType { IMAGE, VIDEO }
