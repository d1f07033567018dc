/*
 * Lists the models of one manufacturer, reports the screen to Firebase Analytics and offers a way
 * back to the manufacturer list. The manufacturer id comes from the long extra "id" and its
 * ManufacturerDto from "manufacturerDto". makeRequest loads models for a positive id through
 * ModelClient into listView via ModelListHandler. The back button opens a fresh
 * ManufacturerActivity.
 */
package com.syrarex.carrosraros.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.BaseActivity;
import com.syrarex.carrosraros.api.dto.ManufacturerDto;
import com.syrarex.carrosraros.client.ModelClient;
import com.syrarex.carrosraros.handler.ModelListHandler;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ModelActivity extends BaseActivity {

    private ModelClient modelClient;

    private ListView listView;

    @Override
    protected void makeRequest(Boolean forceReload) {
        // A missing extra defaults to 0, which skips the request.
        final long id = getIntent().getLongExtra("id", 0);
        if(id > 0){
            modelClient.getAllModelsByManufacturerId(id, new ModelListHandler(this, listView, forceReload));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.modelClient = new ModelClient(getApplicationContext());
        Util.checkTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);

        final ManufacturerDto manufacturerDto = (ManufacturerDto) getIntent().getSerializableExtra("manufacturerDto");

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ModelActivity.this);
        // Joins the manufacturer's id and name; for example, id 7 named Alpha gives "Model List >
        // ID: 7 - Alpha", and the simple class name is reported as the screen class.
        String screenName = "Model List > ID: " + manufacturerDto.getId() + " - " + manufacturerDto.getName();
        firebaseAnalytics.setCurrentScreen(ModelActivity.this, screenName, getClass().getSimpleName());

        Button button = (Button) findViewById(R.id.model_top_back_button);
        // Presence of the key alone decides visibility; when hidden, the button still takes its
        // layout space.
        Boolean exists = getIntent().hasExtra("backButton");
        if(exists){
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // No extras are passed because the manufacturer list reads no id.
                Intent myIntent = new Intent(ModelActivity.this, ManufacturerActivity.class);
                ModelActivity.this.startActivity(myIntent);
            }
        });

        listView = (ListView) findViewById(R.id.model_list_view);
        TextView topText = (TextView) findViewById(R.id.model_top_text);
        topText.setText(manufacturerDto.getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
