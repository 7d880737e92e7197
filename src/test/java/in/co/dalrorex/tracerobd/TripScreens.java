package in.co.dalrorex.tracerobd;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import in.co.dalrorex.tracerobd.controller.TripFragment;
import in.co.dalrorex.tracerobd.controller.VehicleDetailsSecond;
import in.co.dalrorex.tracerobd.database.TracerDatabaseOperations;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tracker.TrackServer;

/** Runs the trip screen as the program joins it, against the stand-in server on the shipped log. */
public final class TripScreens {
    /** The port of R.string.server_url. */
    public static final int PORT = 8089;

    public static HttpServer startServer() throws IOException {
        return TrackServer.start(Paths.get("stubs/server/track.log"), PORT);
    }

    /** Stores a login answer as sign-in would. */
    public static void storeLogin(String token) {
        ContentValues values = new ContentValues();
        values.put(TracerDatabaseOperations.COLUMN_RESPONSE, "{\"r\":1,\"s\":0,\"p\":{\"username\":\"demo\",\"token\":\"" + token
                + "\",\"h_lat\":\"18.52\",\"h_lon\":\"73.85\",\"sort_key\":\"1\",\"tz_idfier\":\"Asia/Kolkata\",\"zoom_lvl\":\"12\",\"isFuel\":0}}");
        try (TracerDatabaseOperations.DatabaseHelper helper = new TracerDatabaseOperations.DatabaseHelper(RuntimeEnvironment.getApplication())) {
            helper.getWritableDatabase().insert(TracerDatabaseOperations.TABLE_LOGIN, null, values);
        }
    }

    /** Starts VehicleDetailsSecond for the vehicle, hands it the map and waits for the summary. */
    public static ActivityController<VehicleDetailsSecond> open(String vehicleId, MapsStandIn maps) {
        ActivityController<VehicleDetailsSecond> controller = Robolectric.buildActivity(VehicleDetailsSecond.class,
                new Intent(RuntimeEnvironment.getApplication(), VehicleDetailsSecond.class).putExtra("vehicleId", vehicleId)).setup();
        maps.handTo(fragment(controller.get()));
        awaitGone(controller.get().findViewById(R.id.process_summery));
        return controller;
    }

    public static TripFragment fragment(VehicleDetailsSecond activity) {
        return (TripFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper until the view (a request's spinner) is no longer visible. */
    public static void awaitGone(View spinner) {
        await(() -> spinner.getVisibility() != View.VISIBLE);
    }

    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no answer in time");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Binds a row of the trip list and returns it, with the text it shows. */
    @SuppressWarnings("unchecked")
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Each row of the trip list as the text it shows, its views' texts joined by " | ". */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(text(row(list, i).itemView));
        }
        return rows;
    }

    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> parts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            parts.add(text(((ViewGroup) view).getChildAt(i)));
        }
        return String.join(" | ", parts);
    }
}
