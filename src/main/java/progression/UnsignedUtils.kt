/*
 * Finds the last value a stepped Int or Long progression reaches at or before its end bound. Each
 * helper takes the difference of the bounds modulo the step's size and moves end toward start by
 * that much, so the result lies on start's step grid.
 */
package progression

internal fun uintDifferenceModulo(
  value: UInt,
  other: UInt,
  modulus: UInt
): UInt
{
  // Gives (value - other) mod modulus; e.g. 7, 3, 5 gives remainders 2 and 3, the difference
  // wraps, and adding 5 wraps back to 4.
  val remainderValue: UInt = value % modulus
  val remainderOther: UInt = other % modulus
  val difference: UInt = remainderValue - remainderOther
	return if (remainderValue < remainderOther) difference + modulus else difference
}

internal fun ulongDifferenceModulo(
  value: ULong,
  other: ULong,
  modulus: ULong
): ULong
{
  val remainderValue: ULong = value % modulus
  val remainderOther: ULong = other % modulus
  val difference: ULong = remainderValue - remainderOther
	return if (remainderValue < remainderOther) difference + modulus else difference
}

@PublishedApi
@SinceKotlin("1.3")
internal fun longProgressionLast(
  start: Long,
  end: Long,
  step: Long
): Long
{
  var last: Long = end
	if (step > 0L) {
		if (start.toULong() < end.toULong()) {
			last = (end.toULong() - ulongDifferenceModulo(end.toULong(), start.toULong(), step.toULong())).toLong()
		}
	} else if (step < 0L) {
		if (start.toULong() > end.toULong()) {
			last = (end.toULong() + ulongDifferenceModulo(start.toULong(), end.toULong(), (-step).toULong())).toLong()
		}
	} else {
		throw IllegalArgumentException("Step is zero.")
	}

	return last
}

@PublishedApi
@SinceKotlin("1.3")
internal fun intProgressionLast(
  start: Int,
  end: Int,
  step: Int
): Int
{
  var last: Int = end
	if (step > 0) {
		if (start.toUInt() < end.toUInt()) {
			// Example: start 1, end 10, step 4 gives remainder 1, so last is 9 (1, 5, 9).
			last = (end.toUInt() - uintDifferenceModulo(end.toUInt(), start.toUInt(), step.toUInt())).toInt()
		}
	} else if (step < 0) {
		if (start.toUInt() > end.toUInt()) {
			// Example: start 10, end 1, step -4 gives remainder 1, so last is 2 (10, 6, 2).
			last = (end.toUInt() + uintDifferenceModulo(start.toUInt(), end.toUInt(), (-step).toUInt())).toInt()
		}
	} else {
		throw IllegalArgumentException("Step is zero.")
	}

	return last
}
