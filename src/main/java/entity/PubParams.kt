/*
 * Pairs a Meta with a string-keyed data map whose values may be null.
 */
package entity

data class PubParams (
val meta: Meta,
val data: Map<String,Any?>
)
