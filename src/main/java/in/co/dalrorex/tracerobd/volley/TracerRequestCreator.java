package in.co.dalrorex.tracerobd.volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the JSON text of each request that TracerRequestManager posts to the tracking server.
 * "req" names the request; a null value leaves its key out.
 */
public class TracerRequestCreator {

	/**
	 * type: "1" today, "2" yesterday, "3" week, "4" month, counted from date ("0" = today).
	 */
	public String makeSummeryRequest(String cmdID, String vehicleID, String date, String type) {
		return makeJson("req", "smry", "cmd_id", cmdID, "veh_id", vehicleID, "date", date, "type", type);
	}

	/**
	 * Dates are the trip's st_date and ed_date from the summary, "yyyy-MM-dd HH:mm:ss".
	 */
	public String makeTripPath(String endDate, String vehicleID, String startDate) {
		return makeJson("req", "trip_path", "veh_id", vehicleID, "st_date", startDate, "ed_date", endDate);
	}

	private String makeJson(String... keysAndValues) {
		JSONObject jObj = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				jObj.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException je) {
			throw new IllegalArgumentException(je);
		}
		return jObj.toString();
	}
}
