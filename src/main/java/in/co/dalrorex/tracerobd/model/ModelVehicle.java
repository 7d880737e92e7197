/*
 * Holds one tracked vehicle's latest readings, nearly all as text, together with the comparators
 * used to sort lists of them. Every instance field has a getter and setter that read and write
 * that same field. All fields but Odometerer are also public, so setting a value either way
 * changes one value. All instance fields are String or boolean, so a whole record can go through
 * Java serialization; the three static comparators are not part of that state. The comparators
 * order by vehicleIDD, by closeDistance as a number, and by vehicleNo, and toString returns
 * ipName.
 */
package in.co.dalrorex.tracerobd.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * No serialVersionUID is declared, so serialization derives one from the class's members. Adding,
 * removing or retyping a member changes that value, and bytes written before the change then fail
 * to read back with InvalidClassException.
 */
public class ModelVehicle implements Serializable {
    /**
     * Speed, coordinates, fuel and tank values are held as text. Apart from closeDistance in
     * closeVehicleComparator, nothing in this class parses or checks them, so each reader must
     * parse them and handle null or malformed text itself.
     */
    public String vehicleId;
    public String vehicleNo;
    public String currentDate;
    public String vehicleStatus;
    public String vehicleColor;
    public String vehicleDriverName;
    public String vehicleLocation;
    public String groupId;
    public String drvMobNo;
    public String vehicleTankCapacity;
    public String vehicleFuelLevel;
    public String vehicleLatitude;
    public String vehicleLongitude;
    public String vehicleStatusString;
    public String groupName;
    public String vehicleSpeed;
    /**
     * The field and its getter share the name isFav, which Java allows, while the setter is named
     * setFav. A new instance starts with false.
     */
    public boolean isFav;
    public String updateTime;
    /**
     * vehicleIDD is a separate field from vehicleId and is the sort key of vehicleIdComparator, so
     * it must be non-null on every item in a list sorted with that comparator.
     */
    public String vehicleIDD;
    public String locationDirection;
    public String vehicleLocationString;
    /**
     * closeDistance must hold text that Double.parseDouble accepts, such as "2.75", on every item
     * sorted with closeVehicleComparator; the setter takes any string without checking.
     */
    public String closeDistance;

    public String getCloseDistance() {
        return closeDistance;
    }

    public void setCloseDistance(String closeDistance) {
        this.closeDistance = closeDistance;
    }

    public String getVehicleSpeed() {
        return vehicleSpeed;
    }

    public void setVehicleSpeed(String vehicleSpeed) {
        this.vehicleSpeed = vehicleSpeed;
    }

    public String ipStatus;
    public String batteryED;
    public String batteryType;
    public String batteryLevel;
    public String eventED;
    public String eventName;
    public String ip1Ed;
    public String ip2Ed;
    public String ipName;
    public String ipTypeId;
    public String driverAllocationDate;
    public String driverAllocationTime;
    public String tankVol;
    /**
     * FuelLevel, reached through getFuelLevel and setFuelLevel, is a separate field from
     * vehicleFuelLevel; setting one leaves the other unchanged.
     */
    public String FuelLevel;
    public String fldpLabel;
    public String fldpStatus;
    public String batteryStatus;
    public String eventStatus;
    public String fuelEd;
    public String fuelPercent;
    public String fuelUnit;
    public String fuelVal;
    public String gpsStatus;
    public String rtcdate;
    public String rtcTime;
     /**
      * Package-private rather than public, so code outside this package reaches it only through
      * getOdometerer and setOdometerer.
      */
     String Odometerer;



    public String getRtcdate() {
        return rtcdate;
    }

    public void setRtcdate(String rtcdate) {
        this.rtcdate = rtcdate;
    }

    public String getRtcTime() {
        return rtcTime;
    }

   public String getOdometerer() {
        return Odometerer;
    }

    public void setOdometerer(String odometerer) {
        // No this. prefix is needed because the field name differs from the parameter only in its
        // capital O, and Java names are case-sensitive.
        Odometerer = odometerer;
    }

    public void setRtcTime(String rtcTime) {
        this.rtcTime = rtcTime;
    }

