/*
 * Turns primitives into their Java wrapper objects. The functions are internal but marked
 * @PublishedApi, so public inline code can call them. Boolean and Byte go through valueOf, which
 * hands out shared cached instances, so equal inputs can give the very same object.
 */
@file:JvmName("BoxingKt")
@file:Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")

package boxing

@PublishedApi
internal fun boxBoolean(primitive: Boolean): java.lang.Boolean = java.lang.Boolean.valueOf(primitive) as java.lang.Boolean

@PublishedApi
internal fun boxByte(primitive: Byte): java.lang.Byte = java.lang.Byte.valueOf(primitive) as java.lang.Byte

// The remaining helpers always allocate a new box instead of using the value caches.
@PublishedApi
internal fun boxChar(primitive: Char): java.lang.Character = java.lang.Character(primitive)

@PublishedApi
internal fun boxDouble(primitive: Double): java.lang.Double = java.lang.Double(primitive)

@PublishedApi
internal fun boxFloat(primitive: Float): java.lang.Float = java.lang.Float(primitive)

@PublishedApi
internal fun boxInt(primitive: Int): java.lang.Integer = java.lang.Integer(primitive)

@PublishedApi
internal fun boxLong(primitive: Long): java.lang.Long = java.lang.Long(primitive)

@PublishedApi
internal fun boxShort(primitive: Short): java.lang.Short = java.lang.Short(primitive)
