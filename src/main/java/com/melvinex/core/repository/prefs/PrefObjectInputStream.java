package com.melvinex.core.repository.prefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads objects stored by PrefSerializer. Classes are looked up through the class loader of the
 * app's own code first, so the app's classes resolve even when the calling thread's loader does
 * not know them.
 */
public class PrefObjectInputStream extends ObjectInputStream {

    public PrefObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        ClassLoader loader = PrefObjectInputStream.class.getClassLoader();
        if (loader != null) {
            try {
                return Class.forName(desc.getName(), false, loader);
            } catch (ClassNotFoundException ignored) {
                // Falls back to the default lookup, which also handles primitive types.
            }
        }
        return super.resolveClass(desc);
    }
}
