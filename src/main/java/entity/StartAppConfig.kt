/*
 * Carries two integer settings, delay and period, as a BaseEntity subclass.
 */
package entity

data class StartAppConfig(val delay: Int, val period: Int):BaseEntity()
