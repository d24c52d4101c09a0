// Stand-in for PermissionsDispatcher (permissions.dispatcher.GrantableRequest), which is not served.
package permissions.dispatcher;

/**
 * A permission request that carries the call to run once the permissions are granted.
 */
public interface GrantableRequest extends PermissionRequest {
    void grant();
}
