package app.util

object MathUtil {
    /** [value] limited to the range [min]..[max]. */
    @JvmStatic
    fun clampInt(value: Int, min: Int, max: Int): Int = if (value < min) min else if (value > max) max else value
}
