/*
 * Pairs one BigDataDevice with a list of BigDataEntity items in a single object.
 */
package entity

data class BigDataBody (
        val device: BigDataDevice,
        val data: List<BigDataEntity>
)
