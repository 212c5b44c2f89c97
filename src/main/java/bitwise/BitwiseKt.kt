/*
 * Bitwise and, or, xor and not for Byte and Short. Each widens to Int, applies the Int operator
 * and truncates the result back to the narrow type.
 */
@file:JvmName("BitwiseKt")
@file:Suppress("NOTHING_TO_INLINE")

package bitwise

inline fun Byte.andByte(other: Byte): Byte = (this.toInt() and other.toInt()).toByte()

inline fun Short.andShort(other: Short): Short = (this.toInt() and other.toInt()).toShort()

/**
 * Example: 15 (0x0F) inverts to Int -16, whose low byte 0xF0 is Byte -16.
 */
inline fun Byte.inverseByte(): Byte = this.toInt().inv().toByte()

inline fun Short.inverseShort(): Short = this.toInt().inv().toShort()

inline fun Byte.orByte(other: Byte): Byte = (this.toInt() or other.toInt()).toByte()

inline fun Short.orShort(other: Short): Short = (this.toInt() or other.toInt()).toShort()

inline fun Byte.xorByte(other: Byte): Byte = (this.toInt() xor other.toInt()).toByte()

inline fun Short.xorShort(other: Short): Short = (this.toInt() xor other.toInt()).toShort()
