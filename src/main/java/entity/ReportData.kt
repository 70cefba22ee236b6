/*
 * Holds a nullable list of ReportTuple entries, null until assigned.
 */
package entity

class ReportData {
     var data: List<ReportTuple>? = null
}
