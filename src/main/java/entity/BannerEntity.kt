/*
 * Holds one banner record as an integer id and five non-null strings.
 */
package entity

data class BannerEntity(val created_at: String,
                        val id: Int,
                        val img: String,
                        val link: String,
                        val name: String,
                        val pos: String)
