// Stands in for a library's shared singleton (the kind-17 delegate value).
package holder;

public final class SharedInstance {
    public static final SharedInstance INSTANCE = new SharedInstance();

    private SharedInstance() {
    }
}
