// Stand-in for the APMInsight crash SDK's (com.apm.insight) crash types.
package com.apm.insight;

public enum CrashType {
    /**
     * A custom event reported by the app (the SDK's Dart/custom channel).
     */
    DART
}
