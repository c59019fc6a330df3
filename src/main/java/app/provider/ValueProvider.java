/*
 * A singleton that returns ValueSource.value() on every call and keeps no cached result.
 */
package app.provider;

import compat.ValueSource;

public final class ValueProvider {
    public static final ValueProvider INSTANCE = new ValueProvider();

    public final int getValue() {
        return ValueSource.value();
    }
}
