/*
 * Models one keyboard entry: a key whose value is text, possibly with ${...} placeholders, or a
 * folder holding nested keys. The two factory functions set exactly one of value and folder. The
 * flag properties test for a value that is exactly one of the companion's placeholder constants.
 * Equality and hashing use only id, key, value and color.
 */
package com.zero.raltavo.entity

class BoardKey(
    var id: String,
    var key: String,
    var value: String?,
    var color: String?,
    val folder: MutableList<BoardKey>?
) {

    companion object {
        /**
         * A sample template: the four options are separated by wordSeparator.
         */
        const val sequentialVariable = "\${sequential:text0@&+text1@&+text2@&+text3}"
        const val randomVariable = "\${random:text0@&+text1@&+text2@&+text3}"
        const val tabVariable = "\${tab}"
        const val newLineVariable = "\${newLine}"
        const val clipboardVariable = "\${clipboard}"
        const val selectAllVariable = "\${selectAll}"
        const val copyVariable = "\${copy}"
        const val upVariable = "\${up}"
        const val downVariable = "\${down}"
        const val leftVariable = "\${left}"
        const val rightVariable = "\${right}"
        const val arrowVariable = "\${up|down|left|right}"
        const val cursorPositionVariable = "\${cursor}"
        const val dateVariable = "\${date:\"dd-MM-yyyy HH:mm\"}"
        const val relativeDateVariable = "\${date:\"dd-MM-yyyy HH:mm\", addSeconds: \"86400\"}"
        const val wordSeparator = "@&+"

        /**
         * getDateVariable("HH:mm") yields ${date:"HH:mm"}, the same shape as dateVariable.
         */
        fun getDateVariable(pattern: String) = "\${date:\"$pattern\"}"

        fun createFolder(id: String, key: String, folder: MutableList<BoardKey>, color: String?) = BoardKey(id, key, null, color, folder)

        fun createKey(id: String, key: String, value: String, color: String?) = BoardKey(id, key, value, color, null)
    }

    /**
     * Gives "" in place of a null color.
     */
    val wrappedColor get() = this.color ?: ""

    /**
     * When folder is null this returns a new empty list on each read, so adding to it does not
     * change the key.
     */
    val wrappedFolder get() = this.folder ?: ArrayList()

    /**
     * True only for an exact match: a value with other text around ${copy} gives false, and so do
     * the other flags below.
     */
    val copy: Boolean get() = this.value == copyVariable

    val selectAll: Boolean get() = this.value == selectAllVariable

    val up: Boolean get() = this.value == upVariable

    val down: Boolean get() = this.value == downVariable

    val left: Boolean get() = this.value == leftVariable

    val right: Boolean get() = this.value == rightVariable

    // The folder contents are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BoardKey

        if (id != other.id) return false
        if (key != other.key) return false
        if (value != other.value) return false
        if (color != other.color) return false

        return true
    }

    override fun hashCode(): Int {
        // Built from the same four fields as equals, so two keys with different folder contents
        // but the same fields hash alike.
        var result = id.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        return result
    }
}
