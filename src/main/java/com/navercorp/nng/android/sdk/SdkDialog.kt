package com.navercorp.nng.android.sdk

import android.app.AlertDialog
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import session.AppSession

object SdkDialog {
    /**
     * Asks in the host's activity: yes hands the session's lounge to onConfirm, no calls onCancel.
     */
    fun confirm(message: String, onConfirm: (SimpleLounge) -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(AppGlobals.activity)
            .setMessage(message)
            .setPositiveButton("예") { _, _ -> onConfirm(AppSession.session()) }
            .setNegativeButton("아니오") { _, _ -> onCancel() }
            .show()
    }
}
