/*
 * Shows a vehicle's trip summaries for a chosen period and draws a selected trip on a map, with
 * buttons to replay it, share a screenshot or start a guided tour. onCreateView wires the views
 * and at once requests the first summary. Each period radio button repeats that request with a
 * different type code, and getSummeryReport fills the RecyclerView from the parsed response.
 * getTrip fetches one trip's path, and getTripPathReport draws it and arms the History button with
 * the path, vehicle details, distance and duration held in fields. The map object arrives
 * asynchronously through onMapReady, and three broadcast receivers, live only between onResume and
 * onPause, toggle or hide the share panel or react to an empty summary.
 */
package in.co.dalrorex.tracerobd.controller;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tarek360.instacapture.Instacapture;
import com.tarek360.instacapture.listener.ScreenCaptureListener;

import in.co.dalrorex.tracerobd.Activity.MapHistoryActivity;
import in.co.dalrorex.tracerobd.Adapter.DifferentRowAdapter;
import in.co.dalrorex.tracerobd.R;
import in.co.dalrorex.tracerobd.Take_A_Tour.WelcomeActivityVehicleTripFragment;
import in.co.dalrorex.tracerobd.app.VolleyCallback;
import in.co.dalrorex.tracerobd.database.TracerDatabaseOperations;
import in.co.dalrorex.tracerobd.internet_connection.ConnectionDetector;
import in.co.dalrorex.tracerobd.model.ModelSummery;
import in.co.dalrorex.tracerobd.model.ModelVehicle;
import in.co.dalrorex.tracerobd.shared_preference.PrefManager;
import in.co.dalrorex.tracerobd.volley.TracerRequestCreator;
import in.co.dalrorex.tracerobd.volley.TracerRequestManager;
import in.co.dalrorex.tracerobd.volley.TracerResponseParser;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host activity is cast to VehicleDetailsSecond in onClick, so this fragment works only inside
 * that activity. The fragment is its own click listener for the share panel, the tour and share
 * buttons and the four period radio buttons, and its own map-ready callback.
 */
