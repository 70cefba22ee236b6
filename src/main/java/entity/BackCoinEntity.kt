/*
 * Holds two integers, get_coin and times, in a data class extending BaseEntity.
 */
package entity

data class BackCoinEntity (val get_coin: Int, val times: Int) : BaseEntity()
