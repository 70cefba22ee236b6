/*
 * Immutable reward result with amount, image, level and success flag.
 */
package entity

data class ShoesRewardEntity(
    val amount: Int,
    val img: String,
    val level: Int,
    val success: Boolean
)
