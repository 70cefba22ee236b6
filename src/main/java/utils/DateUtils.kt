/*
 * Formats and parses dates through one SimpleDateFormat per thread, held in a ThreadLocal and
 * created lazily on first use. Every formatting or parsing method first calls applyPattern on that
 * per-thread instance and only then formats or parses, so the pattern has to be set immediately
 * before each use. The higher-level helpers build on these: the three-argument dateFormat chains
 * getDateMillis into the two-argument dateFormat, and isToday relies on the pattern left behind by
 * the formatting call it makes.
 */
package utils

import com.zm.common.Kue
import configs.getSp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {

    /**
     * Each thread gets its own formatter, because applyPattern mutates the instance and a shared
     * one would let one call's pattern leak into another thread's format or parse.
     */
    private val SIMPLE_DATE_FORMAT = ThreadLocal<SimpleDateFormat>()

    private val dateFormat: SimpleDateFormat
        get() {
            var cache: SimpleDateFormat? = SIMPLE_DATE_FORMAT.get()
            if (null == cache) {
                cache = SimpleDateFormat()
                SIMPLE_DATE_FORMAT.set(cache)
            }
            return cache
        }

    fun getCurrentDate(pattern: String): String {
        dateFormat.applyPattern(pattern)
        val currentDate = Date(System.currentTimeMillis())
        return dateFormat.format(currentDate)
    }

    fun getCurrentDay(): String {
        dateFormat.applyPattern("yyyy-MM-dd")
        val currentDate = Date(System.currentTimeMillis())
        return dateFormat.format(currentDate)
    }

    fun getTime(time: Long): String {
        dateFormat.applyPattern("yyyy年MM月dd日 HH:mm")
        val date = Date(time)
        return dateFormat.format(date)
    }

    fun getDay(time: Long): String {
        dateFormat.applyPattern("yyyy-MM-dd")
        val date = Date(time)
        return dateFormat.format(date)
    }

    fun getCurrentDay(pattern: String): String {
        dateFormat.applyPattern(pattern)
        val currentDate = Date(System.currentTimeMillis())
        return dateFormat.format(currentDate)
    }

    //根据字符串时间 获取Millis
    fun getDateMillis(dateString: String, pattern: String): Long {
        var date: Date
        val millis: Long = 0
        dateFormat.applyPattern(pattern)
        try {
            // On a parse failure the stack trace is printed and the method falls through to return
            // 0, which callers treat as the failure marker.
            date = dateFormat.parse(dateString)
            return date.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return millis
    }


    //根据格式转换日期类型返回
    fun dateFormat(millis: Long, pattern: String): String {
        dateFormat.applyPattern(pattern)
        val date = Date(millis)
        return dateFormat.format(date)
    }

    //根据格式->格式时间
    fun dateFormat(dateString: String, oldPattern: String, newPattern: String): String {
        val millis = getDateMillis(dateString, oldPattern)
        // Because 0 is the failure marker, a string that parses to exactly epoch 0 is also
        // returned unchanged instead of being reformatted.
        return if (0L != millis) {
            dateFormat(millis, newPattern)
        } else dateString//如果millis为0 输入日期又错误 把原日期返回
    }

    fun isToday(millis: Long): Boolean {
        var isToday = false
        try {
            val dateString = dateFormat(millis, "yyyy-MM-dd")
            val now = Calendar.getInstance()
            now.time = Date(System.currentTimeMillis())//当前时间

            val paramDate = Calendar.getInstance()
            // Parses with the yyyy-MM-dd pattern just applied by dateFormat(millis, ...), which
            // drops the time of day before the year and day-of-year comparison.
            paramDate.time = dateFormat.parse(dateString)

            isToday = paramDate[Calendar.YEAR] == now[Calendar.YEAR]
                    && paramDate[Calendar.DAY_OF_YEAR] - now[Calendar.DAY_OF_YEAR] == 0
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return isToday
    }

    fun isTodayFirst(spName: String): Boolean {
        val date = getSp(Kue.kue).getString(spName, "")
        // True when nothing is stored under spName (the default is an empty string) or when the
        // stored day differs from today's yyyy-MM-dd; it uses its own formatter rather than the
        // thread-local one.
        return (date ?: "") != SimpleDateFormat("yyyy-MM-dd").format(Date())

    }

}
