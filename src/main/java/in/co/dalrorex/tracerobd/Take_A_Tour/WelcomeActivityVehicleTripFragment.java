/*
 * Loads the tour texts from R.array.tour_trip_pages and shows them one at a time, with page as the
 * index into that array. onClick either advances page and redraws through showPage, or stores the
 * mark as false and closes the screen.
 */
package in.co.dalrorex.tracerobd.Take_A_Tour;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.co.dalrorex.tracerobd.R;
import in.co.dalrorex.tracerobd.shared_preference.PrefManager;

/**
 * The trip screen's tour, one page of text at a time. It runs only while the first-launch mark is
 * set, and finishing it (Skip, or the last page's button) clears the mark.
 */
public class WelcomeActivityVehicleTripFragment extends AppCompatActivity implements View.OnClickListener {
    PrefManager prefManager;
    String[] pages;
    int page = 0;
    TextView txtTourPage;
    Button btnSkip, btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        // Returning after finish keeps the layout and listeners from being set up on a screen that
        // is already closing.
        if (!prefManager.isFirstTimeLaunch()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome_trip);
        pages = getResources().getStringArray(R.array.tour_trip_pages);
        txtTourPage = findViewById(R.id.txt_tour_page);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        btnSkip.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        showPage();
    }

    private void showPage() {
        txtTourPage.setText(pages[page]);
        btnNext.setText(page == pages.length - 1 ? R.string.got_it : R.string.next);
    }

    @Override
    public void onClick(View v) {
        // Only Next on a page before the last one advances; Skip, or Next on the last page
        // (labelled got_it), ends the tour.
        if (v == btnNext && page < pages.length - 1) {
            page++;
            showPage();
        } else {
            prefManager.setFirstTimeLaunch(false);
            finish();
        }
    }
}
