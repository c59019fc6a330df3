// Stands in for the Play services Api.ClientKey (identity only).
package keys;

public final class ClientKey {
    public ClientKey(int tag) {
    }
}
