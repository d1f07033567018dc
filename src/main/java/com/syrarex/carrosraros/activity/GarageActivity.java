/*
 * Shows the cars in the signed-in user's garage. makeRequest reads the stored "email" preference.
 * When it is missing, it shows the not-logged-in alert. Otherwise it asks OwnerCarClient for the
 * user's cars and passes them to a GarageListHandler that fills the list view. The owner profile
 * button opens OwnerProfileActivity.
 */
package com.syrarex.carrosraros.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.client.OwnerCarClient;
import com.syrarex.carrosraros.handler.GarageListHandler;
import com.syrarex.carrosraros.utility.Util;

/**
 * Garage Activity is the activity where users see the cars in their garage
 *
 */
public class GarageActivity extends BaseActivity {

    private OwnerCarClient ownerCarClient;

    /**
     * Called by BaseActivity on every resume with forceReload true, and with false on a
     * make-request broadcast. The flag is passed on to GarageListHandler.
     */
    protected void makeRequest(Boolean forceReload) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String appEmail = sharedPreferences.getString("email", null);
        if (appEmail == null) {
            Util.generateAlertDialog(this, getString(R.string.garage_not_logged_in), true);
        } else {
            // listView is assigned in onCreate, which runs before onResume, so it is set by the
            // time the resume request runs.
            ownerCarClient.getMyCars(new GarageListHandler(this, listView, forceReload));
        }
    }

    private ListView listView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The client is created before super.onCreate and before the layout is inflated.
        ownerCarClient = new OwnerCarClient(getApplicationContext());

        Util.checkTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage);

        // The handler built in makeRequest gets this list view to fill.
        listView = (ListView) findViewById(R.id.garage_list_view);

        Button garageSettingsButton = (Button) findViewById(R.id.owner_profile_button);
        garageSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the owner's profile screen from the garage.
                final Intent intent = new Intent(GarageActivity.this, OwnerProfileActivity.class);
                startActivity(intent);
            }
        });
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
