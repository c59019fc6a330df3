// Stands in for the equality and hash of an enum that was compiled down to int codes.
package util;

public final class IntEnums {
    private IntEnums() {
    }

    public static boolean areEqual(int a, int b) {
        return a == b;
    }

    public static int hashOf(int code) {
        return code;
    }
}
