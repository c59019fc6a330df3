// Stands in for the Play services ClientSettings.
package com.google.android.gms.internal.measurement;

public class mb_2 {
    public final String realClientClassName;

    public mb_2(String realClientClassName) {
        this.realClientClassName = realClientClassName;
    }
}
