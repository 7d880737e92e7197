/*
 * Replays a recorded vehicle trip on a Google map from a list of points and a matching list of
 * vehicle records passed in the launching intent. Once the map is ready, it draws the whole route
 * as a red line between two end markers and fits the camera to it. The play button starts or stops
 * a Handler-driven runnable that moves one marker along the route, one point per delay. The shared
 * index i ties together the runnable, the position seek bar and the play toggle, while the speed
 * seek bar sets the delay and a checkbox controls the marker's info window.
 */
package in.co.dalrorex.tracerobd.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.co.dalrorex.tracerobd.R;
import in.co.dalrorex.tracerobd.model.ModelVehicle;

import java.util.ArrayList;

public class MapHistoryActivity extends AppCompatActivity implements OnMapReadyCallback {

    FloatingActionButton historyFab;
    LinearLayout LinerHistory;
    SeekBar seekbarspeed,seekbarmapdisplay;
    Spinner spinnerzoom;

    //Bundle
    ArrayList<LatLng> tripPath = null;
    /**
     * Read by the same index as the route points, so it must hold at least as many records as
     * tripPath has points.
     */
    ArrayList<ModelVehicle> vehicleInfolist = new ArrayList<>();

    /**
     * Holds the play/pause state; playMap flips it on each tap and the runnable clears it when the
     * route ends.
     */
    boolean wasPlaying = false;
    // delay in milliseconds
    final Handler handler = new Handler();
    /**
     * Time in milliseconds between playback steps; delaymethod sets it from the speed seek bar.
     */
    int delay = 3000;
    /**
     * Index of the next route point to show, and also the position seek bar's progress, running
     * from 0 to the number of points.
     */
    int i = 0;
    int Zoomvalue = 22;
    /**
     * When true, each new playback marker opens its info window; the trip info checkbox sets it.
     */
    boolean isinfoshow = true;

    //MAp
    GoogleMap mMapTrip;

    // Marker on the map
    Marker marker;

    ArrayList<LatLng> historyLatLon;

    LinearLayout layout_showpath_result;
    TextView txt_loc_A, txt_loc_B,txt_veh_no, txt_distance,txt_Duration;
    String distance,Duration;

