/*
 * Shows the server's history of searched cars for one model version, but only to users who have an
 * in-app purchase or own a car of that version. The gate and the fetch both run in makeRequest.
 * onCreate only sets the heading from the "modelVersionDto" extra.
 */
package com.syrarex.carrosraros.activity.car;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.BaseActivity;
import com.syrarex.carrosraros.api.dto.ModelVersionDto;
import com.syrarex.carrosraros.client.CarClient;
import com.syrarex.carrosraros.handler.ServerCarHistoryHandler;
import com.syrarex.carrosraros.utility.CarUtil;
import com.syrarex.carrosraros.utility.Util;

public class ServerCarHistoryActivity extends BaseActivity {

    private CarClient carClient;

    @Override
    protected void makeRequest(Boolean forceReload) {
        // Looked up on each call instead of being stored in a field.
        ListView listView = (ListView) findViewById(R.id.server_car_history_list);
        Long modelVersionId = getIntent().getLongExtra("id", 0);
        // Ownership is checked with the raw extra, so a missing id of 0 is checked as well;
        // failing both conditions shows an alert instead of loading.
        if(!Util.hasInAppPurchase(this) && !new CarUtil(this).isOwnerByModelVersionId(modelVersionId)){
            Util.generateAlertDialog(this, getString(R.string.FUNCTIONALITY_ONLY_AVAILABLE_FOR_INAPP_OR_REGISTER_CAR), false);
        } else {
            // Authentication is checked before the fetch, and the fetch still needs a positive id.
            Util.checkAuthentication(this);
            if(modelVersionId > 0){
                carClient.getAllSearchedCardByModelVersionId(modelVersionId, new ServerCarHistoryHandler(this, listView, forceReload));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.carClient = new CarClient(getApplicationContext());
        Util.checkTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_car_history);

        ModelVersionDto modelVersionDto = (ModelVersionDto) getIntent().getSerializableExtra("modelVersionDto");
        TextView topText = (TextView) findViewById(R.id.server_history_top_text);
        topText.setText(modelVersionDto.getDescription());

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
