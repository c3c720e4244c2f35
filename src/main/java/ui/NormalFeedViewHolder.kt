/*
 * Binds one normal feed row: it sets text, date, counts, thumbnail and badges from a SimpleFeed,
 * and opens and logs the article on a tap. Bind stores the feed id in the root view's tag, and the
 * click listener reads it back, so the tag is the only link between the data and the click. Views
 * are looked up once in the second init block; the first init block calls initContext before that
 * lookup runs.
 */
package ui

import analytics.AnalyticsEvent
import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.navercorp.nng.android.core.jackpot.JackpotLog
import com.navercorp.nng.android.core.jackpot.JackpotSendType
import com.navercorp.nng.android.glideadapter.GlideAdapter
import com.navercorp.nng.android.sdk.AppGlobals
import com.navercorp.nng.android.sdk.ArticleLoadCallback
import com.navercorp.nng.android.sdk.LoadArticleTask
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.controller.ArticleServiceViewModel
import com.navercorp.nng.android.sdk.api.entity.community.RepresentContentType
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed
import session.AppSession
import util.DateFormatter

class NormalFeedViewHolder(context: Context, itemView: ViewGroup) : FeedViewHolder(itemView) {
    init {
        // This runs before the second init block, so the view fields are still unset during
        // initContext.
        initContext(context)
    }

    lateinit var rootView: ViewGroup
    lateinit var title: TextView
    lateinit var nick: TextView
    lateinit var createdAt: TextView
    lateinit var buffCount: TextView
    lateinit var commentCount: TextView
    lateinit var thumbImage: ImageView
    lateinit var thumbOutline: View
    lateinit var attachCount: TextView
    lateinit var attachVideo: View
    lateinit var bottomLine: View

    override fun bind(feed: SimpleFeed?, isLast: Boolean) {
        feed?.let { feed ->
            nick.text = Html.fromHtml(feed.user?.nickname)
            // When feed.feed is null, toString on the null value gives the text "null" for both
            // counts.
            buffCount.text = feed.feed?.buff.toString()
            commentCount.text = feed.feed?.commentCount.toString()

            // Only the last row hides its divider; other rows show it again after recycling.
            bottomLine.visibility = if (isLast) View.GONE else View.VISIBLE

            feed.feed?.let { detail ->
                rootView.tag = detail.feedId
                title.text = Html.fromHtml(detail.title)

                // createdDate is expected as a 14-digit timestamp in this pattern; DateFormatter
                // then renders the parsed value for display.
                val date = DateFormatter.parse(detail.createdDate, "yyyyMMddHHmmss")
                createdAt.text = DateFormatter.format(date)

                if (detail.representContent != null) {
                    // Only an empty string hides the thumbnail; a null imageUrl makes this check
                    // false, so the null URL is passed to loadImage.
                    if (detail.representContent.imageUrl?.isEmpty() == true) {
                        thumbImage.visibility = View.GONE
                        thumbOutline.visibility = View.GONE
                    } else {
                        thumbImage.visibility = View.VISIBLE
                        thumbOutline.visibility = View.VISIBLE
                        // Images load with the global activity as context, not with the row's own
                        // context.
                        GlideAdapter.loadImage(AppGlobals.activity, detail.representContent.imageUrl, thumbImage, false)
                    }

                    when (detail.representContent.contentType) {
                        // The video badge shows only for VIDEO content; any other type hides it.
                        RepresentContentType.VIDEO -> attachVideo.visibility = View.VISIBLE
                        else -> attachVideo.visibility = View.GONE
                    }

                    // For example, a count of 3 shows "3", while a count of 1 or 0 hides the
                    // badge.
                    if (detail.representContent.count > 1) {
                        attachCount.text = detail.representContent.count.toString()
                        attachCount.visibility = View.VISIBLE
                    } else {
                        attachCount.visibility = View.GONE
                    }
                } else {
                    // With no represent content, all four thumbnail-related views are hidden.
                    thumbImage.visibility = View.GONE
                    attachCount.visibility = View.GONE
                    attachVideo.visibility = View.GONE
                    thumbOutline.visibility = View.GONE
                }
            } ?: run {
                // A feed without detail clears what a recycled row showed before.
                rootView.tag = null
                title.text = ""
                createdAt.text = ""
                // The bottom line, nick and counts are not in this list because they were already
                // set above for every feed.
                listOf(thumbImage, thumbOutline, attachCount, attachVideo).forEach { it.visibility = View.GONE }
            }
        }
    }

    open fun initContext(context: Context) {

    }

    init {
        // The view lookups below need itemView to contain these ids, which both row layouts
        // inflated by the adapter must provide.
        this.rootView = itemView

        title = itemView.findViewById(R.id.nng_title_text)
        nick = itemView.findViewById(R.id.nng_nick_name)
        createdAt = itemView.findViewById(R.id.nng_create_at)
        buffCount = itemView.findViewById(R.id.nng_buff_count)
        commentCount = itemView.findViewById(R.id.nng_comment_count)
        thumbImage = itemView.findViewById(R.id.nng_image_thumb)
        thumbOutline = itemView.findViewById(R.id.nng_thumb_outline)
        attachCount = itemView.findViewById(R.id.nng_attach_count)
        attachVideo = itemView.findViewById(R.id.nng_attach_video)
        bottomLine = itemView.findViewById(R.id.nng_item_line_bottom)

        rootView.setOnClickListener { view ->
            // A row without a feed id opens and logs nothing.
            val feedId = view.tag as? Long ?: return@setOnClickListener

            // Without a global activity, no article is loaded, but the click is still logged
            // below.
            AppGlobals.activity?.let { activity ->
                // The task and its callback share the view model.
                val viewModel = ArticleServiceViewModel.getInstance()
                LoadArticleTask(viewModel, feedId, activity, ArticleLoadCallback(viewModel, activity, feedId, false)).invoke()
            }

            HashMap<String, Any>().let {
                // The log carries the session's lounge id and the tapped feed id as custom fields.
                it["lounge_id"] = AppSession.instance.lounge.loungeId
                it["feed_id"] = feedId

                val event = AnalyticsEvent.ARTICLE_LIST_DETAIL
                val log = JackpotLog()
                log.fields["action_id"] = "click"
                log.fields["scene_id"] = event.sceneId
                log.fields["classifier"] = "sdk_article_list_detail"
                log.customFields.putAll(it)
                log.send(JackpotSendType.DIRECT)
            }
        }
    }

}
