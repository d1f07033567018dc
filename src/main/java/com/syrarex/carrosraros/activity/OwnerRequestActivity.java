/*
 * Lets the user ask to become the owner of a car whose plate arrives in the "licensePlate" intent
 * extra. It shows an explanatory text, and its button sends the request through
 * OwnerClient.newCarOwner with a NewCarOwnerHandler. Authentication is checked when the activity
 * is created and checked again, with an extra true argument, on each resume.
 */
package com.syrarex.carrosraros.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.client.OwnerClient;
import com.syrarex.carrosraros.handler.NewCarOwnerHandler;
import com.syrarex.carrosraros.utility.Util;

/**
 * Request to become the owner of a car
 */
public class OwnerRequestActivity extends BaseActivity {
    private OwnerClient ownerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ownerClient = new OwnerClient(getApplicationContext());

        Util.checkTheme(OwnerRequestActivity.this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_owner_request);

        // getStringExtra returns null when the extra is absent, and the value is passed on
        // unchanged.
        String licensePlate = getIntent().getStringExtra("licensePlate");

        TextView infoText = findViewById(R.id.car_owner_info);
        infoText.setText(Html.fromHtml(getString(R.string.owner_request_info)));

        Button requestButton = findViewById(R.id.owner_request_button);
        requestButton.setOnClickListener((view) -> requestCarOwner(licensePlate, view));

        Util.checkAuthentication(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, right after the check made in onCreate.
        Util.checkAuthentication(this, true);
    }

    private void requestCarOwner(String licensePlate, View view) {
        // The view argument is unused; only the plate and a new handler bound to this activity are
        // passed.
        ownerClient.newCarOwner(licensePlate, new NewCarOwnerHandler(this));
    }
}
