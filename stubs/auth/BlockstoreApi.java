// Stands in for the Play services Blockstore client interface.
package auth;

public interface BlockstoreApi {
}
