package entity

/**
 * Describe 接口内容对应的实体
 *
 */
data class CalendarEntity(val yellow_calendar: YellowCalendar? = null,
                          val icon_conf: List<IconConfig>? = null) {


}
