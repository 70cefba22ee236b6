/*
 * Wraps a single integer credit field in a data class extending BaseEntity.
 */
package entity

data class BalanceEntity (
        val credit: Int) : BaseEntity()
