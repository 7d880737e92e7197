package in.co.dalrorex.tracerobd.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import in.co.dalrorex.tracerobd.R;

/**
 * The start: shows TripFragment for the vehicle id in the intent extra "vehicleId". The action
 * bar's Share item broadcasts SHARE_DATA, which toggles the fragment's share panel.
 */
public class VehicleDetailsSecond extends AppCompatActivity {
    public boolean isShareEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details_second);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, TripFragment.newInstance(getIntent().getStringExtra("vehicleId")))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vehicle_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            sendBroadcast(new Intent("SHARE_DATA"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
