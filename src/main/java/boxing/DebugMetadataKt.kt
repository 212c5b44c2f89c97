/*
 * Reads the DebugMetadata annotation on a coroutine continuation class to rebuild a stack frame
 * and the spilled-variable mapping for the current suspension point. Both readers fetch the
 * annotation and reject newer metadata versions. They then use getLabel as an index into the
 * annotation's arrays, and ModuleNameResolver supplies the module prefix.
 */
@file:JvmName("DebugMetadataKt")
@file:Suppress(
    "INVISIBLE_MEMBER",
    "INVISIBLE_REFERENCE",
    "EXPOSED_RECEIVER_TYPE",
    "EXPOSED_FUNCTION_RETURN_TYPE",
    "EXTENSION_SHADOWED_BY_MEMBER"
)

package boxing

import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

const val VERSION = 1

fun checkDebugMetadataVersion(expected: Int, actual: Int) {
    // Only a version above the expected one fails: with VERSION 1, metadata version 2 throws,
    // while 0 or 1 pass.
    if (actual > expected) {
        throw IllegalStateException("Debug metadata version mismatch. Expected: $expected, got $actual. Please update the Kotlin standard library.")
    }
}

fun BaseContinuationImpl.getDebugMetadata(): DebugMetadata? =
    javaClass.getAnnotation(DebugMetadata::class.java)

// Reads the state machine's "label" field; -1 when it cannot be read.
fun BaseContinuationImpl.getLabel(): Int =
    try {
        // A missing or non-Int value counts as 0, and the stored value minus one is returned, so 3
        // yields 2 and 0 yields -1.
        val declaredField = javaClass.getDeclaredField("label")
        declaredField.isAccessible = true
        ((declaredField.get(this) as? Int) ?: 0) - 1
    } catch (e: Exception) {
        -1
    }

@JvmName("getSpilledVariableFieldMapping")
fun BaseContinuationImpl.getSpilledVariableFieldMapping(): Array<String>? {
    val debugMetadataAnnotation = getDebugMetadata() ?: return null
    checkDebugMetadataVersion(VERSION, debugMetadataAnnotation.version)
    val arrayList = ArrayList<String>()
    val label = getLabel()
    val indexToLabel = debugMetadataAnnotation.indexToLabel
    for (i in indexToLabel.indices) {
        // Builds a flat array of pairs, spilled field name then local name, for each slot whose
        // label matches; no match gives an empty array.
        if (indexToLabel[i] == label) {
            arrayList.add(debugMetadataAnnotation.spilled[i])
            arrayList.add(debugMetadataAnnotation.localNames[i])
        }
    }
    return arrayList.toTypedArray()
}

@JvmName("getStackTraceElement")
fun BaseContinuationImpl.getStackTraceElement(): StackTraceElement? {
    val debugMetadataAnnotation = getDebugMetadata() ?: return null
    checkDebugMetadataVersion(VERSION, debugMetadataAnnotation.version)
    val label = getLabel()
    val lineNumber = if (label < 0) -1 else debugMetadataAnnotation.lineNumbers[label]
    val moduleName = ModuleNameResolver.getModuleName(this)
    // With a module the class reads "module/ClassName"; otherwise it is the bare class name.
    val className = if (moduleName == null) {
        debugMetadataAnnotation.className
    } else {
        "$moduleName/${debugMetadataAnnotation.className}"
    }
    return StackTraceElement(className, debugMetadataAnnotation.methodName, debugMetadataAnnotation.sourceFile, lineNumber)
}
