/*
 * Holds a VIP flag and a remaining-times count.
 */
package entity

class UserLimitBean(private val is_vip: Int, val remaining_times: Int){
    /**
     * Returns the private is_vip constructor value as an Int.
     */
    fun is_vip():Int{
        return is_vip
    }
}
