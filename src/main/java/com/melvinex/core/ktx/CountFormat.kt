package com.melvinex.core.ktx

/**
 * 播放量、点赞数等计数的展示文案：
 * 不足一万原样显示，一万起以“万”为单位，一亿起以“亿”为单位，保留一位小数（舍去，不进位），
 * 小数为0时省略，例如 9999 → "9999"，12345 → "1.2万"，100000000 → "1亿"。
 * 负数按0显示。
 */
fun Long.formatCountLong(): String {
    val count = if (this < 0) 0L else this
    return when {
        count >= 100_000_000L -> formatUnit(count, 100_000_000L) + "亿"
        count >= 10_000L -> formatUnit(count, 10_000L) + "万"
        else -> count.toString()
    }
}

/**
 * 分值/热度的展示文案：一万以下保留一位小数（四舍五入，小数为0时省略），
 * 一万起与 [formatCountLong] 相同按“万”“亿”显示。例如 9.56f → "9.6"，8.0f → "8"。
 */
fun formatCountFloat(value: Float): String {
    if (value.isNaN() || value < 0f) {
        return "0"
    }
    if (value >= 10_000f) {
        return value.toLong().formatCountLong()
    }
    val tenths = Math.round(value * 10.0)
    return if (tenths % 10 == 0L) (tenths / 10).toString() else "${tenths / 10}.${tenths % 10}"
}

/**
 * count/unit with one decimal, cut off rather than rounded, so 99_999_999 stays "9999.9" and
 * never reads as "10000".
 */
private fun formatUnit(count: Long, unit: Long): String {
    val tenths = count / (unit / 10)
    val whole = tenths / 10
    val decimal = tenths % 10
    return if (decimal == 0L) whole.toString() else "$whole.$decimal"
}
