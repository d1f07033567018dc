/*
 * Lists the versions of one model family and offers a way back to that family's model screen. The
 * family id comes from the long extra "id" and the ModelFamilyDto from "modelFamilyDto".
 * makeRequest loads versions for a positive id through ModelVersionClient into listView via
 * ModelVersionListListener. The back button rebuilds FamilyActivity from the family's model.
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
import com.syrarex.carrosraros.api.dto.ModelFamilyDto;
import com.syrarex.carrosraros.client.ModelVersionClient;
import com.syrarex.carrosraros.client.listener.ModelVersionListListener;
import com.syrarex.carrosraros.utility.Util;

public class VersionActivity extends BaseActivity {

    private ModelVersionClient modelVersionClient;

    private ListView listView;

    @Override
    protected void makeRequest(Boolean forceReload) {
        // A missing extra defaults to 0, and then no request is made.
        final long id = getIntent().getLongExtra("id", 0);
        if(id > 0){
            modelVersionClient.getAllVersionsByFamilyId(id, new ModelVersionListListener(this, listView, forceReload));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.modelVersionClient = new ModelVersionClient(getApplicationContext());
        Util.checkTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);

        // Final so the back-button listener can read the family's model after onCreate returns.
        final ModelFamilyDto modelFamilyDto = (ModelFamilyDto) getIntent().getSerializableExtra("modelFamilyDto");


        TextView topText = (TextView) findViewById(R.id.version_top_text);
        topText.setText(modelFamilyDto.getDescription());

        Button button = (Button) findViewById(R.id.version_top_back_button);
        // Visibility depends only on whether the key exists; INVISIBLE still reserves the button's
        // space.
        Boolean exists = getIntent().hasExtra("backButton");
        if(exists){
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the model id, the ModelDto and the backButton flag, matching the extras
                // FamilyActivity reads for its list, its heading and its own back button.
                finish();
                Intent myIntent = new Intent(VersionActivity.this, FamilyActivity.class);
                myIntent.putExtra("id", modelFamilyDto.getModel().getId());
                myIntent.putExtra("modelDto", modelFamilyDto.getModel());
                myIntent.putExtra("backButton", true);
                VersionActivity.this.startActivity(myIntent);
            }
        });

        listView = (ListView) findViewById(R.id.model_version_list_view);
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
