package io.thebackend.googlelogin

import android.app.Activity
import android.os.Bundle
import b0.J_2
import b0.M_2
import b0.f_2
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import r2.b_2

@RunWith(RobolectricTestRunner::class)
class GoogleSignInHandlerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val results = ArrayList<String>()
    private val callback = object : IGoogleSignInCallback {
        override fun onSignInResult(isSuccess: Boolean, errorMsg: String, token: String) {
            results.add("in $isSuccess|$errorMsg|$token")
        }

        override fun onSignOutResult(isSuccess: Boolean, errorMsg: String) {
            results.add("out $isSuccess|$errorMsg")
        }
    }

    @Before
    fun reset() {
        f_2.accounts.clear()
        GoogleSignInHandler.setIsRunning(false)
    }

    @Test
    fun signInHandsTheTokenMadeForTheAccountAndClientId() {
        f_2.accounts.add("player@example.com")
        GoogleSignInHandler.signIn(activity, "server-1", callback)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("in true||" + b_2.makeIdToken("player@example.com", "server-1")), results)
    }

    @Test
    fun signInErrorsReachTheCallback() {
        GoogleSignInHandler.signIn(null, "server-1", callback)
        assertEquals("in false|signIn. Activity is NULL!!|", results.removeAt(0))

        GoogleSignInHandler.signIn(activity, "server-1", callback)
        ShadowLooper.idleMainLooper()
        assertEquals("in false|signIn. GetCredentialException: No credentials available|", results.removeAt(0))
    }

    @Test
    fun aCallWhileARequestRunsIsRefusedAndLeavesTheGuard() {
        f_2.accounts.add("player@example.com")
        GoogleSignInHandler.setIsRunning(true)
        GoogleSignInHandler.signIn(activity, "server-1", callback)
        GoogleSignInHandler.signOut(activity, callback)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("in false|signIn. GoogleSignInHandler already is running!!|",
            "out false|signOut. GoogleSignInHandler is running!!"), results)
    }

    @Test
    fun aResponseOfAnotherKindOrTypeFails() {
        val parse = GoogleSignInHandler::class.java.getDeclaredMethod("parseSignInResult", M_2::class.java)
        fun result(credential: Any): String {
            val r = parse.invoke(null, M_2(credential))
            fun field(name: String) = r.javaClass.getField(name).apply { isAccessible = true }.get(r)
            return "${field("isSuccess")}|${field("errorMsg")}"
        }
        assertEquals("false|This is NOT CustomCredential", result("password"))
        assertEquals("false|This is NOT GoogleIdTokenCredential type.", result(J_2("other", Bundle())))
        assertEquals("false|handleSignIn. Exception: No ID token in the credential data", result(J_2(b_2.TYPE, Bundle())))
    }

    @Test
    fun signOutSucceeds() {
        GoogleSignInHandler.signOut(activity, callback)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("out true|"), results)
    }
}
