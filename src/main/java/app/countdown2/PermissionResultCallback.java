package app.countdown2;

/**
 * What a CountdownDialog hands its save to.
 */
public interface PermissionResultCallback {
}
