/*
 * Mutable pair of act and code strings, both null until set.
 */
package entity

 class ReportTuple {
    var act: String? = null
    var code: String? = null
 }
