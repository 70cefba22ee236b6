/*
 * Debounces clicks with one shared timestamp: isFastClick returns true only when 1000 ms or more
 * have passed since its previous call, and every call restarts that window.
 */
package utils

object ViewClickUtils {

    /**
     * 上次点击时间
     */
    private var lastClickTime: Long = 0

    /**
     * 最短点击延迟时间
     */
    private const val MIN_CLICK_DELAY_TIME = 1000

    /**
     * 距上次点击是否已超过最短点击延迟时间
     */
    fun isFastClick(): Boolean {
        var flag = false
        val currentTime = System.currentTimeMillis()
        val delta = currentTime - lastClickTime
        if (delta >= MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        lastClickTime = currentTime
        return flag
    }

}
