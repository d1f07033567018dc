/*
 * Lists the families of one car model and offers a way back to that model's manufacturer screen.
 * The model id comes from the long extra "id" and the ModelDto from "modelDto". makeRequest loads
 * families for the id through ModelFamilyClient into listView via ModelFamilyListHandler, passing
 * forceReload through unchanged. The back button rebuilds ModelActivity from the model's
 * manufacturer.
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
import com.syrarex.carrosraros.api.dto.ModelDto;
import com.syrarex.carrosraros.client.ModelFamilyClient;
import com.syrarex.carrosraros.handler.ModelFamilyListHandler;
import com.syrarex.carrosraros.utility.Util;

public class FamilyActivity extends BaseActivity {

    private ModelFamilyClient modelFamilyClient;

    private ListView listView;
    private TextView topText;
    /**
     * Kept as a field because the back-button listener reads its manufacturer after onCreate
     * returns.
     */
    private ModelDto modelDto;

    @Override
    protected void makeRequest(Boolean forceReload) {
        // A missing extra yields 0, so no request is made unless a positive id was supplied.
        final long id = getIntent().getLongExtra("id", 0);
        if(id > 0){
            modelFamilyClient.getAllFamiliesByModelId(id, new ModelFamilyListHandler(this, listView, forceReload));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.modelFamilyClient = new ModelFamilyClient(getApplicationContext());
        Util.checkTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);

        modelDto = (ModelDto) getIntent().getSerializableExtra("modelDto");

        Button button = (Button) findViewById(R.id.family_top_back_button);
        // Only the key's presence matters, not its value; INVISIBLE keeps the button's space in
        // the layout.
        Boolean exists = getIntent().hasExtra("backButton");
        if(exists){
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen and passes the manufacturer id, its DTO and the backButton
                // flag so that ModelActivity shows its own back button.
                finish();
                Intent myIntent = new Intent(FamilyActivity.this, ModelActivity.class);
                myIntent.putExtra("id", modelDto.getManufacturer().getId());
                myIntent.putExtra("manufacturerDto", modelDto.getManufacturer());
                myIntent.putExtra("backButton", true);
                FamilyActivity.this.startActivity(myIntent);
            }
        });

        listView = (ListView) findViewById(R.id.family_list_view);
        topText = (TextView) findViewById(R.id.family_top_text);
        topText.setText(modelDto.getDescription());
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
