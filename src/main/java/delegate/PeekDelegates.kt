package delegate

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegates for the peek sizes of bottom sheets.
 */
object PeekDelegates {

    /**
     * An Int property that starts at 0 (no size set yet) and keeps what is written to it.
     */
    fun intDelegate(): ReadWriteProperty<Any?, Int> = IntHolder()

    private class IntHolder : ReadWriteProperty<Any?, Int> {
        private var value = 0

        override fun getValue(thisRef: Any?, property: KProperty<*>): Int = value

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            this.value = value
        }
    }
}
