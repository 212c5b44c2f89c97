/*
 * Loads native libraries by name through a chain of attempts. It first tries a source passed by
 * the caller, then the process-wide source set by setSource, and finally ReLinker with the
 * application context. Any Throwable along the way goes to the per-call handler, then to the
 * global handler set by setErrorHandler. If neither returns true, the error is rethrown wrapped in
 * SoLoadError. The global source and handler are static fields, so they apply only to loads
 * started after they are set.
 */
package com.lib.base.util;

import com.getkeepsafe.relinker.ReLinker;
import com.lib.base.util.exception.SoLoadError;

import java.util.HashSet;

import app.common.AppContext;

public class SoLoader {
    public static LibrarySource source;
    public static LoaderHandler errorHandler;

    // Remembers the libraries it has already loaded successfully.
    public static abstract class LibrarySource {
        /**
         * Only successful loads are recorded, so a name that failed is attempted again on every
         * call.
         */
        public HashSet<String> loadedLibs = new HashSet<>();

        public boolean tryLoad(String lib) {
            if (loadedLibs.contains(lib)) {
                return true;
            }

            if (load(lib)) {
                loadedLibs.add(lib);
                return true;
            }

            return false;
        }

        public abstract boolean load(String lib);
    }

    public interface LoaderHandler {
        boolean onError(Throwable t);
    }

    public static void handleError(LoaderHandler handler, Throwable error) {
        // A handler that returns true marks the error as handled and stops the chain before the
        // next handler or the rethrow.
        if (handler != null && handler.onError(error)) {
            return;
        }

        if (errorHandler != null && errorHandler.onError(error)) {
            return;
        }

        throw new SoLoadError(error);
    }

    // Tries the given source, then the global source, then falls back to ReLinker.
    public static void loadWithSource(LibrarySource soLibrarySource, String lib, LoaderHandler handler) {
        try {
            if (soLibrarySource != null && soLibrarySource.tryLoad(lib)) {
                return;
            }

            if (source != null && source.tryLoad(lib)) {
                return;
            }

            // Reached when both sources are null or report false without throwing; a ReLinker
            // failure is caught below like any other.
            ReLinker.loadLibrary(AppContext.getAppContext(), lib);
        } catch (Throwable t) {
            handleError(handler, t);
        }
    }

    public static void loadLibrary(String lib) {
        loadLibraryWithHandler(lib, null);
    }

    public static void loadLibraryWithHandler(String lib, LoaderHandler handler) {
        loadWithSource(null, lib, handler);
    }

    public static void setSource(LibrarySource librarySource) {
        source = librarySource;
    }

    public static void setErrorHandler(LoaderHandler handler) {
        errorHandler = handler;
    }
}
