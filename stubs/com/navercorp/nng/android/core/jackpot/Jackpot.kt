// Stand-in for the analytics sender of a sibling module that is not served: send writes the event
// to the log under the tag "Jackpot".
package com.navercorp.nng.android.core.jackpot

import android.util.Log

enum class JackpotSendType { DIRECT }

enum class JackpotType { DIRECT }

class JackpotLog {
    val fields = HashMap<String, Any>()
    val customFields = HashMap<String, Any>()

    fun send(type: JackpotSendType) {
        Log.i("Jackpot", "$type log $fields $customFields")
    }
}

class JackpotEvent {
    val attributes = HashMap<String, Any?>()
    val extras = HashMap<String, Any?>()

    fun send(type: JackpotType) {
        Log.i("Jackpot", "$type event $attributes $extras")
    }
}
