// Stand-in for the runtime of Android's desugar tool (no published artifact): Throwable helpers
// that the tool puts into desugared code.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
