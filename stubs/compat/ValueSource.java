// Stands in for a library's platform-level lookups, read fresh on every call.
package compat;

import android.os.Build;

public final class ValueSource {
    private ValueSource() {
    }

    public static int value() {
        return Build.VERSION.SDK_INT;
    }

    public static int altValue() {
        return Build.VERSION.PREVIEW_SDK_INT;
    }
}
