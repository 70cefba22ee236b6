/*
 * Holds one paper list entry; most fields default to zero, empty or false, class_id defaults to 1,
 * and Serializable permits Java serialization.
 */
package entity

import java.io.Serializable

data class PaperListData(
    var id: Int = 0,
    var name: String = "",
    var class_id: Int = 1,
    var pic: String = "",
    var url: String = "",
    var source: String = "",
    var preface: String = "",
    var list_thumb_image: String = "",
    var is_collect: Int = 0,
    var ad_frame: Boolean = false,
    var load_ad_failed: Boolean = false
) : Serializable
