// Stands in for the Play services ApiSettings type.
package googleapi;

public interface ApiSettings {
}
