/*
 * A Gson type token that keeps List<BoardKey> past type erasure.
 */
package app.keyboard

import com.google.gson.reflect.TypeToken
import com.zero.raltavo.entity.BoardKey

class BoardKeyListType : TypeToken<List<BoardKey>>()
