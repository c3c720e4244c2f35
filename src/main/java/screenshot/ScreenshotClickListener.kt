/*
 * Handles a tap on the screenshot dialog's write control. It sends a direct click log, checks that
 * the view holds a ScreenshotPayload and a Presenter, dismisses the dialog, then runs the
 * presenter's write callback.
 */
package screenshot

import analytics.AnalyticsEvent
import android.view.View
import com.navercorp.nng.android.core.jackpot.JackpotLog
import com.navercorp.nng.android.core.jackpot.JackpotSendType
import presentation.Presenter

internal class ScreenshotClickListener(private val screenshotView: ScreenshotView) : View.OnClickListener {
    override fun onClick(view: View?) {
        AnalyticsEvent.SCREENSHOT_WRITE.also { event ->
            val log = JackpotLog()
            log.fields["action_id"] = "click"
            log.fields["scene_id"] = event.sceneId
            log.fields["classifier"] = "sdk_screenshot_write"
            log.send(JackpotSendType.DIRECT)
        }

        val presenter = screenshotView.presenter
        // The write action requires the screenshot payload to be set.
        screenshotView.model as ScreenshotPayload
        // If either cast fails, it throws here, before the dialog is dismissed or the callback
        // runs.
        presenter as Presenter

        screenshotView.dismiss()
        presenter.onWrite.invoke()
    }
}
