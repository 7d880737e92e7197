/*
 * Drives MapHistoryActivity under Robolectric from the trip screen onwards, against the track
 * server and a mocked map, both started fresh for each test. openHistory reaches the playback
 * screen through the trip list and the History button. The tests then press play, advance the main
 * looper clock with wait, and read what the screen drew from the arguments the map mock received.
 * Timing rests on the looper's virtual clock, so the counts do not depend on how fast the machine
 * runs.
 */
package in.co.dalrorex.tracerobd.Activity;

import static android.os.Looper.getMainLooper;
import static in.co.dalrorex.tracerobd.TripScreens.awaitGone;
import static in.co.dalrorex.tracerobd.TripScreens.open;
import static in.co.dalrorex.tracerobd.TripScreens.row;
import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sun.net.httpserver.HttpServer;

import in.co.dalrorex.tracerobd.MapsStandIn;
import in.co.dalrorex.tracerobd.R;
import in.co.dalrorex.tracerobd.TripScreens;
import in.co.dalrorex.tracerobd.controller.VehicleDetailsSecond;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapHistoryActivityTest {
    /** Vehicle 101's first trip today in the shipped log. */
    static final List<LatLng> MORNING_PATH = Arrays.asList(new LatLng(18.5204, 73.8567), new LatLng(18.5262, 73.8633),
            new LatLng(18.5321, 73.8698), new LatLng(18.5385, 73.8741), new LatLng(18.5450, 73.8770));

    HttpServer server;
    MapsStandIn maps;
    ActivityController<MapHistoryActivity> historyScreen;
    MapHistoryActivity history;

    @Before
    public void setUp() throws Exception {
        server = TripScreens.startServer();
        maps = new MapsStandIn();
    }

    @After
    public void tearDown() {
        maps.close();
        server.stop(0);
    }

    /** Opens the playback screen the way a user does: trip row, then History. */
    void openHistory(String vehicleId) {
        VehicleDetailsSecond trips = open(vehicleId, maps).get();
        // Position 1 is the first trip, since position 0 is the day header.
        row(trips.findViewById(R.id.rv_summery), 1).itemView.performClick();
        // Tapping a trip starts its path request; History is clicked only after that request's
        // spinner is gone.
        awaitGone(trips.findViewById(R.id.process_map));
        trips.findViewById(R.id.btnhistory).performClick();
        Intent intent = shadowOf(trips).getNextStartedActivity();
        historyScreen = Robolectric.buildActivity(MapHistoryActivity.class, intent).setup();
        history = historyScreen.get();
        // Drops the calls the trip screen made on the shared map and marker mocks, so the marker
        // and showInfoWindow counts below cover only the history screen.
        clearInvocations(maps.map, maps.marker);
        maps.handTo(history);
    }

    void play() {
        history.findViewById(R.id.button).performClick();
    }

    void wait(int millis) {
        // Moves the main looper's clock forward and runs every task due by then; nothing waits in
        // real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    int icon() {
        return shadowOf(((FloatingActionButton) history.findViewById(R.id.button)).getDrawable()).getCreatedFromResId();
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    List<MarkerOptions> markers() {
        ArgumentCaptor<MarkerOptions> markers = ArgumentCaptor.forClass(MarkerOptions.class);
        verify(maps.map, atLeastOnce()).addMarker(markers.capture());
        return markers.getAllValues();
    }

    LatLng movingMarker() {
        List<MarkerOptions> markers = markers();
        // The newest addMarker call holds the moving marker's current position.
        return markers.get(markers.size() - 1).getPosition();
    }

    /** The info window of the newest moving marker: vehicle, location, speed, date time. */
    String infoWindow() {
        ArgumentCaptor<GoogleMap.InfoWindowAdapter> adapters = ArgumentCaptor.forClass(GoogleMap.InfoWindowAdapter.class);
        verify(maps.map, atLeastOnce()).setInfoWindowAdapter(adapters.capture());
        // getValue is the last adapter set; it is asked with maps.marker because every addMarker
        // returns that one mock.
        View window = adapters.getValue().getInfoContents(maps.marker);
        return text(window, R.id.text_vehicle_no) + " | " + text(window, R.id.txt_location) + " | "
                + text(window, R.id.txt_speed) + " | " + text(window, R.id.txt_time);
    }

    @Test
    public void playbackRunsPausesChangesSpeedJumpsAndRewinds() {
        openHistory("101");
        assertEquals("Shivaji Nagar, Pune", text(history.getWindow().getDecorView(), R.id.txt_loc_A));
        assertEquals("Yerwada, Pune", text(history.getWindow().getDecorView(), R.id.txt_loc_B));
        assertEquals("MH12AB1234", text(history.getWindow().getDecorView(), R.id.txt_Vehi_no));
        assertEquals("3.53", text(history.getWindow().getDecorView(), R.id.txt_distance));
        assertEquals("00:08", text(history.getWindow().getDecorView(), R.id.txt_Duration));
        // The first two markers are the path's start and end, drawn before playback starts.
        assertEquals(MORNING_PATH.get(0), markers().get(0).getPosition());
        assertEquals(MORNING_PATH.get(4), markers().get(1).getPosition());
        ArgumentCaptor<PolylineOptions> polyline = ArgumentCaptor.forClass(PolylineOptions.class);
        verify(maps.map).addPolyline(polyline.capture());
        assertEquals(MORNING_PATH, polyline.getValue().getPoints());

        play();
        assertEquals(android.R.drawable.ic_media_pause, icon());
        // At 2999 ms only the start and end markers exist; the first step lands at exactly 3000
        // ms, on point 0.
        wait(2999);
        assertEquals(2, markers().size());
        wait(1);
        assertEquals(MORNING_PATH.get(0), movingMarker());
        assertEquals("MH12AB1234 , Ravi Kumar | Shivaji Nagar, Pune | 0 Km/h | " + LocalDate.now() + " 08:10:00", infoWindow());
        // At the default speed each step takes 3000 ms, so this step moves the marker to point 1.
        wait(3000);
        assertEquals(MORNING_PATH.get(1), movingMarker());
        assertEquals("MH12AB1234 , Ravi Kumar | Sangamwadi Road, Pune | 32 Km/h | " + LocalDate.now() + " 08:12:00", infoWindow());
        // Once per moving marker while the trip info box is checked.
        verify(maps.marker, times(2)).showInfoWindow();

        // Pause, a faster speed step, then play resumes from the same point.
        play();
        assertEquals(android.R.drawable.ic_media_play, icon());
        wait(10_000);
        // Still 4 markers (start, end, two steps) after 10 s paused, so pausing stops the steps.
        assertEquals(4, markers().size());
        ((SeekBar) history.findViewById(R.id.seekbarspeed)).setProgress(3);
        ((CheckBox) history.findViewById(R.id.check_trip_info)).setChecked(false);
        // With speed step 3 the next step comes after 1000 ms and continues at point 2 rather than
        // starting over; unchecking trip info hides the window.
        play();
        wait(1000);
        assertEquals(MORNING_PATH.get(2), movingMarker());
        verify(maps.marker).hideInfoWindow();

        // Dragging the position bar jumps there.
        SeekBar position = history.findViewById(R.id.seekbarmapdisplay);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(position).getOnSeekBarChangeListener();
        // Calling the listener's start and stop around setProgress mimics a user drag rather than
        // a bare progress change.
        drag.onStartTrackingTouch(position);
        position.setProgress(4);
        drag.onStopTrackingTouch(position);
        wait(1000);
        assertEquals(MORNING_PATH.get(4), movingMarker());

        // After the last point playback ends, rewound, with the play icon back.
        wait(1000);
        // One step past point 4, playback ends: the bar is back at 0 and the icon is play again.
        assertEquals(0, position.getProgress());
        assertEquals(android.R.drawable.ic_media_play, icon());
        int drawn = markers().size();
        wait(10_000);
        // No marker is added in the next 10 s, so playback does not restart on its own.
        assertEquals(drawn, markers().size());
    }

    @Test
    public void aMissingDriverShowsDriverNotAvailableAndSummaryBoxTogglesThePanel() {
        openHistory("102");
        play();
        wait(3000);
        // Vehicle 102's trip has no driver, so the window shows the placeholder text in place of a
        // name.
        assertEquals("MH14CD5678 , ( Driver not available)  | Baner, Pune | 0 Km/h | " + LocalDate.now() + " 10:05:00", infoWindow());

        CheckBox summary = history.findViewById(R.id.check_summery);
        View panel = history.findViewById(R.id.layout_showpath_result);
        summary.setChecked(false);
        // Unchecking the summary box hides the result panel, and checking it shows the panel
        // again.
        assertEquals(View.GONE, panel.getVisibility());
        summary.setChecked(true);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void leavingTheScreenStopsPlayback() {
        openHistory("101");
        play();
        wait(3000);
        // Pausing, stopping and destroying the activity mid-playback must leave no step scheduled,
        // so the marker count stays the same through 10 s.
        historyScreen.pause().stop().destroy();
        int drawn = markers().size();
        wait(10_000);
        assertEquals(drawn, markers().size());
    }
}
