/*
 * Converts string lists to and from JSON array text with org.json, so the two methods round-trip a
 * list.
 */
package entity

import org.json.JSONArray

class ParamsConverter {


    /**
     * Throws JSONException when value does not parse as a JSON array.
     */
    fun getParamsFromString(value: String): List<String> {
        val jsonArray = JSONArray(value)
        val list = ArrayList<String>()
        for (i in 0 until jsonArray.length()) {
            list.add(jsonArray.getString(i))
        }
        return list
    }

    /**
     * An empty list yields "[]".
     */
    fun storeParamsToString(list: List<String>): String {
        val jsonArray = JSONArray()
        for (param in list) {
            jsonArray.put(param)
        }
        return jsonArray.toString()
    }
}
