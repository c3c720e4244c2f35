package analytics

/**
 * The logged scenes, each with the scene id that the log carries.
 */
enum class AnalyticsEvent(val sceneId: String) {
    SCREENSHOT_WRITE("screenshot"),
    ARTICLE_LIST_DETAIL("article_list"),
    WRITE_SELECT_BOARD("feed_write"),
    BOARD_LIST_SELECT("board_list")
}
