/*
 * Robolectric tests for GoogleSignInHandler's sign-in and sign-out, run against a shadow
 * credential manager whose accounts list each test fills or leaves empty. Every callback call is
 * stored in results as one string, so a whole run can be compared as a single list. The accounts
 * list and the running flag are shared static state. reset() clears both before each test so
 * nothing carries over. Credential results arrive through the main looper, so tests idle it before
 * asserting.
 */
package io.thebackend.googlelogin

import android.app.Activity
import android.os.Bundle
import androidx.credentials.Credential
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PasswordCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import device.ShadowCredentialManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GoogleSignInHandlerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val results = ArrayList<String>()
    private val callback = object : IGoogleSignInCallback {
        override fun onSignInResult(isSuccess: Boolean, errorMsg: String, token: String) {
            // Builds "in success|error|token". An empty error or token leaves nothing between the
            // bars, as in "in true||" followed by the token.
            results.add("in $isSuccess|$errorMsg|$token")
        }

        override fun onSignOutResult(isSuccess: Boolean, errorMsg: String) {
            results.add("out $isSuccess|$errorMsg")
        }
    }

    @Before
    fun reset() {
        ShadowCredentialManager.accounts.clear()
        GoogleSignInHandler.setIsRunning(false)
    }

    @Test
    fun signInHandsTheTokenMadeForTheAccountAndClientId() {
        ShadowCredentialManager.accounts.add("player@example.com")
        GoogleSignInHandler.signIn(activity, "server-1", callback)
        // The credential request answers on the main looper, so results stays empty until the
        // looper is idled.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("in true||" + ShadowCredentialManager.makeIdToken("player@example.com", "server-1")), results)
    }

    @Test
    fun signInErrorsReachTheCallback() {
        // A null activity is refused at once, so this message is present without idling the
        // looper.
        GoogleSignInHandler.signIn(null, "server-1", callback)
        assertEquals("in false|signIn. Activity is NULL!!|", results.removeAt(0))

        GoogleSignInHandler.signIn(activity, "server-1", callback)
        ShadowLooper.idleMainLooper()
        // With no accounts added, the shadow has no credentials, and the exception's message is
        // carried into errorMsg.
        assertEquals("in false|signIn. GetCredentialException: No credentials available|", results.removeAt(0))
    }

    @Test
    fun aCallWhileARequestRunsIsRefusedAndLeavesTheGuard() {
        ShadowCredentialManager.accounts.add("player@example.com")
        // With the flag already set, sign-in is refused. The sign-out after it is refused too,
        // which shows that the refused sign-in left the flag set.
        GoogleSignInHandler.setIsRunning(true)
        GoogleSignInHandler.signIn(activity, "server-1", callback)
        GoogleSignInHandler.signOut(activity, callback)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("in false|signIn. GoogleSignInHandler already is running!!|",
            "out false|signOut. GoogleSignInHandler is running!!"), results)
    }

    @Test
    fun aResponseOfAnotherKindOrTypeFails() {
        // parseSignInResult is private, so it is reached by reflection and invoked with a null
        // receiver, as a static method.
        val parse = GoogleSignInHandler::class.java.getDeclaredMethod("parseSignInResult", GetCredentialResponse::class.java)
        fun result(credential: Credential): String {
            val r = parse.invoke(null, GetCredentialResponse(credential))
            // The returned object's isSuccess and errorMsg are read as public fields by name.
            fun field(name: String) = r.javaClass.getField(name).apply { isAccessible = true }.get(r)
            return "${field("isSuccess")}|${field("errorMsg")}"
        }
        assertEquals("false|This is NOT CustomCredential", result(PasswordCredential("player", "password")))
        assertEquals("false|This is NOT GoogleIdTokenCredential type.", result(CustomCredential("other", Bundle())))
        // The right credential type with an empty Bundle fails while the token is built. The
        // NullPointerException is caught and its text becomes errorMsg.
        assertEquals("false|handleSignIn. Exception: java.lang.NullPointerException",
            result(CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, Bundle())))
    }

    @Test
    fun signOutSucceeds() {
        GoogleSignInHandler.signOut(activity, callback)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("out true|"), results)
    }
}
