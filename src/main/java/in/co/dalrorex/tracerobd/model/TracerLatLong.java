/*
 * Wraps one vehicle's position and display details as an item for the Maps Android clustering
 * library, which reads getPosition to place and group markers. The constructor sets every field
 * once, since all are final, and builds a LatLng from the given latitude and longitude.
 * getPosition and getmPosition return that same object. getTitle and getSnippet both return the
 * vehicle number.
 */
package in.co.dalrorex.tracerobd.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class TracerLatLong implements ClusterItem {

    private final LatLng mPosition;
    private final String direction;
    private final String driverMobNo;
    public final String vehicleNumber;
    private final String statusColor;
    public final String driverName;
    private final String locationString;
    private final String datetimestring;
    private final String speed;
    private final String vehicleId;

    public String getDriverName() {
        return driverName;
    }

    public TracerLatLong(double lat, double lng, String dir, String vehNo, String statusColor, String driverMobNo, String driverName, String locationString, String datetimestring, String speed, String vehicleId) {
        this.driverMobNo = driverMobNo;
        // LatLng clamps latitude into -90 to 90 and wraps longitude into -180 to 180, so passing
        // lng 190 stores -170. The item then sits at the stored position, not at the raw input.
        mPosition = new LatLng(lat, lng);
        direction = dir;
        vehicleNumber = vehNo;
        this.statusColor = statusColor;
        this.driverName = driverName;
        this.locationString = locationString;
        this.datetimestring = datetimestring;
        this.speed = speed;
        this.vehicleId = vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public LatLng getmPosition() {
        return mPosition;
    }

    public String getDirection() {
        return direction;
    }

    public String getDriverMobNo() {
        return driverMobNo;
    }


    public String getStatusColor() {
        return statusColor;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return vehicleNumber;
    }

    @Override
    public String getSnippet() {
        return vehicleNumber;
    }


    public String getLocationString() {
        return locationString;
    }

    public String getDatetimestring() {
        return datetimestring;
    }

    public String getSpeed() {
        return speed;
    }

    public String getVehicleId() {
        return vehicleId;
    }
}
