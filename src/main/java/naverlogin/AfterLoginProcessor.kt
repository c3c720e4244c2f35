package naverlogin

/**
 * Handed in by the caller with NaverLogin.initialize: the caller's own work after a login or logout.
 */
interface AfterLoginProcessor {
    /** Runs callback once the caller's own after-login work is done. */
    fun addCallback(callback: (Boolean) -> Unit)

    fun processAfterLogin()
}
