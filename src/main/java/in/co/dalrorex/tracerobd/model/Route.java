/*
 * Bundles one route's distance, duration, start and end addresses and coordinates, and its path as
 * a list of LatLng points.
 */
package in.co.dalrorex.tracerobd.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route {
    public Distance distance;
    public Duration duration;
    public String endAddress;
    public LatLng endLocation;
    public String startAddress;
    public LatLng startLocation;

    public List<LatLng> points;
}
