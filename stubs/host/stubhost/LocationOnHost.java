// Stand-in for Google Play services (absent on this host), as Robolectric shadows: a GoogleApiClient that connects,
// and fused location and location settings answered from the device's LocationManager.
package stubhost;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.common.api.internal.zaq;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.signin.SignInOptions;
import com.google.android.gms.signin.zad;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Google Play services' location, which this host lacks, as Robolectric shadows over the library's
 * own classes: a GoogleApiClient connects at once, and the fused location and location settings
 * APIs answer from Robolectric's LocationManager, as the fused provider does from the device's. A
 * location a test sets there (simulateLocation, setLastKnownLocation) reaches the app as a fix.
 */
public final class LocationOnHost {
    private LocationOnHost() {
    }

    private static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** GoogleApiClient's implementation, built as the library builds it: connecting succeeds on the next main-loop turn. */
    @Implements(className = "com.google.android.gms.common.api.internal.zaaw", isInAndroidSdk = false)
    public static class Client {
        @RealObject
        private zaaw real;
        private List<GoogleApiClient.ConnectionCallbacks> callbacks;
        private boolean connected;

        @Implementation
        protected void __constructor__(Context context, Lock lock, Looper looper, ClientSettings settings,
                GoogleApiAvailability availability, Api.AbstractClientBuilder<? extends zad, SignInOptions> signIn,
                Map<Api<?>, Boolean> apis, List<GoogleApiClient.ConnectionCallbacks> callbacks,
                List<GoogleApiClient.OnConnectionFailedListener> failures, Map<Api.AnyClientKey<?>, Api.Client> clients,
                int autoManageId, int signInMode, ArrayList<zaq> autoManaged, boolean unused) {
            Shadow.invokeConstructor(zaaw.class, real, ClassParameter.from(Context.class, context),
                    ClassParameter.from(Lock.class, lock), ClassParameter.from(Looper.class, looper),
                    ClassParameter.from(ClientSettings.class, settings), ClassParameter.from(GoogleApiAvailability.class, availability),
                    ClassParameter.from(Api.AbstractClientBuilder.class, signIn), ClassParameter.from(Map.class, apis),
                    ClassParameter.from(List.class, callbacks), ClassParameter.from(List.class, failures),
                    ClassParameter.from(Map.class, clients), ClassParameter.from(int.class, autoManageId),
                    ClassParameter.from(int.class, signInMode), ClassParameter.from(ArrayList.class, autoManaged),
                    ClassParameter.from(boolean.class, unused));
            this.callbacks = new ArrayList<>(callbacks);
        }

        @Implementation
        protected void connect() {
            if (connected) return;
            // Unlike a real GoogleApiClient, this connect never fails and makes isConnected true
            // at once, before onConnected runs on a later main-looper turn with a null connection
            // hint.
            connected = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                for (GoogleApiClient.ConnectionCallbacks c : callbacks) c.onConnected((Bundle) null);
            });
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }

        @Implementation
        protected boolean isConnecting() {
            // Always false in this stub, whereas the real client reports true between connect and
            // onConnected.
            return false;
        }

        @Implementation
        protected void disconnect() {
            connected = false;
        }
    }

    /** FusedLocationProviderApi's implementation, over the GPS and network providers. */
    @Implements(className = "com.google.android.gms.internal.location.zzq", isInAndroidSdk = false)
    public static class Fused {
        private static final Map<LocationListener, android.location.LocationListener> bridges = new IdentityHashMap<>();

        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            // Prefers the GPS provider's last fix and falls back to the network one, rather than
            // the fused provider's own best fix; the client argument is ignored.
            Location gps = manager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            android.location.LocationListener bridge = new android.location.LocationListener() {
                @Override public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override public void onProviderEnabled(String provider) {
                }

                @Override public void onProviderDisabled(String provider) {
                }
            };
            bridges.put(listener, bridge);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Both providers are asked with the request's fastest interval as the minimum time
                // and zero minimum distance, so unlike the real API the request's priority and
                // normal interval play no part.
                manager().requestLocationUpdates(provider, request.getFastestInterval(), 0, bridge, Looper.getMainLooper());
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener bridge = bridges.remove(listener);
            if (bridge != null) manager().removeUpdates(bridge);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    /** SettingsApi's implementation: satisfied while a location provider is on. */
    @Implements(className = "com.google.android.gms.internal.location.zzbk", isInAndroidSdk = false)
    public static class Settings {
        @Implementation
        protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            // The request is ignored and only the two providers' on/off state decides, where the
            // real API weighs the request and can answer RESOLUTION_REQUIRED.
            boolean on = manager().isProviderEnabled(LocationManager.GPS_PROVIDER) || manager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Status status = on ? Status.RESULT_SUCCESS : new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
            return PendingResults.immediatePendingResult(new LocationSettingsResult(status));
        }
    }
}
