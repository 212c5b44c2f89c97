/*
 * Looks up Class.getModule, Module.getDescriptor and ModuleDescriptor.name by reflection and
 * caches them in cachedMethods. It then invokes them in that order to read the module name of a
 * continuation's class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package boxing

import java.lang.reflect.Method
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

object ModuleNameResolver {

    // Marks that the module reflection methods are not available.
    @JvmField
    val UNRESOLVED = ModuleMethods(null, null, null)

    @JvmField
    var cachedMethods: ModuleMethods? = null

    class ModuleMethods(
        @JvmField val getModuleMethod: Method?,
        @JvmField val getDescriptorMethod: Method?,
        @JvmField val nameMethod: Method?
    )

    /**
     * If any of the three lookups throws, UNRESOLVED is cached instead, so later calls skip
     * reflection and report no module.
     */
    fun resolveModuleMethods(continuation: BaseContinuationImpl): ModuleMethods {
        val moduleMethods = try {
            ModuleMethods(
                Class::class.java.getDeclaredMethod("getModule"),
                continuation.javaClass.classLoader.loadClass("java.lang.Module").getDeclaredMethod("getDescriptor"),
                continuation.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor").getDeclaredMethod("name")
            )
        } catch (e: Exception) {
            UNRESOLVED
        }
        cachedMethods = moduleMethods
        return moduleMethods
    }

    fun getModuleName(continuation: BaseContinuationImpl): String? {
        val moduleMethods = cachedMethods ?: resolveModuleMethods(continuation)
        // Compared by identity: only the shared UNRESOLVED instance means the lookup failed.
        if (moduleMethods === UNRESOLVED) {
            return null
        }
        // Each step returns null when its method or result is null, and a name that is not a
        // String also gives null.
        val module = moduleMethods.getModuleMethod?.invoke(continuation.javaClass) ?: return null
        val descriptor = moduleMethods.getDescriptorMethod?.invoke(module) ?: return null
        val name = moduleMethods.nameMethod?.invoke(descriptor)
        return name as? String
    }
}
