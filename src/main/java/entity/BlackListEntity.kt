/*
 * Holds a list of strings and a map from string keys to string lists.
 */
package entity

data class BlackListEntity (
        val act_list: ArrayList<String>,
        val en_list: HashMap<String, ArrayList<String>>
)
