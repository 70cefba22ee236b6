/*
 * Every field is a var with a default, so it can be built without arguments.
 */
package entity

data class BigDataReportEntity (
        var id: Int = 0,
        var act: String = "",
        var code: String = ""
)
