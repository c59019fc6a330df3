/*
 * Parses a JSON array of board keys with Gson. It returns an empty list when parsing throws or
 * when Gson yields null, which the `!!` turns into a caught exception.
 */
package app.keyboard

import com.google.gson.Gson
import com.zero.raltavo.entity.BoardKey

object KeyListJson {
    val gson = Gson()

    fun parseKeyList(text: String?): List<BoardKey> {
        return try {
            val type = BoardKeyListType().type
            gson.fromJson<List<BoardKey>>(text, type)!!
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun parse(text: String?) = parseKeyList(text)
}
