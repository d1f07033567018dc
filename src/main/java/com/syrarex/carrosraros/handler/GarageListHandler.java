/*
 * Shows owner cars from a JSON array in the garage screen's list and opens a car screen for the
 * tapped entry. Unlike most sibling handlers, it parses first and calls the inherited array
 * handler last, after the adapter is set or the parse error is reported. An object response only
 * dismisses the progress dialog and does not call the inherited handler.
 */
package com.syrarex.carrosraros.handler;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.GarageActivity;
import com.syrarex.carrosraros.activity.GarageCarActivity;
import com.syrarex.carrosraros.adapter.OwnerCarArrayAdapter;
import com.syrarex.carrosraros.api.dto.OwnerCarDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.Util;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GarageListHandler extends GenericListener {
    private AbsListView listView;
    private GarageActivity activity;

    public GarageListHandler(GarageActivity activity, AbsListView listView, Boolean showLoadingDialogMessage) {
        super(activity);
        this.listView = listView;
        this.activity = activity;

        // A null flag would throw when unboxed; false sets no loading text here.
        if (showLoadingDialogMessage)
            this.setLoadingMessage("Por favor, aguarde ...");
    }

    @Override
    public void onSuccessArrayResponse(JSONArray jsonResponse) {
        try {
            final List<OwnerCarDto> ownerCarDtoList =
                    objectMapper.readValue(jsonResponse.toString(), new TypeReference<List<OwnerCarDto>>() {
                    });

            // An empty list still gets an adapter, so the view shows no rows while the alert tells
            // the user there is no car.
            if (ownerCarDtoList.size() == 0)
                Util.generateAlertDialog(activity, this.activity.getString(R.string.garage_no_car), true);

            OwnerCarArrayAdapter ownerCarArrayAdapter =
                    new OwnerCarArrayAdapter(activity, android.R.layout.simple_list_item_1, ownerCarDtoList);
            listView.setAdapter(ownerCarArrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(activity, GarageCarActivity.class);
                    // Only the whole dto goes in the intent; no separate id extra is sent, unlike
                    // the other list handlers.
                    intent.putExtra("ownerCarDto", ownerCarDtoList.get(position));

                    activity.startActivity(intent);
                }
            });
        } catch (IOException e) {
            // On a parse failure the list is not set and the user is told.
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(activity, activity.getString(R.string.json_error_processing), Toast.LENGTH_LONG).show();
        }

        // This runs on both paths, including after a parse failure.
        super.onSuccessArrayResponse(jsonResponse);
    }

    @Override
    public void onSuccessObjectResponse(JSONObject responseJsonObj) {
        progressDialog.dismiss();
    }
}
