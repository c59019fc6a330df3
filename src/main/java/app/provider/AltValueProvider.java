/*
 * A singleton that returns ValueSource.altValue() on every call and keeps no cached result.
 */
package app.provider;

import compat.ValueSource;

public final class AltValueProvider {
    public static final AltValueProvider INSTANCE = new AltValueProvider();

    public final int getValue() {
        return ValueSource.altValue();
    }
}
