package com.navercorp.nng.android.sdk

import android.app.Activity
import com.navercorp.nng.android.sdk.api.controller.ArticleServiceViewModel
import com.navercorp.nng.android.sdk.api.entity.community.Feed

/**
 * Loads one article and hands it, or null when there is none, to the callback on the UI thread.
 */
class LoadArticleTask(
    private val viewModel: ArticleServiceViewModel,
    private val feedId: Long,
    private val activity: Activity,
    private val callback: (Feed?) -> Unit
) : () -> Unit {
    override fun invoke() {
        val feed = viewModel.getFeed(feedId)
        activity.runOnUiThread { callback(feed) }
    }
}
