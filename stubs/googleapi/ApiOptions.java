// Stands in for the Play services ApiOptions type.
package googleapi;

public interface ApiOptions {
}
