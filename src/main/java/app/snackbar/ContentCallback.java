/*
 * Empty interface in the snackbar package; it declares no methods and nothing here implements it.
 */
package app.snackbar;

public interface ContentCallback {
}
