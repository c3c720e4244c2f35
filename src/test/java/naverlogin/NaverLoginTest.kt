/*
 * Robolectric tests for NaverLogin's set-up, login, logout and token refresh. The fake
 * AfterLoginProcessor records each call and answers its callback with true at once, so the event
 * order shows when the after-login step runs against the set-up and login callbacks. reset()
 * clears NaverLoginClient's instance field and logs out of the SDK, so each test starts
 * uninitialized and logged out.
 */
package naverlogin

import android.webkit.CookieManager
import com.navercorp.nid.NaverIdLoginSDK
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NaverLoginTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = ArrayList<String>()
    private val processor = object : AfterLoginProcessor {
        override fun addCallback(callback: (Boolean) -> Unit) {
            events.add("after")
            callback(true)
        }

        override fun processAfterLogin() {
            events.add("process")
        }
    }

    @Before
    fun reset() {
        // instance is a static field, so set() takes a null receiver, and the value null clears
        // it.
        NaverLoginClient::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        NaverIdLoginSDK.logout()
    }

    private fun initialize(secret: String = "secret") {
        // The set-up result reaches the callback as "setup true" or "setup false" once the looper
        // is idled.
        NaverLogin.initialize(context, "client", secret, processor) { events.add("setup $it") }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun loginEndsTrueThroughTheAfterProcessor() {
        initialize()
        NaverLogin.login(context) { events.add("login $it") }
        // The after step runs before set-up reports, and login reports after both.
        assertEquals(listOf("after", "setup true", "login true"), events)
        assertTrue(NaverLogin.isLoggedIn(context))
    }

    @Test
    fun callsBeforeSetUpThrow() {
        // Unlike initialize(), this passes no callback and does not idle the looper.
        NaverLogin.initialize(context, "client", "secret", processor, null)
        val error = assertThrows(IllegalStateException::class.java) { NaverLogin.login(context, null) }
        assertEquals("Not Initialized NaverLogin", error.message)
        assertFalse(NaverLogin.isLoggedIn(context))
    }

    @Test
    fun aFailedLoginCallsNothing() {
        // An empty secret makes login fail. Nothing is recorded, not even the after step or
        // set-up's own report.
        initialize(secret = "")
        NaverLogin.login(context) { events.add("login $it") }
        assertEquals(emptyList<String>(), events)
        assertFalse(NaverLogin.isLoggedIn(context))
    }

    @Test
    fun ensureLoggedInLogsInOnlyWhenNeeded() {
        initialize()
        NaverLogin.ensureLoggedIn(context) { events.add("first $it") }
        NaverLogin.ensureLoggedIn(context) { events.add("second $it") }
        // The second call finds the existing login and reports true without running the after step
        // again.
        assertEquals(listOf("after", "setup true", "first true", "second true"), events)
    }

    @Test
    fun logoutDropsTheTokenAndCookiesAndRunsTheAfterWork() {
        initialize()
        NaverLogin.login(context, null)
        CookieManager.getInstance().setCookie("https://nid.example.com", "session=1")
        events.clear()
        NaverLogin.logout(context)
        assertFalse(NaverLogin.isLoggedIn(context))
        // After logout the token reads as an empty string, not null.
        assertEquals("", NaverLogin.getAccessToken(context))
        assertEquals(listOf("process"), events)
        assertNull(CookieManager.getInstance().getCookie("https://nid.example.com"))
    }

    /**
     * The latch waits up to 10 seconds for the callback from whichever thread calls it. The assert
     * fails the test on a timeout.
     */
    private fun refresh(): Boolean {
        val done = CountDownLatch(1)
        var result = false
        NaverLogin.refreshTokenIfPossible(context) {
            result = it
            done.countDown()
        }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return result
    }

    @Test
    fun refreshCallsBackTrueWithANewTokenAndFalseWithoutOne() {
        initialize()
        // With no login there is no token, so the refresh reports false.
        assertFalse(refresh())
        NaverLogin.login(context, null)
        val old = NaverLogin.getAccessToken(context)
        assertTrue(refresh())
        assertNotEquals(old, NaverLogin.getAccessToken(context))
    }
}
