/*
 * Stand-in for Google Play services, which does not exist under Robolectric: a Mockito GoogleMap,
 * handed to a screen's onMapReady as getMapAsync would, and the static BitmapDescriptorFactory and
 * CameraUpdateFactory calls answered. Tests read what the app passed with verify and captors.
 */
package in.co.dalrorex.tracerobd;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.mockito.MockedStatic;

/**
 * AutoCloseable because the static mocks stay registered on the creating thread until closed, and
 * a second mockStatic of the same class on that thread fails while they are.
 */
public final class MapsStandIn implements AutoCloseable {
    public final GoogleMap map = mock(GoogleMap.class);
    /**
     * The one Marker returned for every addMarker, so calls on any marker the screen adds pile up
     * on this mock.
     */
    public final Marker marker = mock(Marker.class);
    public final MockedStatic<BitmapDescriptorFactory> descriptors = mockStatic(BitmapDescriptorFactory.class);
    public final MockedStatic<CameraUpdateFactory> cameras = mockStatic(CameraUpdateFactory.class);

    public MapsStandIn() {
        // Unstubbed, the mock's addMarker would return null.
        when(map.addMarker(any())).thenReturn(marker);
        // A real CameraPosition, target 0,0 at zoom 15, for code that reads the camera.
        when(map.getCameraPosition()).thenReturn(new CameraPosition(new LatLng(0, 0), 15, 0, 0));
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        // Unstubbed static calls on these mocks return null; each returns a mock so the result can
        // be handed to the map mock.
        descriptors.when(() -> BitmapDescriptorFactory.fromResource(anyInt())).thenReturn(mock(BitmapDescriptor.class));
        cameras.when(() -> CameraUpdateFactory.newLatLngBounds(any(), anyInt())).thenReturn(mock(CameraUpdate.class));
        cameras.when(() -> CameraUpdateFactory.newLatLng(any())).thenReturn(mock(CameraUpdate.class));
        cameras.when(() -> CameraUpdateFactory.zoomTo(anyFloat())).thenReturn(mock(CameraUpdate.class));
    }

    public void handTo(OnMapReadyCallback screen) {
        // Calls onMapReady at once on the calling thread, so the screen must already be set up.
        screen.onMapReady(map);
    }

    @Override
    public void close() {
        descriptors.close();
        cameras.close();
    }
}