    public String getDrvMobNo() {
        return drvMobNo;
    }

    public void setDrvMobNo(String drvMobNo) {
        this.drvMobNo = drvMobNo;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public String getVehicleIDD() {
        return vehicleIDD;

    }

    public void setVehicleIDD(String vehicleIDD) {
        this.vehicleIDD = vehicleIDD;
    }

    public String getLocationDirection() {
        return locationDirection;
    }

    public void setLocationDirection(String locationDirection) {
        this.locationDirection = locationDirection;
    }

    public String getVehicleLocationString() {
        return vehicleLocationString;
    }

    public void setVehicleLocationString(String vehicleLocationString) {
        this.vehicleLocationString = vehicleLocationString;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDriverAllocationDate() {
        return driverAllocationDate;
    }

    public void setDriverAllocationDate(String driverAllocationDate) {
        this.driverAllocationDate = driverAllocationDate;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDriverAllocationTime() {
        return driverAllocationTime;
    }

    public void setDriverAllocationTime(String driverAllocationTime) {
        this.driverAllocationTime = driverAllocationTime;
    }

    public String getFuelPercent() {
        return fuelPercent;
    }

    public void setFuelPercent(String fuelPercent) {
        this.fuelPercent = fuelPercent;
    }

    public String getFuelUnit() {
        return fuelUnit;
    }

    public void setFuelUnit(String fuelUnit) {
        this.fuelUnit = fuelUnit;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getFuelEd() {
        return fuelEd;
    }

    public void setFuelEd(String fuelEd) {
        this.fuelEd = fuelEd;
    }

    public String getFuelVal() {
        return fuelVal;
    }

    public void setFuelVal(String fuelVal) {
        this.fuelVal = fuelVal;
    }

    public String getTankVol() {
        return tankVol;
    }

    public void setTankVol(String tankVol) {
        this.tankVol = tankVol;
    }

    public String getFuelLevel() {
        return FuelLevel;
    }

    public void setFuelLevel(String fuelLevel) {
        FuelLevel = fuelLevel;
    }

    public String getFldpStatus() {
        return fldpStatus;
    }

    public void setFldpStatus(String fldpStatus) {
        this.fldpStatus = fldpStatus;
    }

    public String getFldpLabel() {
        return fldpLabel;
    }

    public void setFldpLabel(String fldpLabel) {
        this.fldpLabel = fldpLabel;
    }


    public String getIpStatus() {
        return ipStatus;
    }

    public void setIpStatus(String ipStatus) {
        this.ipStatus = ipStatus;
    }


    public String getBatteryED() {
        return batteryED;
    }

    public void setBatteryED(String batteryED) {
        this.batteryED = batteryED;
    }

    public String getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(String batteryType) {
        this.batteryType = batteryType;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }


    public String getEventED() {
        return eventED;
    }

    public void setEventED(String eventED) {
        this.eventED = eventED;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getIp1Ed() {
        return ip1Ed;
    }

    public void setIp1Ed(String ip1Ed) {
        this.ip1Ed = ip1Ed;
    }

    public String getIp2Ed() {
        return ip2Ed;
    }

    public void setIp2Ed(String ip2Ed) {
        this.ip2Ed = ip2Ed;
    }

    public String getIpName() {
        return ipName;
    }

    public void setIpName(String ipName) {
        this.ipName = ipName;
    }

    public String getIpTypeId() {
        return ipTypeId;
    }


    public void setIpTypeId(String ipTypeId) {
        this.ipTypeId = ipTypeId;
    }


    public String getVehicleLatitude() {
        return vehicleLatitude;
    }

    public void setVehicleLatitude(String vehicleLatitude) {
        this.vehicleLatitude = vehicleLatitude;
    }

    public String getVehicleLongitude() {
        return vehicleLongitude;
    }

    public void setVehicleLongitude(String vehicleLongitude) {
        this.vehicleLongitude = vehicleLongitude;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getVehicleStatusString() {
        return vehicleStatusString;
    }

    public void setVehicleStatusString(String vehicleStatusString) {
        this.vehicleStatusString = vehicleStatusString;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getVehicleDriverName() {
        return vehicleDriverName;
    }

    public void setVehicleDriverName(String vehicleDriverName) {
        this.vehicleDriverName = vehicleDriverName;
    }

    public String getVehicleLocation() {
        return vehicleLocation;
    }

    public void setVehicleLocation(String vehicleLocation) {
        this.vehicleLocation = vehicleLocation;
    }

    public String getVehicleTankCapacity() {
        return vehicleTankCapacity;
    }

    public void setVehicleTankCapacity(String vehicleTankCapacity) {
        this.vehicleTankCapacity = vehicleTankCapacity;
    }

    public String getVehicleFuelLevel() {
        return vehicleFuelLevel;
    }
    public void setVehicleFuelLevel(String vehicleFuelLevel) {
        this.vehicleFuelLevel = vehicleFuelLevel;
    }

    /**
     * Sorts by vehicleIDD ignoring letter case: both ids are upper-cased, then compared character
     * by character. So "ab7" and "AB7" are equal, and "V10" sorts before "V9" because '1' precedes
     * '9'. A null item or a null vehicleIDD throws NullPointerException and ends the sort.
     */
    public static Comparator<ModelVehicle> vehicleIdComparator = new Comparator<ModelVehicle>() {
        @Override
        public int compare(ModelVehicle o1, ModelVehicle o2) {
            String vehicleId1 = o1.getVehicleIDD().toUpperCase();
            String vehicleId2 = o2.getVehicleIDD().toUpperCase();

            return vehicleId1.compareTo(vehicleId2);
        }
    };

    /**
     * Orders by closeDistance as a number, nearest first, so "9.5" sorts before "10" although it
     * would sort after it as text. A null value throws NullPointerException, and text that is not
     * a decimal number throws NumberFormatException, which ends the sort that called it.
     * A parsed "NaN" sorts after every other distance.
     */
    public static Comparator<ModelVehicle> closeVehicleComparator = new Comparator<ModelVehicle>() {
        @Override
        public int compare(ModelVehicle o1, ModelVehicle o2) {
            Double dist1 = Double.parseDouble(o1.getCloseDistance());
            Double dist2 = Double.parseDouble(o2.getCloseDistance());

            // Double.compareTo gives a total order, placing -0.0 before 0.0, which keeps the
            // comparator consistent for sorting where plain < or == on doubles would not.
            return dist1.compareTo(dist2);
        }
    };

    public static Comparator<ModelVehicle> vehicleNoComparator = new Comparator<ModelVehicle>() {
        @Override
        public int compare(ModelVehicle o1, ModelVehicle o2) {

            // A null item, or one with a null or empty vehicleNo, sorts after every complete one;
            // two incomplete items are equal.
            boolean incomplete1 = (o1 == null) || (o1.getVehicleNo() == null) || (o1.getVehicleNo().isEmpty()) || (o1.getVehicleNo().length() <= 0);
            boolean incomplete2 = (o2 == null) || (o2.getVehicleNo() == null) || (o2.getVehicleNo().isEmpty()) || (o2.getVehicleNo().length() <= 0);
            // This early return must come before the toUpperCase calls below, which would throw on
            // a null vehicleNo.
            if (incomplete1 || incomplete2) {
                // Boolean.compare orders false before true. A complete o1 with an incomplete o2
                // gives compare(false, true) = -1, so o1 goes first; the reverse gives 1.
                return Boolean.compare(incomplete1, incomplete2);
            }

            String vehicleNo1 = o1.getVehicleNo().toUpperCase();
            String vehicleNo2 = o2.getVehicleNo().toUpperCase();

            // Upper-casing both first makes the comparison ignore case, so "mh12ab" and "MH12AB"
            // are equal. The result is text order, not numeric, so "MH9" sorts after "MH12"
            // because '9' follows '1'.
            return vehicleNo1.compareTo(vehicleNo2);
        }
    };
    @Override
    public String toString() {
        // Anything that turns a vehicle into text through toString gets ipName, not the vehicle
        // number. While ipName is unset this returns null, and string concatenation then shows
        // "null".
        return  ipName;
    }
}
