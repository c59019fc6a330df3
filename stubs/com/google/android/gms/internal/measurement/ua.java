// Stands in for the Blockstore API's client builder.
package com.google.android.gms.internal.measurement;

public final class ua {
    private final int kind;

    public ua(int kind) {
        this.kind = kind;
    }
}
