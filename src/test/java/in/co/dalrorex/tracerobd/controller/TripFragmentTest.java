package in.co.dalrorex.tracerobd.controller;

import static android.os.Looper.getMainLooper;
import static in.co.dalrorex.tracerobd.TripScreens.awaitGone;
import static in.co.dalrorex.tracerobd.TripScreens.open;
import static in.co.dalrorex.tracerobd.TripScreens.row;
import static in.co.dalrorex.tracerobd.TripScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sun.net.httpserver.HttpServer;

import in.co.dalrorex.tracerobd.Activity.MapHistoryActivity;
import in.co.dalrorex.tracerobd.MapsStandIn;
import in.co.dalrorex.tracerobd.R;
import in.co.dalrorex.tracerobd.Take_A_Tour.WelcomeActivityVehicleTripFragment;
import in.co.dalrorex.tracerobd.TripScreens;
import in.co.dalrorex.tracerobd.model.ModelVehicle;
import in.co.dalrorex.tracerobd.shared_preference.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripFragmentTest {
    /**
     * A picked period button's background, and the text colour of the buttons not picked.
     */
    static final int RED = Color.parseColor("#D01526");
    /** Vehicle 101's second trip today in the shipped log, in time order. */
    static final List<LatLng> EVENING_PATH = Arrays.asList(new LatLng(18.5450, 73.8770), new LatLng(18.5385, 73.8741),
            new LatLng(18.5321, 73.8698), new LatLng(18.5262, 73.8633), new LatLng(18.5204, 73.8567));

    /**
     * Kept so tearDown can restore the real console; otherwise later test classes would print into
     * this test's buffer.
     */
    final PrintStream stdout = System.out;
    final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    HttpServer server;
    MapsStandIn maps;

    @Before
    public void setUp() throws Exception {
        // Autoflush is on, and this runs before the server starts, so each line it prints is in
        // serverLog by the time a test reads it.
        System.setOut(new PrintStream(serverLog, true));
        server = TripScreens.startServer();
        maps = new MapsStandIn();
    }

    @After
    public void tearDown() {
        maps.close();
        server.stop(0);
        System.setOut(stdout);
    }

    /**
     * Returns the last printed line. split drops trailing empty strings, so a final "\n" does not
     * yield an empty last entry; with nothing printed, "" splits to [""] and the result is "".
     */
    String lastRequest() {
        String[] lines = serverLog.toString().split("\n");
        return lines[lines.length - 1];
    }

    @Test
    public void todaysSummaryLoadsIntoTheListWithTheStoredToken() {
        // getResponse reads the newest login row, so this token is the one the summary request
        // must carry.
        TripScreens.storeLogin("tok-101");
        VehicleDetailsSecond activity = open("101", maps).get();

        RecyclerView list = activity.findViewById(R.id.rv_summery);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Rows are a date header, one row per trip (start time, distance, duration, from, to) and
        // a totals row: 2 trips, 00:08 + 00:08 = 00:16.
        assertEquals(Arrays.asList(LocalDate.now().toString(),
                "08:10 | 3.53 Km | 00:08 | From: Shivaji Nagar, Pune | To: Yerwada, Pune",
                "18:30 | 3.53 Km | 00:08 | From: Yerwada, Pune | To: Shivaji Nagar, Pune",
                "Trips: 2 | 7.05 Km | 00:16"), rows(list));
        assertTrue(lastRequest(), lastRequest().startsWith("smry vehicle=101 token=tok-101"));
    }

    @Test
    public void eachPeriodButtonRecoloursClearsTheMapClosesThePanelAndLoadsItsPeriod() {
        VehicleDetailsSecond activity = open("101", maps).get();
        // A second trip screen, for another vehicle, does not change this one's vehicle.
        TripFragment.newInstance("102");
        // The three arrays run in parallel: a button, the type code its request sends ("2"
        // yesterday, "3" week, "4" month, "1" today, as in TracerRequestCreator), and the trip
        // count its totals row starts with. Today comes last, so the loop ends on the opening
        // state.
        int[] buttons = {R.id.radioYesterDay, R.id.radioWeek, R.id.radioMonth, R.id.radioToday};
        String[] types = {"type=2", "type=3", "type=4", "type=1"};
        String[] tripCounts = {"Trips: 1", "Trips: 4", "Trips: 5", "Trips: 2"};
        View panel = activity.findViewById(R.id.parentLayout);
        for (int b = 0; b < buttons.length; b++) {
            // Opened before each click, so the GONE check shows the click itself closed the panel.
            panel.setVisibility(View.VISIBLE);
            activity.findViewById(buttons[b]).performClick();
            assertEquals(View.GONE, panel.getVisibility());
            // Waits for the summary spinner to go before reading the request and the list.
            awaitGone(activity.findViewById(R.id.process_summery));

            assertTrue(lastRequest(), lastRequest().contains(types[b]) && lastRequest().contains("vehicle=101"));
            List<String> rows = rows(activity.findViewById(R.id.rv_summery));
            assertTrue(rows.toString(), rows.get(rows.size() - 1).startsWith(tripCounts[b]));
            // Only the picked button is white on RED; the other three show RED text on a
            // transparent background.
            for (int other : buttons) {
                RadioButton button = activity.findViewById(other);
                int background = ((ColorDrawable) button.getBackground()).getColor();
                assertEquals(other == buttons[b] ? Color.WHITE : RED, button.getCurrentTextColor());
                assertEquals(other == buttons[b] ? RED : Color.TRANSPARENT, background);
            }
        }
        // One map clear per click, four clicks in all.
        verify(maps.map, times(4)).clear();
    }

    @Test
    public void anEmptyPeriodShowsNoDataInsteadOfTheList() {
        // The log has no trips for vehicle 102 yesterday, so the answer is empty.
        VehicleDetailsSecond activity = open("102", maps).get();
        activity.findViewById(R.id.radioYesterDay).performClick();
        awaitGone(activity.findViewById(R.id.process_summery));

        TextView noData = activity.findViewById(R.id.noDataAvaialable);
        RecyclerView list = activity.findViewById(R.id.rv_summery);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No Data Available", noData.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedSummaryRequestEndsTheSpinnerThroughEmptySummery() {
        // With the server stopped before the screen opens, the first summary request fails.
        server.stop(0);
        // open waits for the spinner to go, which only the EMPTY_SUMMERY broadcast does here.
        VehicleDetailsSecond activity = open("101", maps).get();
        // The no-data text is what shows after the failure.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataAvaialable).getVisibility());
    }

    @Test
    public void withoutNetworkPeriodButtonsAndTripRowsShowTheAlertAndSendNothing() {
        VehicleDetailsSecond activity = open("101", maps).get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device look offline to ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Output so far; comparing it again afterwards proves neither tap sent a request.
        String sent = serverLog.toString();

        activity.findViewById(R.id.radioWeek).performClick();
        assertAlert("Network not available");
        // Cleared so the next assertAlert sees the dialog raised by the row tap, not the one from
        // the week button.
        ShadowDialog.reset();
        row(activity.findViewById(R.id.rv_summery), 1).itemView.performClick();
        assertAlert("Network not available");
        // Runs queued work, so any request posted on the main thread would have gone out before
        // the comparison.
        shadowOf(getMainLooper()).idle();
        assertEquals(sent, serverLog.toString());
        // The offline row tap does not open the map panel.
        assertEquals(View.GONE, activity.findViewById(R.id.parentLayout).getVisibility());
    }

    /**
     * Checks that the newest dialog is showing and that its message view (android.R.id.message)
     * holds the given text.
     */
    static void assertAlert(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void shareMenuItemTogglesTheSharePanelAndHideShareOnlyHides() {
        VehicleDetailsSecond activity = open("101", maps).get();
        View panel = activity.findViewById(R.id.share_layout_veh_trip);
        ArrayList<View> actionBarShare = new ArrayList<>();
        // Finds the action bar's Share item by its title; exactly one view must match.
        activity.getWindow().getDecorView().findViewsWithText(actionBarShare, "Share", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, actionBarShare.size());
        // Three clicks toggle the panel: open, closed, open again.
        int[] expected = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int visibility : expected) {
            actionBarShare.get(0).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(visibility, panel.getVisibility());
        }
        // Two HIDE_SHARE broadcasts both leave the panel GONE, so unlike SHARE_DATA it does not
        // toggle.
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent("HIDE_SHARE"));
            shadowOf(getMainLooper()).idle();
            assertEquals(View.GONE, panel.getVisibility());
        }
    }

    @Test
    public void tourMarksTheFirstLaunchAndTheTourPagesThroughAndClearsIt() {
        VehicleDetailsSecond activity = open("101", maps).get();
        PrefManager prefManager = new PrefManager(activity);
        // Cleared first, so the tour button setting it again can be seen.
        prefManager.setFirstTimeLaunch(false);
        // Opens the share panel, so the GONE check below shows that the tour button closes it.
        activity.sendBroadcast(new Intent("SHARE_DATA"));
        shadowOf(getMainLooper()).idle();

        activity.findViewById(R.id.btnTourTrip).performClick();
        assertTrue(activity.isShareEnable);
        assertEquals(View.GONE, activity.findViewById(R.id.share_layout_veh_trip).getVisibility());
        assertTrue(prefManager.isFirstTimeLaunch());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivityVehicleTripFragment.class.getName(), started.getComponent().getClassName());

        // The tour is started from the very intent the fragment sent.
        WelcomeActivityVehicleTripFragment tour = Robolectric.buildActivity(WelcomeActivityVehicleTripFragment.class, started).setup().get();
        String[] pages = activity.getResources().getStringArray(R.array.tour_trip_pages);
        Button next = tour.findViewById(R.id.btn_next);
        // Each page text from R.array.tour_trip_pages shows in order. The tour keeps running until
        // Next is pressed on the last page.
        for (String page : pages) {
            assertEquals(page, ((TextView) tour.findViewById(R.id.txt_tour_page)).getText().toString());
            assertFalse(tour.isFinishing());
            next.performClick();
        }
        assertTrue(tour.isFinishing());
        // Finishing the tour clears the first-launch mark.
        assertFalse(prefManager.isFirstTimeLaunch());
        // Once the mark is cleared, the tour closes at once.
        assertTrue(Robolectric.buildActivity(WelcomeActivityVehicleTripFragment.class, started).setup().get().isFinishing());
    }

    /** Stands in for Android's media provider, which Robolectric lacks. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The values of the last insert, read by the share test.
         */
        ContentValues inserted;
        /**
         * The temp file the shared image was written into.
         */
        File image;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Answers any insert with id 1 appended to the given uri.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each openFile call makes a new temp file for the caller to write.
                image = File.createTempFile("shared", ".png");
            } catch (IOException e) {
                // openFile may only throw FileNotFoundException, so the IOException is wrapped in
                // one.
                throw new FileNotFoundException(e.getMessage());
            }
            // The mode string, such as "w", becomes the descriptor's open flags.
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining members are stubs that answer null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void shareCapturesTheScreenIntoMediaStoreAndOpensTheChooser() {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Storage permissions are granted in advance because the share writes an image to the
        // media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VehicleDetailsSecond activity = open("101", maps).get();

        activity.findViewById(R.id.btnShareTrip).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.isShareEnable);
        assertEquals("image/jpeg", media.inserted.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // A non-empty file shows the screen capture was written through openFile.
        assertTrue(media.image.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is the uri that insert returned: the external images uri with id 1.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tappingATripDrawsItsPathClosesAndOpensItsHistory() {
        VehicleDetailsSecond activity = open("101", maps).get();
        // Row 2 is the evening trip; row 0 is the date header and row 1 the morning trip.
        row(activity.findViewById(R.id.rv_summery), 2).itemView.performClick();
        View panel = activity.findViewById(R.id.parentLayout);
        // The map panel opens on the tap itself, before the path answer arrives.
        assertEquals(View.VISIBLE, panel.getVisibility());
        awaitGone(activity.findViewById(R.id.process_map));
        String today = LocalDate.now().toString();
        // The trip_path request carries the row's start and end times, 18:30:00 to 18:38:00, eight
        // minutes, matching its 00:08.
        assertTrue(lastRequest(), lastRequest().contains("st_date=" + today + " 18:30:00")
                && lastRequest().contains("ed_date=" + today + " 18:38:00"));

        ArgumentCaptor<MarkerOptions> markers = ArgumentCaptor.forClass(MarkerOptions.class);
        // Two markers: the first is at the path's first point and the second at its last.
        verify(maps.map, times(2)).addMarker(markers.capture());
        assertEquals(EVENING_PATH.get(0), markers.getAllValues().get(0).getPosition());
        assertEquals(EVENING_PATH.get(4), markers.getAllValues().get(1).getPosition());
        ArgumentCaptor<PolylineOptions> polyline = ArgumentCaptor.forClass(PolylineOptions.class);
        verify(maps.map).addPolyline(polyline.capture());
        assertEquals(EVENING_PATH, polyline.getValue().getPoints());
        assertEquals(Color.RED, polyline.getValue().getColor());
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        EVENING_PATH.forEach(bounds::include);
        // The camera is fitted to the bounds of all five points with 100 px padding, checked
        // through maps.cameras.
        maps.cameras.verify(() -> CameraUpdateFactory.newLatLngBounds(eq(bounds.build()), eq(100)));

        activity.findViewById(R.id.btnCloseMapWindow).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        activity.findViewById(R.id.btnhistory).performClick();
        // Parcelled, as on a phone, before MapHistoryActivity reads it.
        Parcel parcel = Parcel.obtain();
        shadowOf(activity).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent history = Intent.CREATOR.createFromParcel(parcel);
        history.setExtrasClassLoader(getClass().getClassLoader());
        assertEquals(MapHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(EVENING_PATH, history.getParcelableArrayListExtra("tripPath"));
        // Unchecked cast; the extra was written as a serialized list.
        ArrayList<ModelVehicle> info = (ArrayList<ModelVehicle>) history.getSerializableExtra("vehicleInfolist");
        assertEquals(5, info.size());
        assertEquals("MH12AB1234", info.get(0).getVehicleNo());
        // Distance and duration pass on as the row's own strings.
        assertEquals("3.53", history.getStringExtra("distance"));
        assertEquals("00:08", history.getStringExtra("duration"));
    }

    @Test
    public void aTripWithoutPointsOrVehicleInfoLeavesTheMapEmptyAndHistoryShut() {
        VehicleDetailsSecond activity = open("101", maps).get();
        // The morning trip loads first and draws its two markers.
        row(activity.findViewById(R.id.rv_summery), 1).itemView.performClick();
        awaitGone(activity.findViewById(R.id.process_map));

        TripScreens.fragment(activity).getTrip("2000-01-01 08:00:00", "2000-01-01 09:00:00", "0.00", "01:00");
        awaitGone(activity.findViewById(R.id.process_map));
        assertTrue(lastRequest(), lastRequest().endsWith("failure"));
        // The marker count stays at two, so the failed trip draws nothing new.
        verify(maps.map, times(2)).addMarker(any());
        activity.findViewById(R.id.btnhistory).performClick();
        // History stays shut because the last trip has no points or vehicle info.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
