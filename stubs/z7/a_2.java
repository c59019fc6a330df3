// Stands in for a library's shared singleton (the kind-17 delegate value).
package z7;

public final class a_2 {
    public static final a_2 e = new a_2();

    private a_2() {
    }
}
