/*
 * Robolectric tests for ScreenshotClickListener, which reads a ScreenshotView's presenter and
 * model. With the right pair it logs under the "Jackpot" tag, dismisses the dialog and runs the
 * presenter's action. With a model or presenter of the wrong type it throws ClassCastException,
 * and neither the dismissal nor the action happens.
 */
package screenshot

import android.app.Activity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import presentation.Presenter

@RunWith(RobolectricTestRunner::class)
class ScreenshotClickListenerTest {
    private val view = ScreenshotView(Robolectric.buildActivity(Activity::class.java).setup().get())
    private var wrote = false

    @Test
    fun writeClickLogsDismissesAndRunsTheWriteAction() {
        view.presenter = Presenter { wrote = true }
        view.model = ScreenshotPayload("file:///shot.png")
        view.show()
        ScreenshotClickListener(view).onClick(null)
        assertTrue(wrote)
        assertFalse(view.isShowing)
        // Exactly one "Jackpot" log line is expected, and it names the write event.
        assertTrue(ShadowLog.getLogsForTag("Jackpot").single().msg.contains("sdk_screenshot_write"))
    }

    @Test
    fun aWrongModelOrPresenterThrowsAndKeepsTheDialogOpen() {
        view.show()
        view.presenter = Presenter { wrote = true }
        view.model = "file:///shot.png"
        // A String model fails the cast, and so does a String presenter below.
        assertThrows(ClassCastException::class.java) { ScreenshotClickListener(view).onClick(null) }
        view.presenter = "presenter"
        view.model = ScreenshotPayload("file:///shot.png")
        assertThrows(ClassCastException::class.java) { ScreenshotClickListener(view).onClick(null) }
        assertTrue(view.isShowing)
        assertFalse(wrote)
    }
}
