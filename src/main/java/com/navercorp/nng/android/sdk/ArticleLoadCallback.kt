/*
 * Turns the result of an article load into what the user sees: a dialog with the article's title
 * and contents, or a short toast naming the feed id when the load gave null.
 */
package com.navercorp.nng.android.sdk

import android.app.Activity
import android.app.AlertDialog
import android.text.Html
import android.widget.Toast
import com.navercorp.nng.android.sdk.api.controller.ArticleServiceViewModel
import com.navercorp.nng.android.sdk.api.entity.community.Feed

/**
 * Shows a loaded article in the activity, or a short message when it could not be found.
 */
class ArticleLoadCallback(
    viewModel: ArticleServiceViewModel,
    private val activity: Activity,
    private val feedId: Long,
    refresh: Boolean
) : (Feed?) -> Unit {
    /**
     * LoadArticleTask calls this on the UI thread with what the view model returned; null means no
     * article has this feedId.
     */
    override fun invoke(feed: Feed?) {
        if (feed == null) {
            Toast.makeText(activity, "게시글을 찾을 수 없습니다. ($feedId)", Toast.LENGTH_SHORT).show()
            return
        }
        // Title and contents are parsed as HTML, so markup in them is rendered rather than shown
        // as text; the button has no listener and only closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle(Html.fromHtml(feed.title))
            .setMessage(Html.fromHtml(feed.contents))
            .setPositiveButton("확인", null)
            .show()
    }
}
