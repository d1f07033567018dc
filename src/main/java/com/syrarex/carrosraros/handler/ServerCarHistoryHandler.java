/*
 * Fills a list or grid with the cars the server returns. The constructor keeps the target
 * AbsListView and the activity, and sets a loading message only on request. An array response is
 * mapped into MobileCarDto objects and wrapped in ServerCarHistoryArrayAdatper with the
 * list_picture_item layout. Tapping an item opens that car by licence plate through CarUtil.
 */
package com.syrarex.carrosraros.handler;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.adapter.ServerCarHistoryArrayAdatper;
import com.syrarex.carrosraros.api.dto.MobileCarDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.CarUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class ServerCarHistoryHandler extends GenericListener {

    private AbsListView view;
    private Activity activity;

    public ServerCarHistoryHandler(Activity context, AbsListView view, Boolean showProgressDialog) {
        super(context);
        this.view = view;
        activity = context;

        if (showProgressDialog) {
            setLoadingMessage("A carregar dados ...");
        }
    }

    @Override
    public void onSuccessArrayResponse(JSONArray response) {
        // The dialog is dismissed before parsing, so it closes even when mapping fails. This
        // handler does not call the base onSuccessArrayResponse.
        progressDialog.dismiss();
        try {
            final List<MobileCarDto> mobileCarDtos = objectMapper.readValue(response.toString(), new TypeReference<List<MobileCarDto>>() {
            });
            ServerCarHistoryArrayAdatper serverCarHistoryArrayAdatper = new ServerCarHistoryArrayAdatper(context, R.layout.list_picture_item, mobileCarDtos);
            view.setAdapter(serverCarHistoryArrayAdatper);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click listener captures the same final list the adapter was built from,
                    // so tapping position 2 opens the car at index 2.
                    MobileCarDto mcd = mobileCarDtos.get(position);
                    CarUtil carUtil = new CarUtil(activity);
                    carUtil.viewCar(mcd.getLicensePlate());
                }
            });
        } catch (IOException e) {
            // On a mapping failure only the exception is recorded. The view keeps its existing
            // adapter and click listener.
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }
}
