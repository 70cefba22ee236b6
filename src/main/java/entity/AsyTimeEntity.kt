/*
 * Holds timing values and on/off switches as integer fields in a data class extending BaseEntity.
 */
package entity

/**
 * Only widget_time and model_time may be omitted or null, defaulting to -1.
 */
data class AsyTimeEntity(val widget_time: Int? = -1,
                         val model_time: Int? = -1,
                         val lock_interval_time: Int,
                         val lock_player: Int,
                         val mp3_file: Int,
                         val mp3_master_switch: Int,
                         val support_one_pixel: Int /* 是不是开启1像素功能 1是开启 0是关闭 */,
                         val unlock_player: Int) : BaseEntity()
