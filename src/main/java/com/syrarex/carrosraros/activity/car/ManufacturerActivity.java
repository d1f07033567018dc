/*
 * Shows the list of all manufacturers, fetched in makeRequest through ManufacturerClient into
 * listView by a ManufacturerListHandler.
 */
package com.syrarex.carrosraros.activity.car;

import android.os.Bundle;
import android.widget.ListView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.BaseActivity;
import com.syrarex.carrosraros.client.ManufacturerClient;
import com.syrarex.carrosraros.handler.ManufacturerListHandler;
import com.syrarex.carrosraros.utility.Util;

public class ManufacturerActivity extends BaseActivity {

    private ManufacturerClient manufacturerClient;

    private ListView listView;

    @Override
    protected void makeRequest(Boolean forceReload) {
        // No id or extra is needed here; forceReload is handed to the handler unchanged.
        manufacturerClient.getAllManufacturers(new ManufacturerListHandler(this, listView, forceReload));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.manufacturerClient = new ManufacturerClient(getApplicationContext());
        Util.checkTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manufacturer);
        // Looked up after setContentView because the lookup needs the inflated layout; makeRequest
        // reads this field.
        listView = (ListView) findViewById(R.id.manufacturer_list_view);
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
