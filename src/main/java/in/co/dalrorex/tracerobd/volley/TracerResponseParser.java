/*
 * Turns JSON response strings from a tracking server into values the app can use: a group payload
 * string, dashboard totals, daily distance and level series, vehicle records, a map path,
 * day-by-day trip rows, a logout flag and login settings. Every parser reads the same envelope:
 * integers "r" and "s" at the top level and an object "p" holding the payload. Only s equal to 0
 * with r equal to 1 counts as success. On any other status or a parse error, most methods return
 * an empty or partly filled result, while parseLoginResponse always returns null, and
 * parseTripVehiInfo and parseTripPathData return null when the envelope itself cannot be read. The
 * logout parser keeps its result in a field that lasts between calls.
 */
package in.co.dalrorex.tracerobd.volley;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import in.co.dalrorex.tracerobd.model.ModelSummery;
import in.co.dalrorex.tracerobd.model.ModelVehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TracerResponseParser {
	/**
	 * Starts at 0 and is kept on the instance, so if parseLogoutJson fails before assigning it,
	 * the value from an earlier call on the same parser is returned.
	 */
	int logoutStatus=0;
	String TAG=TracerResponseParser.class.getSimpleName();
	/**
	 * On success returns the "p" object serialized back to a JSON string, otherwise an empty
	 * string. A missing "p" throws before the status check, so it also yields "" even when the
	 * status says success.
	 */
	public String parseGroupData(String response){
		int jsonResponse,jsonStatus;
		String groupData ="";
		try {
			
			JSONObject jObj=new JSONObject(response);
			jsonResponse=jObj.getInt("r");
			jsonStatus=jObj.getInt("s");
			JSONObject jParams=jObj.getJSONObject("p");
			if(jsonStatus==0&&jsonResponse==1){
				groupData=jParams.toString();
				
			}
						
		
		}catch(JSONException je){
		}catch(Exception e)
		{
			// Only non-JSON exceptions are logged; malformed JSON falls through silently to the
			// empty result.
			Log.e("Error Logout :",e.getMessage());
		}
		return groupData;
		
	}
	/**
	 * Copies eight string fields from p.arr_data into a map under the same keys. The map exists
	 * before parsing starts, so a failed status gives an empty map rather than null, and a missing
	 * key keeps the entries read before it. The context is used only to show a toast with the
	 * error text.
	 */
	public HashMap<String,String> parseInformationData(String response,Context context){
		int jsonResponse,jsonStatus;
		HashMap<String,String> totDetails = null;
		try {
			totDetails=new HashMap<String,String>();
			JSONObject jObj=new JSONObject(response);
			jsonResponse=jObj.getInt("r");			
			jsonStatus=jObj.getInt("s");
			JSONObject jParams=jObj.getJSONObject("p");
			if(jsonStatus==0&&jsonResponse==1){
				String totDistance,tdayTotDistance,totDriveDuration,tdayDriveDuration,totViolationCount,tdayViolationCount,totFuelCons,tdayFuelCons;
				// Here arr_data must be an object, unlike in the trip parsers, where it is an
				// array.
				JSONObject arrData=jParams.getJSONObject("arr_data");
				totDistance=arrData.getString("tot_dist");
				totDetails.put("tot_dist", totDistance);
				
				tdayTotDistance=arrData.getString("tday_dist");
				totDetails.put("tday_dist", tdayTotDistance);
				
				totDriveDuration=arrData.getString("tot_drv_dur");
				totDetails.put("tot_drv_dur", totDriveDuration);
				
				tdayDriveDuration=arrData.getString("tday_drv_dur");
				totDetails.put("tday_drv_dur", tdayDriveDuration);
				
				totViolationCount=arrData.getString("tot_vio_cnt");
				totDetails.put("tot_vio_cnt", totViolationCount);
				
				tdayViolationCount=arrData.getString("tday_vio_cnt");
				totDetails.put("tday_vio_cnt", tdayViolationCount);
				
				totFuelCons=arrData.getString("tot_flcons");
				totDetails.put("tot_flcons", totFuelCons);
				
				tdayFuelCons=arrData.getString("tday_flcons");
				totDetails.put("tday_flcons", tdayFuelCons);
				
			
			}
					
			
			
		
		}catch(JSONException je){
			je.printStackTrace();
			Toast.makeText(context, "Json Exception :"+je.getMessage(), Toast.LENGTH_SHORT).show();
		}catch(Exception e)
		{
			e.printStackTrace();
			Toast.makeText(context, "Main Exception :"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return totDetails;
		
	}
	/**
	 * Walks p.arr_data.dly_dist_arr, an array of objects whose values are themselves objects
	 * holding "dist". It appends one string per inner object, in array order and then in the order
	 * keys() yields them within each element.
	 */
	public ArrayList<String> parseDailyGraphData(String response){
		int jsonResponse,jsonStatus;
		ArrayList<String> distances = new ArrayList<String>();
		try {
			JSONObject jObj=new JSONObject(response);
			jsonResponse=jObj.getInt("r");			
			jsonStatus=jObj.getInt("s");
			JSONObject jParams=jObj.getJSONObject("p");
			if(jsonStatus==0&&jsonResponse==1){
				// This inner try keeps any distances already collected when a later element is
				// malformed, and the list is returned as it stands.
				try{
					JSONObject arrData=jParams.getJSONObject("arr_data");
					JSONArray dailyDistArr = arrData.getJSONArray("dly_dist_arr");
					for(int i=0;i<dailyDistArr.length();i++){						
						JSONObject mainObj = (JSONObject) dailyDistArr.get(i);
						Iterator<String> mainItr = mainObj.keys();
						while(mainItr.hasNext()){ 
							JSONObject innerMainObj = mainObj.getJSONObject(mainItr.next());
							
							String distVal = "";
							// A value such as "12.5" is added as "12.5", and an empty "dist" is
							// added as "", so every inner object adds exactly one entry.
							if(innerMainObj.getString("dist").equals("")){
								distVal = "";
							}else{
								distVal = innerMainObj.getString("dist");
							}
							distances.add(distVal);
						}
					}
			}catch(JSONException jse){
				jse.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
				
			}
			}catch(JSONException je){
			Log.e("Logout json",je.getMessage());
		}catch(Exception e)
		{
			Log.e("Error Logout :",e.getMessage());
		}		
		
		return distances;
		
	}
	
	/**
	 * Same walk as parseDailyGraphData but reads "lvl" as an integer. When both parsers finish on
	 * the same response, index i in each list refers to the same inner object.
	 */
	public ArrayList<Integer> parseDailyGraphDataLevels(String response){
		int jsonResponse,jsonStatus;
		ArrayList<Integer> distances = new ArrayList<Integer>();
		try {
			JSONObject jObj=new JSONObject(response);
			jsonResponse=jObj.getInt("r");			
			jsonStatus=jObj.getInt("s");
			JSONObject jParams=jObj.getJSONObject("p");
			if(jsonStatus==0&&jsonResponse==1){
				try{
					JSONObject arrData=jParams.getJSONObject("arr_data");
					JSONArray dailyDistArr = arrData.getJSONArray("dly_dist_arr");
					for(int i=0;i<dailyDistArr.length();i++){						
						JSONObject mainObj = (JSONObject) dailyDistArr.get(i);
						Iterator<String> mainItr = mainObj.keys();
						while(mainItr.hasNext()){ 
							JSONObject innerMainObj = mainObj.getJSONObject(mainItr.next());
							
							// A non-integer level such as "3.5" throws NumberFormatException,
							// which the inner catch handles, so the walk stops with the levels
							// gathered so far.
							distances.add(Integer.parseInt(innerMainObj.getString("lvl")));
						}
					}
			}catch(JSONException jse){
				jse.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
				
			}
			}catch(JSONException je){
			Log.e("Logout json",je.getMessage());
		}catch(Exception e)
		{
			Log.e("Error Logout :",e.getMessage());
		}		
		
		return distances;
		
	}	
	
	/**
	 * The list is created only after "r" and "s" are read, so unreadable JSON or a missing status
	 * returns null, while a failed status returns an empty list. Each element of the p.arr_data
	 * array becomes one ModelVehicle. A missing field stops the loop and keeps the vehicles added
	 * before it.
	 */
	public ArrayList<ModelVehicle> parseTripVehiInfo(String response){
		int jsonResponse,jsonStatus;
		ArrayList<ModelVehicle> vehiLocations = null;
		try {
			JSONObject jObj=new JSONObject(response);
			jsonResponse=jObj.getInt("r");			
			jsonStatus=jObj.getInt("s");
			vehiLocations = new ArrayList<ModelVehicle>();
			JSONObject jParams=jObj.getJSONObject("p");
			if(jsonStatus==0&&jsonResponse==1){
				JSONArray arrData=jParams.getJSONArray("arr_data");
				for (int i = 0; i < arrData.length(); i++) {
					JSONObject locationObj = (JSONObject) arrData.get(i);
					ModelVehicle vehicle = new ModelVehicle();
					vehicle.setLocationDirection(locationObj.getString("loc_dir"));
					vehicle.setVehicleNo(locationObj.getString("veh_no"));
					vehicle.setVehicleLocationString(locationObj.getString("location"));
					vehicle.setVehicleSpeed(locationObj.getString("speed"));
					vehicle.setRtcdate(locationObj.getString("rtcdate"));
					vehicle.setRtcTime(locationObj.getString("rtctime"));
					vehicle.setOdometerer(locationObj.getString("odometer"));
					vehicle.setVehicleDriverName(locationObj.getString("driver_name"));
					vehiLocations.add(vehicle);

				}
			}
		}catch(JSONException je){
			je.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return vehiLocations;
	}
	/**
	 * Builds map points from p.arr_data; for example {"lat":"12.97","lon":"77.59"} becomes
	 * LatLng(12.97, 77.59). A missing or non-numeric coordinate ends the loop, keeping the earlier
	 * points.
	 */
	public ArrayList<LatLng> parseTripPathData(String response){
		int jsonResponse,jsonStatus;
		ArrayList<LatLng> tripPathData = null;
		try {
			JSONObject jObj=new JSONObject(response);
			jsonResponse=jObj.getInt("r");			
			jsonStatus=jObj.getInt("s");
			tripPathData = new ArrayList<LatLng>();
			JSONObject jParams=jObj.getJSONObject("p");
			if(jsonStatus==0&&jsonResponse==1){
				JSONArray arrData=jParams.getJSONArray("arr_data");
				for (int i = 0; i < arrData.length(); i++) {
					JSONObject locationObj = (JSONObject) arrData.get(i);
					tripPathData.add(new LatLng(Double.parseDouble(locationObj.getString("lat")),
							Double.parseDouble(locationObj.getString("lon"))));

				}
			}
		}catch(JSONException je){
			je.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return tripPathData;
	}
	/**
	 * Flattens the trips into rows for a sectioned list: for each day key, one DAY_TYPE header,
	 * then one TRIP_TYPE row per trip, and last one SUMMERY_TYPE row from "smry". For example,
	 * arr_trip [{"Mon":[t1,t2]}] gives Mon, t1, t2, summary. The context parameter is not read.
	 */
	public ArrayList<ModelSummery> parseSummeryResponse(String response,Context context){		
		int jsonResponse,jsonStatus;
		ArrayList<ModelSummery> summeryDetails = null;
		try {
			JSONObject jObj=new JSONObject(response);
			jsonResponse=jObj.getInt("r");
			jsonStatus=jObj.getInt("s");
			summeryDetails = new ArrayList<ModelSummery>();
			JSONObject jParams=jObj.getJSONObject("p");
			if(jsonStatus==0&&jsonResponse==1){
				JSONObject arrData=jParams.getJSONObject("arr_data");
				JSONArray tripData = arrData.getJSONArray("arr_trip");
				// "smry" is read before any rows are added, so if it is missing the result is an
				// empty list.
				JSONObject smryObj = arrData.getJSONObject("smry");
				for (int i = 0; i < tripData.length(); i++) {
					JSONObject locationObj = (JSONObject) tripData.get(i);
					Iterator<String> dayItr=locationObj.keys();
					while(dayItr.hasNext()){
						String dayStr = dayItr.next();
						// day header row, followed by that day's trips
						summeryDetails.add(new ModelSummery(ModelSummery.DAY_TYPE, dayStr, null, null, null, null, null, null, null));
						JSONArray tripDetails=locationObj.getJSONArray(dayStr);
						for(int j=0;j<tripDetails.length();j++){
							JSONObject tripObj = (JSONObject) tripDetails.get(j);
							// This catch handles only NullPointerException. A missing trip field
							// throws JSONException, which reaches the outer catch and ends the
							// parse, so the summary row is never added.
							try{								
								ModelSummery model=new ModelSummery(ModelSummery.TRIP_TYPE, null, tripObj.getString("st_date"),tripObj.getString("st_loc"),
										tripObj.getString("distance"),tripObj.getString("tot_duration"),
										tripObj.getString("ed_date"),tripObj.getString("st_date_1"),
										tripObj.getString("ed_loc"));
								summeryDetails.add(model);
							}catch(NullPointerException ne){
								ne.printStackTrace();
							}
							
						}
					}
				}
				// Added after all days, so the summary row is the last row whenever it is present.
				ModelSummery model = new ModelSummery(ModelSummery.SUMMERY_TYPE, smryObj.getString("trip_count"), smryObj.getString("smry_dist"),
						smryObj.getString("smry_dur"));
				summeryDetails.add(model);
			}			

		}catch(JSONException je){
			je.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return summeryDetails;
	}
	
	
	/**
	 * Returns 1 for a successful envelope and 0 for any other status. A parse failure leaves the
	 * field unchanged, so the result of the previous call is returned.
	 */
	public int parseLogoutJson(String response){
			
		int jsonResponse,jsonStatus;
		try {
			JSONObject jObj=new JSONObject(response);
			jsonResponse=jObj.getInt("r");
			jsonStatus=jObj.getInt("s");
			if(jsonStatus==0&&jsonResponse==1){
				logoutStatus=1;				
			}
			else
			{
				logoutStatus=0;
			}
		}catch(JSONException je){
		}catch(Exception e)
		{
			Log.e("Error Logout :",e.getMessage());
		}
		return logoutStatus;
	}
	
	
	/**
	 * Returns null unless the status is success, because the map is created only then. "p" is read
	 * before the status, so a missing "p" also gives null. Server keys are renamed for callers;
	 * for example h_lat becomes "latitude" and isFuel becomes "fuelenable".
	 */
	public HashMap<String, String> parseLoginResponse(String response){	
		HashMap<String,String> loginParams = null;
		try{
			JSONObject jobj= new JSONObject(response);			
			JSONObject dataobj= jobj.getJSONObject("p");			
			int jsonResponse= jobj.getInt("r");
			int jsonStatus = jobj.getInt("s");			
			if(jsonStatus==0 && jsonResponse==1){
				loginParams = new HashMap<String, String>();
				String userName = dataobj.getString("username");
				String tokenValue = dataobj.getString("token");
				String lati = dataobj.getString("h_lat");
				String longi = dataobj.getString("h_lon");
				String sortKey = dataobj.getString("sort_key");
				String timezone = dataobj.getString("tz_idfier");
				String zoomLevel = dataobj.getString("zoom_lvl");
				// getInt accepts a number or a numeric string, and the result is stored as text,
				// so 1 becomes "1".
				String isFuel=""+dataobj.getInt("isFuel");
				loginParams.put("username", userName);
				loginParams.put("token", tokenValue);
				loginParams.put("latitude", lati);
				loginParams.put("longitude", longi);
				loginParams.put("sortKey", sortKey);
				loginParams.put("timeZone", timezone);
				loginParams.put("zoomLevel", zoomLevel);
				loginParams.put("fuelenable",isFuel);

			}

		}catch(JSONException je){
			Log.e(TAG, "JSON ERROR in:"+TAG+je.getMessage());
			// Bad JSON and a failed status both give null, so a caller cannot tell them apart.
			// Only JSONException is caught here, so any other exception reaches the caller.
			loginParams = null;
		}

		return loginParams;
	}	
}
