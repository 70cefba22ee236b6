/*
 * Checks run in order, so VIP wins over remaining uses; for example module 3, not VIP, 0 left
 * gives 0.
 */
package configs

object FKUtils {
    /**
     * Decides what a use of a paid module leads to: 1 a full use (VIP), 2 a trial (uses left),
     * and with no uses left -1 (the no-uses tip) for module 1 (clothing), 0 (the VIP page) otherwise.
     */
    fun openVipPage(module: Int, isVip: Boolean, remainingTimes: Int): Int = when {
        isVip -> 1
        remainingTimes > 0 -> 2
        module == 1 -> -1
        else -> 0
    }
}
