// Stand-in for PermissionsDispatcher (permissions.dispatcher.PermissionRequest), which is not served.
package permissions.dispatcher;

/**
 * A pending permission request shown to the user behind a rationale: proceed() asks the system,
 * cancel() gives up.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