public class TripFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Trip duration and distance are saved by getTrip and read only when the History button starts
     * MapHistoryActivity, so they always belong to the last trip requested.
     */
    String Duration;
    String  distance;
    /**
     * Login details loaded from the local database; only the "token" entry is read, and it is sent
     * with every web request.
     */
    HashMap<String, String> hashMapLoginDetails;
    /**
     * The rows last passed to getSummeryReport. Each period click clears this list before a new
     * request is sent.
     */
    ArrayList<ModelSummery> listSummeryData;
    TracerDatabaseOperations tracerDatabaseOperations;
    TracerRequestCreator jsonForRequest;
    ImageView btnCloseMapWindow,btnShareVehTrip, btnTourVehTrip;
    ModelSummery summeryData;
    GoogleMap mMapTrip;
    String vehicleId;
    TracerRequestManager requestManager;
    LinearLayout layout,share_layout_veh_trip;
    ProgressBar progressBarSummery, progressBarMap;
    ConnectionDetector cd;
    private View view;
    DifferentRowAdapter adapterSummery;
    Button btnhistory;
    TracerResponseParser parseJson;
    private RecyclerView rv_summery;
    private RadioGroup radioGroupSort;
    private RadioButton radioToday, radioYesterday, radioWeek, radioMonth;
    TextView textView;

    /**
     * Toggles the share panel on each SHARE_DATA broadcast. isShown is true only when the panel
     * and all its ancestors are visible, so a panel inside a hidden parent is treated as hidden
     * and gets shown.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses isShown rather than getVisibility, so visibility of the parent layouts also
            // counts.
            if(share_layout_veh_trip.isShown()) {
                share_layout_veh_trip.setVisibility(View.GONE);
            } else {
                share_layout_veh_trip.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Used as the selected background for Today, Week and Month, and as the text colour for every
     * unselected period button.
     */
    int colorRed = Color.parseColor("#D01526");


    /**
     * Called on an EMPTY_SUMMERY broadcast. It stops the summary spinner and shows the no-data
     * text without touching the list, so rows left from an earlier period stay as they were.
     */
    BroadcastReceiver broadCastEmptyTrip = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressBarSummery.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Holds the points of the trip drawn last. getTrip clears it before each request and
     * getTripPathReport replaces it, and the History button reads it when clicked, not when the
     * listener is built.
     */
    ArrayList<LatLng> tripPath = null;
    /**
     * Vehicle details parsed from the trip path response just before the path is drawn. History is
     * ignored while this list is empty.
     */
    ArrayList<ModelVehicle> vehicleInfolist = new ArrayList<>();

    /**
     * Stores the vehicle id under the "vehicleId" argument key, which onCreateView reads back.
     * Arguments survive fragment re-creation, unlike constructor parameters.
     */
    public static TripFragment newInstance(String vehicleID) {

        TripFragment fragment = new TripFragment();
        Bundle args = new Bundle();
        args.putString("vehicleId", vehicleID);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Registers the three receivers, and onPause unregisters the same three, so each resume and
     * pause stays paired. Unregistering a receiver that was never registered throws
     * IllegalArgumentException, which is why the registration must not move to a method that can
     * be skipped.
     */
    @Override
    public void onResume() {
        getActivity().registerReceiver(broadcastReceiverHideShare, new IntentFilter("HIDE_SHARE"));
        getActivity().registerReceiver(broadCastEmptyTrip, new IntentFilter("EMPTY_SUMMERY"));
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("SHARE_DATA"));
        super.onResume();
    }

    /**
     * Only hides the share panel on HIDE_SHARE and never shows it, unlike the SHARE_DATA receiver.
     */
    BroadcastReceiver broadcastReceiverHideShare = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(share_layout_veh_trip.isShown()) {
                share_layout_veh_trip.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Must unregister exactly the receivers onResume registered. Broadcasts sent while the
     * fragment is paused are therefore not received.
     */
    @Override
    public void onPause() {
        getActivity().unregisterReceiver(broadcastReceiverHideShare);
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(broadCastEmptyTrip);
        super.onPause();

    }

    /**
     * Inflates the layout, reads the vehicle id and wires every control. It requests the map
     * asynchronously and starts the first summary load before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trip, container, false);
        // Throws if the fragment was created without arguments, so instances should come from
        // newInstance.
        vehicleId = getArguments().getString("vehicleId");


        btnCloseMapWindow = view.findViewById(R.id.btnCloseMapWindow);
        progressBarSummery = view.findViewById(R.id.process_summery);
        progressBarMap = view.findViewById(R.id.process_map);
        btnhistory = view.findViewById(R.id.btnhistory);

        radioToday = view.findViewById(R.id.radioToday);
        radioYesterday = view.findViewById(R.id.radioYesterDay);
        radioWeek = view.findViewById(R.id.radioWeek);
        radioMonth = view.findViewById(R.id.radioMonth);
        radioToday.setOnClickListener(this);
        radioYesterday.setOnClickListener(this);
        radioWeek.setOnClickListener(this);
        radioMonth.setOnClickListener(this);


        // Replaced with the real handler once a trip path has been loaded
        btnhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        cd = new ConnectionDetector(getActivity());
        rv_summery = view.findViewById(R.id.rv_summery);
        radioGroupSort = view.findViewById(R.id.radiogroup_sort);

        radioToday.setTextColor(Color.WHITE);
        radioToday.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        radioGroupSort.setBackgroundResource(R.drawable.round_border);

        share_layout_veh_trip = view.findViewById(R.id.share_layout_veh_trip);
        share_layout_veh_trip.setVisibility(View.GONE);
        share_layout_veh_trip.setOnClickListener(this);

        layout = view.findViewById(R.id.parentLayout);
        layout.setVisibility(View.GONE);
        btnTourVehTrip = view.findViewById(R.id.btnTourTrip);
        btnShareVehTrip = view.findViewById(R.id.btnShareTrip);
        btnTourVehTrip.setOnClickListener(this);
        btnShareVehTrip.setOnClickListener(this);

        // mMapTrip is assigned only in onMapReady, so the radio handlers and getTrip, which call
        // mMapTrip methods, rely on that callback having run first.
        if (mMapTrip == null) {
            SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapTrip);
            supportMapFragment.getMapAsync(this);
        }

        textView = view.findViewById(R.id.noDataAvaialable);
        textView.setVisibility(View.GONE);

         // Starts empty so getTrip can clear it before any path has been loaded.
         tripPath = new ArrayList<>();


        // The first load uses type "1", the same request the Today button sends, and Today is
        // styled as selected just above.
        progressBarSummery.setVisibility(View.VISIBLE);
        getVehicleSummery("1", vehicleId,"0","1");


        // Hides the map window shown by getTrip. The drawn path stays on the map until the next
        // clear.
        btnCloseMapWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
            }
        });

        return view;
    }

    /**
     * Handles the share panel buttons and the four period buttons. Each period branch runs only
     * when a connection is detected, otherwise it shows the network alert. It clears the old rows
     * and the map, restyles the buttons so only the clicked one looks selected, then requests the
     * summary with its own type code.
     */
    @Override
    public void onClick(View v) {
        // Views are compared by reference because one listener serves every clickable view here.
        if(btnTourVehTrip == v) {

            ((VehicleDetailsSecond)getActivity()).isShareEnable = true;
            // Both the tour and share buttons close the panel and set the activity's isShareEnable
            // flag before acting.
            share_layout_veh_trip.setVisibility(View.GONE);
            PrefManager prefManager = new PrefManager(getActivity().getApplicationContext());
            prefManager.setFirstTimeLaunch(true);
            startActivity(new Intent(getActivity(), WelcomeActivityVehicleTripFragment.class));

        } else  if(btnShareVehTrip == v) {

            ((VehicleDetailsSecond)getActivity()).isShareEnable = true;
            share_layout_veh_trip.setVisibility(View.GONE);
            // Capture and sharing finish asynchronously, through callbacks in
            // takeScreenShotMapTrip.
            takeScreenShotMapTrip(v);

        } else if(v == radioToday){

            // The radio button still becomes checked when offline, but no request is sent and its
            // styling is left unchanged.
            if (cd.isConnectingToInternet()) {

                // The list may still be null if no response has arrived yet, hence the null check.
                if (listSummeryData != null && !listSummeryData.isEmpty())
                    listSummeryData.clear();

                // The spinner is hidden again by getSummeryReport or by the EMPTY_SUMMERY
                // receiver.
                progressBarSummery.setVisibility(View.VISIBLE);
                // Removes any drawn trip, because the trips of the new period replace the old
                // rows.
                mMapTrip.clear();
                textView.setVisibility(View.GONE);
                radioToday.setTextColor(Color.WHITE);
                radioToday.setBackgroundColor(colorRed);
                radioGroupSort.setBackgroundResource(R.drawable.round_border);

                radioYesterday.setTextColor(colorRed);
                radioYesterday.setBackgroundColor(Color.TRANSPARENT);
                radioYesterday.setButtonDrawable(R.drawable.round_border);

                radioWeek.setTextColor(colorRed);
                radioWeek.setBackgroundColor(Color.TRANSPARENT);
                radioWeek.setButtonDrawable(R.drawable.round_border);

                radioMonth.setTextColor(colorRed);
                radioMonth.setBackgroundColor(Color.TRANSPARENT);
                radioMonth.setButtonDrawable(R.drawable.round_border);
                // The type argument is the only thing that differs between the four branches:
                // Today "1", Yesterday "2", Week "3", Month "4".
                getVehicleSummery("1", vehicleId,"0","1");
                // The list stays hidden until getSummeryReport makes it visible with the new rows.
                rv_summery.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.GONE);

            } else {
                getAlertDialog();
            }

        }else if(v == radioYesterday) {
            // Same steps as the Today branch, except that the selected background comes from
            // R.color.colorAccent, not colorRed.
            if (cd.isConnectingToInternet()) {

                if (listSummeryData != null && !listSummeryData.isEmpty())
                    listSummeryData.clear();

                textView.setVisibility(View.GONE);
                progressBarSummery.setVisibility(View.VISIBLE);
                mMapTrip.clear();
                radioYesterday.setTextColor(Color.WHITE);
                radioYesterday.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                radioGroupSort.setBackgroundResource(R.drawable.round_border);

                radioToday.setTextColor(colorRed);
                radioToday.setBackgroundColor(Color.TRANSPARENT);
                radioToday.setButtonDrawable(R.drawable.round_border);
                radioWeek.setTextColor(colorRed);
                radioWeek.setBackgroundColor(Color.TRANSPARENT);
                radioWeek.setButtonDrawable(R.drawable.round_border);

                radioMonth.setTextColor(colorRed);
                radioMonth.setBackgroundColor(Color.TRANSPARENT);
                radioMonth.setButtonDrawable(R.drawable.round_border);
                // Type "2" is sent for Yesterday.
                getVehicleSummery("1", vehicleId,"0","2");
                rv_summery.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.GONE);

            } else {
                getAlertDialog();
            }

        } else if(v == radioWeek) {

            if (cd.isConnectingToInternet()) {

                if (listSummeryData != null && !listSummeryData.isEmpty())
                    listSummeryData.clear();

                textView.setVisibility(View.GONE);
                progressBarSummery.setVisibility(View.VISIBLE);
                mMapTrip.clear();
                radioWeek.setTextColor(Color.WHITE);
                radioWeek.setBackgroundColor(colorRed);
                radioGroupSort.setBackgroundResource(R.drawable.round_border);
                radioToday.setTextColor(colorRed);
                radioToday.setBackgroundColor(Color.TRANSPARENT);
                radioToday.setButtonDrawable(R.drawable.round_border);
                radioYesterday.setTextColor(colorRed);
                radioYesterday.setBackgroundColor(Color.TRANSPARENT);
                radioYesterday.setButtonDrawable(R.drawable.round_border);
                radioMonth.setTextColor(colorRed);
                radioMonth.setBackgroundColor(Color.TRANSPARENT);
                radioMonth.setButtonDrawable(R.drawable.round_border);
                // Type "3" is sent for Week.
                getVehicleSummery("1", vehicleId,"0","3");
                rv_summery.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.GONE);

            } else {
                getAlertDialog();
            }

        } else if(v == radioMonth){

            if (cd.isConnectingToInternet()) {

                if (listSummeryData != null && !listSummeryData.isEmpty())
                    listSummeryData.clear();

                textView.setVisibility(View.GONE);
                progressBarSummery.setVisibility(View.VISIBLE);
                mMapTrip.clear();
                radioMonth.setTextColor(Color.WHITE);
                radioMonth.setBackgroundColor(colorRed);
                radioGroupSort.setBackgroundResource(R.drawable.round_border);
                radioToday.setTextColor(colorRed);
                radioToday.setBackgroundColor(Color.TRANSPARENT);
                radioToday.setButtonDrawable(R.drawable.round_border);
                radioWeek.setTextColor(colorRed);
                radioWeek.setBackgroundColor(Color.TRANSPARENT);
                radioWeek.setButtonDrawable(R.drawable.round_border);
                radioYesterday.setTextColor(colorRed);
                radioYesterday.setBackgroundColor(Color.TRANSPARENT);
                radioYesterday.setButtonDrawable(R.drawable.round_border);
                // Type "4" is sent for Month.
                getVehicleSummery("1", vehicleId,"0","4");
                rv_summery.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.GONE);

            } else {
                getAlertDialog();
            }
        }
    }

    /**
     * Builds a summary request from the command id, vehicle id, date and type, and sends it with
     * the stored login token. On success the response is parsed into rows and handed to
     * getSummeryReport.
     */
    public void getVehicleSummery(String cmdID, String vehicleID, String date,String type) {
        // Also stores the database helper in a field, which getTrip reuses without creating it
        // again, so getTrip depends on this method having run at least once; onCreateView makes
        // sure of that.
        tracerDatabaseOperations = new TracerDatabaseOperations();
        hashMapLoginDetails = tracerDatabaseOperations.getResponse(getActivity());
        jsonForRequest = new TracerRequestCreator();
        requestManager = new TracerRequestManager();
        parseJson = new TracerResponseParser();
        String json = jsonForRequest.makeSummeryRequest(cmdID, vehicleID, date, type);
        // "SMRY REQ:" is a label passed to the request manager alongside the JSON and the token.
        requestManager.getWebServiceRequest(getActivity(), json,hashMapLoginDetails.get("token"), "SMRY REQ:", new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                Log.e("Trip ", result.toString());
                // Runs in the success callback. By then the fragment may have been detached, and
                // getActivity would return null.
                getSummeryReport(parseJson.parseSummeryResponse(result, getActivity()));
            }
        });
    }

    /**
     * Replaces the shown rows with data. An empty list still gets a fresh adapter, so rows from
     * the previous period disappear and the no-data text is shown instead.
     */
    public void getSummeryReport(ArrayList<ModelSummery> data){
        // Clears the previous list before the field points at the new one. If the caller passes
        // that same list back, it is emptied here.
        if (listSummeryData != null && !listSummeryData.isEmpty())
            listSummeryData.clear();
        this.listSummeryData = data;
        try {
            progressBarSummery.setVisibility(View.GONE);
            // A null data list throws here and is caught below, leaving the spinner hidden and the
            // list unchanged.
            if (data.isEmpty()) {
                rv_summery.invalidate();
                rv_summery.setVisibility(View.GONE);
                // The adapter receives this fragment as well as the rows.
                adapterSummery = new DifferentRowAdapter(getActivity(),this, data);
                rv_summery.setLayoutManager(new LinearLayoutManager(getActivity()));
                rv_summery.setAdapter(adapterSummery);
                textView.setVisibility(View.VISIBLE);
                textView.setText("No Data Available");

            } else {
                // For non-empty data the RecyclerView is shown and the no-data text is made
                // INVISIBLE, so it still takes up layout space.
                progressBarSummery.setVisibility(View.GONE);
                rv_summery.setVisibility(View.VISIBLE);
                rv_summery.invalidate();
                adapterSummery = new DifferentRowAdapter(getActivity(), this, data);
                rv_summery.setLayoutManager(new LinearLayoutManager(getActivity()));
                rv_summery.setAdapter(adapterSummery);
                textView.setVisibility(View.INVISIBLE);

            }
        } catch (Exception e) {
            // Exceptions from parsing or view updates are only logged, so the screen can be left
            // half updated.
            e.printStackTrace();
        }

    }

    /**
     * Shows a single-button alert when the period buttons find no connection. The OK button only
     * dismisses it.
     */
    public void getAlertDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("ALERT");
        alertDialogBuilder.setMessage("Network not available");
        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }});

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Saves distance and duration for the History button, then requests the path between startDate
     * and endDate if a connection is detected. The map is cleared and the map window opened before
     * the response arrives, so the user sees the spinner over an empty map.
     */
    public void getTrip(String startDate, String endDate, String distance, String Duration) {
        this.distance = distance;
        this.Duration = Duration;
        // Offline, the saved distance and duration still change but the map keeps its previous
        // trip.
        if (cd.isConnectingToInternet()) {
            progressBarMap.setVisibility(View.VISIBLE);
            mMapTrip.clear();
            mMapTrip.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Clears the points of the previous trip, so a click on History before the response
            // comes finds an empty path.
            tripPath.clear();
            layout.setVisibility(View.VISIBLE);
            Log.e("S_DATE", "" + startDate);
            Log.e("E_DATE", "" + endDate);
            // Uses the database helper created by getVehicleSummery, so the login token is read
            // again for each trip.
            hashMapLoginDetails = tracerDatabaseOperations.getResponse(getActivity());
            jsonForRequest = new TracerRequestCreator();
            requestManager = new TracerRequestManager();
            parseJson = new TracerResponseParser();
            // The request builder takes the end date first and the start date last.
            String json = jsonForRequest.makeTripPath(endDate, vehicleId, startDate);
            requestManager.getWebServiceRequest(getActivity(), json, hashMapLoginDetails.get("token"), "TRI_PATH REQ:", new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    Log.e("TRIP PATH RESULT:", result.toString());
                    // Details are parsed before the path is drawn, so the History listener set in
                    // getTripPathReport finds them already stored.
                    vehicleInfolist = parseJson.parseTripVehiInfo(result);
                    getTripPathReport(parseJson.parseTripPathData(result));
                }
            });
        } else {
            getAlertDialogVehicleTrip();
        }
    }

    /**
     * Draws the trip: one marker at the first point and one at the last, a red 5-pixel polyline
     * through every point, and a camera framed on all points. It then replaces the History
     * button's placeholder listener.
     */
    public void getTripPathReport(ArrayList<LatLng> data) {
        progressBarMap.setVisibility(View.INVISIBLE);
        // A trip without points leaves the map empty.
        if (data == null || data.isEmpty()) {
            return;
        }
        // From here on tripPath is the parsed list itself, and the same list is what History
        // passes on.
        tripPath = data;
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.RED);
        polylineOptions.width(5);

        // Marks the first point with the ic_end icon; the next line marks the last point with
        // ic_st. A one-point trip gets both markers at the same place.
        mMapTrip.addMarker(new MarkerOptions().position(tripPath.get(0)).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end)));
        mMapTrip.addMarker(new MarkerOptions().position(tripPath.get(tripPath.size() - 1)).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_st)));

        // Every point is added to the bounds, so the camera frame covers the whole path and not
        // just its ends.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : tripPath) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        // The 100-pixel padding keeps the markers off the map's edges.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        mMapTrip.moveCamera(cu);
        // The camera jumps to the bounds first, then the same update is animated over 2000 ms.
        mMapTrip.animateCamera(cu, 2000, null);
        polylineOptions.addAll(tripPath);
        mMapTrip.addPolyline(polylineOptions);
        // Each drawn trip installs a new listener, which replaces the one from the previous trip.
        // The listener reads the fields at click time, so it sends whatever path and details were
        // loaded last.
        btnhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback needs each point's vehicle details; without them History does nothing.
                if (vehicleInfolist == null || vehicleInfolist.isEmpty()) {
                    return;
                }
                // Logs the vehicle number of the first detail entry; the empty check above keeps
                // get(0) in range.
                Log.e("vehicleInfolist", ""+vehicleInfolist.get(0).getVehicleNo());
                // The path and details are passed as Serializable extras, and distance and
                // duration as strings, under the keys MapHistoryActivity reads.
                startActivity(new Intent(getActivity(), MapHistoryActivity.class)
                        .putExtra("tripPath", tripPath)
                        .putExtra("vehicleInfolist", vehicleInfolist)
                        .putExtra("distance",distance)
                        .putExtra("duration",Duration));
            }
        });
    }

    /**
     * Shows the same network alert as getAlertDialog, here used when a trip path cannot be
     * requested.
     */
    public void getAlertDialogVehicleTrip() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("ALERT");
        alertDialogBuilder.setMessage("Network not available");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Captures the current screen as a bitmap, asks for storage permissions, writes the image to
     * the shared image collection and opens a share chooser for it. The view parameter is not
     * read.
     */
    public void takeScreenShotMapTrip(View view) {
        // Instacapture delivers the bitmap through onCaptureComplete; the start and failure
        // callbacks do nothing here.
        Instacapture.capture(getActivity(), new ScreenCaptureListener() {
            @Override
            public void onCaptureComplete(final Bitmap bitmap) {

                // onSameThread makes Dexter run the listener on the thread that calls check, here
                // the capture callback's thread.
                Dexter.withActivity(getActivity())
                        .withPermissions(
                                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // Runs once the permission request finishes; the grant results in
                                // report are not read here.
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("image/jpeg");

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, "title");
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                // Creates an empty JPEG entry in external images; the returned Uri
                                // is where the bitmap is written next.
                                Uri uri = getActivity().getContentResolver().
                                        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                try {
                                    // If insert returned null, this throws and the catch below
                                    // ends the method before sharing.
                                    OutputStream outstream = getActivity().getContentResolver().openOutputStream(uri);
                                    // Quality 100 is the highest JPEG quality, which gives the
                                    // largest file.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                                    outstream.close();
                                } catch (Exception e) {
                                    System.err.println(e.toString());
                                    // Returning here skips the share, so a failed write never
                                    // opens the chooser.
                                    return;
                                }
                                // Shares the Uri of the entry written above, not a file path.
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(share, "Share Image"));
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continues the request without showing a custom rationale, so the
                                // system permission dialog appears directly.
                                token.continuePermissionRequest();
                            }
                        }).withErrorListener(new PermissionRequestErrorListener() {
                    // Permission request errors are ignored, so no share follows them.
                    @Override
                    public void onError(DexterError error) {
                    }
                }).onSameThread().check();
            }

            // A failed capture does nothing, so the user gets no share and no message.
            @Override
            public void onCaptureFailed(Throwable e) {

            }

            @Override
            public void onCaptureStarted() {

            }

        });
    }
    /**
     * Called once the map fragment has its map. Until then mMapTrip stays null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMapTrip = googleMap;
    }
}
