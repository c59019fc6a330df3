// Stands in for Kotlin's object reference cell (a captured var).
package kotlin.jvm.internal;

public final class v_2<T> {
    public T k;
}
