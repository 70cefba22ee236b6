package entity

import org.json.JSONArray

class ParamsConverter {


    /**
     * Throws JSONException if value is not a JSON array. Reverses storeParamsToString.
     */
    fun getParamsFromString(value: String): List<String> {
        val jsonArray = JSONArray(value)
        val list = ArrayList<String>()
        for (i in 0 until jsonArray.length()) {
            val url = jsonArray.getString(i)
            list.add(url)
        }
        return list
    }

    /**
     * An empty list yields "[]".
     */
    fun storeParamsToString(list: List<String>): String {
        val jsonArray = JSONArray()
        for (str in list) {
            jsonArray.put(str)
        }
        return jsonArray.toString()
    }
}
