package app.keyboard

import com.zero.raltavo.R

typealias KeyColor = ColorConfig

/**
 * The palette of keys and folders. [key] is what BoardKey.color stores; [colorRes] is the swatch,
 * list icon and folder colour; [tintRes] is drawn over it (check mark, key text); [background] is
 * the key's background on the keyboard.
 */
enum class ColorConfig(val key: String, val colorRes: Int, val tintRes: Int, val background: Int) {
    WHITE("white", R.color.palette_white, R.color.palette_text_dark, R.drawable.key_white),
    GRAY("gray", R.color.palette_gray, R.color.palette_text_light, R.drawable.key_gray),
    RED("red", R.color.palette_red, R.color.palette_text_light, R.drawable.key_red),
    ORANGE("orange", R.color.palette_orange, R.color.palette_text_light, R.drawable.key_orange),
    YELLOW("yellow", R.color.palette_yellow, R.color.palette_text_dark, R.drawable.key_yellow),
    GREEN("green", R.color.palette_green, R.color.palette_text_light, R.drawable.key_green),
    BLUE("blue", R.color.palette_blue, R.color.palette_text_light, R.drawable.key_blue),
    PURPLE("purple", R.color.palette_purple, R.color.palette_text_light, R.drawable.key_purple);

    val textColor: Int get() = tintRes

    val tintColor: Int get() = colorRes

    companion object {
        val colors: List<ColorConfig> = entries
        val whiteConfig = WHITE
        val DEFAULT = BLUE
        val DEFAULT_KEY = WHITE
        val DEFAULT_FOLDER = BLUE
        val FOLDER = BLUE
        val TEXT = GRAY

        fun fromKey(key: String?): ColorConfig? = entries.firstOrNull { it.key == key }

        fun fromColor(key: String): ColorConfig? = fromKey(key)
    }
}
