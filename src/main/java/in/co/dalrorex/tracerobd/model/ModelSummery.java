/*
 * Holds one row for DifferentRowAdapter, which uses getType as the view type and reads only the
 * getters that type needs. The nine-argument constructor serves day and trip rows, and the
 * four-argument one serves the summary row; neither checks the type it is given.
 */
package in.co.dalrorex.tracerobd.model;

/**
 * One row of the trip summary list. type 0 is a day header (day), 1 a trip of that day, 2 the
 * summary row at the end (tripCount, smryDist, smryDur). Fields a row type does not use stay null.
 */
public class ModelSummery {
    /**
     * These values are the adapter's view types; any value other than 0 or 1 is drawn with the
     * summary layout.
     */
    public static final int DAY_TYPE = 0;
    public static final int TRIP_TYPE = 1;
    public static final int SUMMERY_TYPE = 2;

    /**
     * Fields are public and mutable, so the getters and direct field access read the same value.
     */
    public int type;
    public String day;
    /**
     * stDate and edDate are passed on when a trip row is tapped, while stDate1 is the text shown
     * in the row's time view.
     */
    public String stDate;
    public String stLoc;
    public String distance;
    public String totDuration;
    public String edDate;
    public String stDate1;
    public String edLoc;
    public String tripCount;
    public String smryDist;
    public String smryDur;

    public ModelSummery(int type, String day, String stDate, String stLoc, String distance, String totDuration,
                        String edDate, String stDate1, String edLoc) {
        this.type = type;
        this.day = day;
        this.stDate = stDate;
        this.stLoc = stLoc;
        this.distance = distance;
        this.totDuration = totDuration;
        this.edDate = edDate;
        this.stDate1 = stDate1;
        this.edLoc = edLoc;
    }

    public ModelSummery(int type, String tripCount, String smryDist, String smryDur) {
        this.type = type;
        this.tripCount = tripCount;
        this.smryDist = smryDist;
        this.smryDur = smryDur;
    }

    public int getType() {
        return type;
    }

    public String getDay() {
        return day;
    }

    public String getStDate() {
        return stDate;
    }

    public String getStLoc() {
        return stLoc;
    }

    public String getDistance() {
        return distance;
    }

    public String getTotDuration() {
        return totDuration;
    }

    public String getEdDate() {
        return edDate;
    }

    public String getStDate1() {
        return stDate1;
    }

    public String getEdLoc() {
        return edLoc;
    }

    public String getTripCount() {
        return tripCount;
    }

    public String getSmryDist() {
        return smryDist;
    }

    public String getSmryDur() {
        return smryDur;
    }
}