    CheckBox check_trip_info,check_summery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_history);

        //get data
        tripPath = getIntent().getParcelableArrayListExtra("tripPath");
        // The first and last records fill the from and to labels below, so an empty list fails
        // with an IndexOutOfBoundsException there.
        vehicleInfolist = (ArrayList<ModelVehicle>) getIntent().getSerializableExtra("vehicleInfolist");

        if (mMapTrip == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapTrip);
            // The map arrives later through onMapReady, so no map work can happen in the rest of
            // onCreate.
            mapFragment.getMapAsync(this);
        }

        historyFab = findViewById(R.id.button);
        LinerHistory = findViewById(R.id.LinerHistory);

        seekbarspeed = findViewById(R.id.seekbarspeed);
        seekbarmapdisplay = findViewById(R.id.seekbarmapdisplay);
        // Playback starts at the first point, and the runnable keeps this progress in step with i.
        seekbarmapdisplay.setProgress(0);
        callSeekBarPoint();


        layout_showpath_result = findViewById(R.id.layout_showpath_result);
        txt_loc_A              = findViewById(R.id.txt_loc_A);
        txt_loc_B              = findViewById(R.id.txt_loc_B);
        txt_veh_no             = findViewById(R.id.txt_Vehi_no);
        txt_distance           = findViewById(R.id.txt_distance);
        txt_Duration           = findViewById(R.id.txt_Duration);
        check_trip_info        = findViewById(R.id.check_trip_info);
        check_summery          = findViewById(R.id.check_summery);


        // from
        txt_loc_A.setText(vehicleInfolist.get(0).getVehicleLocationString());
        // To
        txt_loc_B.setText(vehicleInfolist.get(vehicleInfolist.size()-1).getVehicleLocationString());

        // vehicle No
        txt_veh_no.setText(vehicleInfolist.get(0).getVehicleNo());

        // Distance
        txt_distance.setText(getIntent().getStringExtra("distance"));

        // Trip time
        txt_Duration.setText(getIntent().getStringExtra("duration"));


        check_summery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    layout_showpath_result.setVisibility(View.VISIBLE);
                }else
                    layout_showpath_result.setVisibility(View.GONE);
            }
        });

        // Only affects markers placed after the change, because the runnable reads the flag when
        // it adds each new marker.
        check_trip_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isinfoshow = true;
                }else
                    isinfoshow = false;
            }
        });


        LinerHistory.setVisibility(View.VISIBLE);
        historyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMap(tripPath);
            }
        });
    }

    private void callSeekBarPoint() {
        seekbarspeed.setClickable(true);
        seekbarspeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progressChangedValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
                delaymethod(progressChangedValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Maps speed levels 1 to 10 onto delays that shrink from 3000 ms down to 300 ms. For example,
     * level 4 gives 900 ms. Any other progress, including 0, leaves the current delay as it was.
     */
    void delaymethod(int progress){
        if(progress==1){
            delay = 3000;
        }if(progress==2){
            delay = 2000;
        }if(progress==3){
            delay = 1000;
        }if(progress==4){
            delay = 900;
        }if(progress==5){
            delay = 800;
        }if(progress==6){
            delay = 700;
        }if(progress==7){
            delay = 600;
        }if(progress==8){
            delay = 500;
        }if(progress==9){
            delay = 400;
        }if(progress==10){
            delay = 300;
        }
    }

    /**
     * Toggles playback. If it is not playing and points remain, it reposts the runnable after one
     * delay and shows the pause icon. Otherwise it cancels the pending step and shows the play
     * icon. Tapping once from the start posts the runnable and sets wasPlaying to true, and
     * tapping again removes it and sets wasPlaying to false.
     */
    private void playMap(final ArrayList<LatLng> historyLatLon) {

        seekbarmapdisplay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progressChangedValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dropping the scrubber jumps playback to that point; the next run shows the
                // marker there.
                i = progressChangedValue ;
            }
        });

        this.historyLatLon = historyLatLon;
        // The maximum equals the point count, so a progress equal to the size means the route has
        // been fully played.
        seekbarmapdisplay.setMax(historyLatLon.size());

        if (!wasPlaying && i < historyLatLon.size()) {
            historyFab.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_media_pause));
            // Removing first keeps a repeated start from queuing two runnables that would advance
            // i twice per delay.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, delay);
        } else {
            handler.removeCallbacks(runnable);
            historyFab.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_media_play));
        }
        // flip
        if (wasPlaying){
            wasPlaying = false;
        }
        else
        {
            wasPlaying = true;
        }
    }


    /**
     * Set up the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMapTrip = googleMap;
        mMapTrip.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        //Show Zoom Bar
        mMapTrip.getUiSettings().setZoomControlsEnabled(true);

        PolylineOptions polyline = new PolylineOptions();
        polyline.color(Color.RED);
        polyline.width(5);

        // tripPath must be non-empty, since both markers read it by index and the bounds builder
        // below cannot build from zero points.
        mMapTrip.addMarker(new MarkerOptions().position(tripPath.get(0))
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end)));

        mMapTrip.addMarker(new MarkerOptions().position(tripPath.get(tripPath.size()-1))
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_st)));



        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : tripPath) {
            builder.include(latLng);
        }
        final LatLngBounds bounds = builder.build();
        // Fits every route point inside the map view with 100 pixels of padding, first as an
        // instant move and then as a two-second animation to the same view.
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        mMapTrip.moveCamera(cu);
        mMapTrip.animateCamera(cu, 2000, null);

        polyline.addAll(tripPath);
        mMapTrip.addPolyline(polyline);
    }

    @Override
    protected void onDestroy() {
        // Stops the pending step so the runnable does not touch the map or views after the
        // activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    // Task to be run here
    final Runnable runnable = new Runnable() {
        public void run() {
            // When i reaches the end, playback stops without reposting, and both the index and the
            // scrubber go back to 0 so the next tap replays from the start.
            if (i == historyLatLon.size()) {
                Log.d("Runnable", "ok");
                handler.removeCallbacks(this);
                wasPlaying = false;
                historyFab.setImageDrawable(ContextCompat.getDrawable(MapHistoryActivity.this, android.R.drawable.ic_media_play));
                i = 0;

                seekbarmapdisplay.setProgress(i);
            } else {
                Log.d("Runnable", "Handler is working");

                MarkerOptions markerOptions = new MarkerOptions();

                String vehicleName =  "";
                String vihicleLocation =  "";
                String vihicleSpeedStr =  "";
                String vihicleLastUpdatedDt =  "";
                // Shows the driver only when the name is non-null, non-empty and not the literal
                // text "null"; otherwise it shows a placeholder after the vehicle number.
                if (vehicleInfolist.get(i).getVehicleDriverName() != null
                        && !vehicleInfolist.get(i).getVehicleDriverName().isEmpty()
                        && vehicleInfolist.get(i).getVehicleDriverName().length() > 0
                        && !((vehicleInfolist.get(i).getVehicleDriverName()).equals("null"))) {
                    vehicleName = vehicleInfolist.get(i).getVehicleNo()
                            + " , " + vehicleInfolist.get(i).getVehicleDriverName();
                } else {
                    vehicleName = vehicleInfolist.get(i).getVehicleNo()
                            + " , " + "( Driver not available) ";
                }
                vihicleLocation =  vehicleInfolist.get(i).getVehicleLocationString();
                vihicleSpeedStr = vehicleInfolist.get(i).getVehicleSpeed() + " Km/h";
                vihicleLastUpdatedDt = vehicleInfolist.get(i).getRtcdate() + " " + vehicleInfolist.get(i).getRtcTime();


                // A new adapter is set on each step, so the info window always shows the record
                // for the current point.
                MyInfoWindowAdapter myInfoWindowAdapter =  new MyInfoWindowAdapter(vehicleName,vihicleLocation,vihicleSpeedStr,vihicleLastUpdatedDt);
                mMapTrip.setInfoWindowAdapter(myInfoWindowAdapter);

                String vehicleType = "";
                String vehicleIconElement = vehicleType + "#"+ "68c521";

                String vehicleStatusElement = vehicleIconElement.replace("#","").trim();

                // The drawable name is "ic_" followed by the icon element with its '#' removed,
                // looked up in this app's package at run time.
                int icon = getResources().getIdentifier("ic_" + vehicleStatusElement, "drawable", getPackageName());

                // The marker is rotated by the record's direction, which must parse as a float or
                // parseFloat throws a NumberFormatException. Flat markers with a centre anchor
                // turn around the point itself.
                markerOptions.icon(BitmapDescriptorFactory.fromResource(icon))
                        .rotation(Float.parseFloat(vehicleInfolist.get(i).getLocationDirection()))
                        .title("").flat(true)
                        .anchor(0.5f, 0.5f).alpha(0.91f);

                // Places the marker at point i before i is reloaded from the scrubber.
                markerOptions.position(historyLatLon.get(i));
                // Normally equals i, because each step writes i into the progress; after a drag it
                // reflects the dragged position instead.
                i = seekbarmapdisplay.getProgress();
                // Only one moving marker stays on the map, because the previous one is removed
                // before the next is added.
                if (marker != null)
                    marker.remove();

                marker = mMapTrip.addMarker(markerOptions);

                if (isinfoshow){
                    marker.showInfoWindow();
                }else{
                    marker.hideInfoWindow();
                }

                // Recentres on the current point while keeping whatever zoom the user has set.
                float zoom = mMapTrip.getCameraPosition().zoom;
                if (i < historyLatLon.size()) {
                    mMapTrip.moveCamera(CameraUpdateFactory.newLatLng(historyLatLon.get(i)));
                    mMapTrip.animateCamera(CameraUpdateFactory.zoomTo(zoom));
                }
                // For example, from i = 3 the marker and camera go to point 3, then i and the
                // progress become 4 and the next step is posted after the current delay.
                i++;
                seekbarmapdisplay.setProgress(i);
                wasPlaying = true;
                handler.postDelayed(this, delay);
            }

        }
    };

    /**
     * Fills a layout inflated once per adapter with the vehicle name, location, speed and
     * timestamp strings captured when the adapter was built.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View myContentsView;
        private String location, speed, time, vehiclename;

        public MyInfoWindowAdapter(String vehiclename, String location, String speed, String time) {

            myContentsView = getLayoutInflater().inflate(R.layout.info_window_new, null);
            this.location = location;
            this.speed = speed;
            this.time= time;
            this.vehiclename = vehiclename;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and makes it call
            // getInfoContents for the body.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            final TextView location = myContentsView.findViewById(R.id.txt_location);
            final TextView tvspeed = myContentsView.findViewById(R.id.txt_speed);
            final TextView tv_lastupdated = myContentsView.findViewById(R.id.txt_time);
            TextView txt_vehicle_no = myContentsView.findViewById(R.id.text_vehicle_no);
            txt_vehicle_no.setText(vehiclename);
            location.setText(this.location);
            tvspeed.setText(this.speed);
            tv_lastupdated.setText(this.time);
            return myContentsView;
        }
    }
}
