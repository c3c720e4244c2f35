package session

import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge

/**
 * The lounge of this session, set by the module's host. session() is a short form of instance.lounge.
 */
class AppSession {
    var lounge = SimpleLounge("")

    companion object {
        val instance = AppSession()

        fun session(): SimpleLounge = instance.lounge
    }
}
