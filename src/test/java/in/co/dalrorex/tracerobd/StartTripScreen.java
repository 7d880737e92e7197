package in.co.dalrorex.tracerobd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import in.co.dalrorex.tracerobd.controller.VehicleDetailsSecond;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start, not part of the test run: the stand-in tracking server on the shipped track
 * log, a login stored as sign-in would, and VehicleDetailsSecond for a vehicle of it (-DvehicleId, default 101) under Robolectric,
 * the maps stand-in playing Play services' part. Prints the trip list's rows and writes the screen
 * to target/trip-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTripScreen {
    @Test
    public void start() throws Exception {
        String vehicleId = System.getProperty("vehicleId", "101");
        HttpServer server = TripScreens.startServer();
        TripScreens.storeLogin("demo-token");
        try (MapsStandIn maps = new MapsStandIn()) {
            VehicleDetailsSecond activity = TripScreens.open(vehicleId, maps).get();
            System.out.println("Trips of vehicle " + vehicleId + ", today:");
            TextView noData = activity.findViewById(R.id.noDataAvaialable);
            if (noData.getVisibility() == View.VISIBLE) {
                System.out.println("  " + noData.getText());
            } else {
                TripScreens.rows((RecyclerView) activity.findViewById(R.id.rv_summery)).forEach(row -> System.out.println("  " + row));
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream("target/trip-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Screen: target/trip-screen.png");
        } finally {
            server.stop(0);
        }
    }
}
