/*
 * Shows owner car requests for admin review in a list and lets the admin filter them by license
 * plate. The first page is requested when the screen is created. Each send action from the plate
 * field issues a plate search. Both go through OwnerClient, each with a new
 * CarOwnerRequestsHandler bound to the same ListView.
 */
package com.syrarex.carrosraros.activity.admin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.BaseActivity;
import com.syrarex.carrosraros.adapter.OwnerCarRequestArrayAdapter;
import com.syrarex.carrosraros.api.dto.OwnerCarRequestDto;
import com.syrarex.carrosraros.client.OwnerClient;
import com.syrarex.carrosraros.handler.CarOwnerRequestsHandler;
import com.syrarex.carrosraros.utility.Util;

import java.util.ArrayList;

public class ApproveCarOwnerRequestsActivity extends BaseActivity {

    /**
     * Built in onCreate from the application context and reused by the initial page request and by
     * every plate search.
     */
    private OwnerClient ownerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.ownerClient = new OwnerClient(getApplicationContext());
        // Index of the page fetched on creation; only this first page is requested here.
        Integer page = 0;
        Util.checkTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_car_owner_requests);

        final ListView list = (ListView) findViewById(R.id.car_owner_request_list);
        ArrayList<OwnerCarRequestDto> ownerList = new ArrayList<>();
        // An empty backing list gives the view an adapter before any response arrives; the
        // handlers are given the ListView itself.
        list.setAdapter(new OwnerCarRequestArrayAdapter(this, android.R.layout.simple_list_item_1, ownerList));

        final EditText editText = (EditText) findViewById(R.id.owner_car_request_license_plate_search);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME send action triggers a search; returning false for any other action
                // leaves it to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ownerClient.searchOwnerCarRequestByLicensePlate(editText.getText().toString() ,new CarOwnerRequestsHandler(ApproveCarOwnerRequestsActivity.this, list));
                    handled = true;
                }
                return handled;
            }
        });

        ownerClient.searchOwnerCarRequest(page, new CarOwnerRequestsHandler(this, list));
    }

}
