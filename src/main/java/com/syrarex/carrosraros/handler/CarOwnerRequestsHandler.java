/*
 * Loads car-owner requests from a JSON array into the approval screen's list and opens a detail
 * screen for the tapped one. The constructor always sets a loading message, unlike the handlers
 * that take a flag. On success the inherited handler runs first. Then the array is parsed into
 * dtos that back both the adapter and the click listener. A parse failure only shows a toast.
 */
package com.syrarex.carrosraros.handler;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.admin.ApproveCarOwnerRequestsActivity;
import com.syrarex.carrosraros.activity.admin.CarOwnerRequestActivity;
import com.syrarex.carrosraros.adapter.OwnerCarRequestArrayAdapter;
import com.syrarex.carrosraros.api.dto.OwnerCarRequestDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class CarOwnerRequestsHandler extends GenericListener {
    private AbsListView listView;
    private ApproveCarOwnerRequestsActivity activity;

    public CarOwnerRequestsHandler(ApproveCarOwnerRequestsActivity activity, AbsListView listView) {
        super(activity);
        this.listView = listView;
        this.activity = activity;

        this.setLoadingMessage("A carregar dados ...");
    }

    @Override
    public void onSuccessArrayResponse(JSONArray jsonResponse) {
        super.onSuccessArrayResponse(jsonResponse);

        try {
            final List<OwnerCarRequestDto> ownerCarRequestDtoList =
                    objectMapper.readValue(jsonResponse.toString(),
                            new TypeReference<List<OwnerCarRequestDto>>() {
                            });

            OwnerCarRequestArrayAdapter ownerCarRequestArrayAdapter =
                    new OwnerCarRequestArrayAdapter(activity, android.R.layout.simple_list_item_1, ownerCarRequestDtoList);
            listView.setAdapter(ownerCarRequestArrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The closure reads the same final list the adapter was built from, so
                    // position picks the dto at that index.
                    OwnerCarRequestDto ownerCarRequestDto = ownerCarRequestDtoList.get(position);

                    Intent intent = new Intent(activity, CarOwnerRequestActivity.class);
                    // This is the long row id the AdapterView reports for the click, not a field
                    // of the dto, so the receiving activity must read it as a long.
                    intent.putExtra("id", id);
                    intent.putExtra("ownerCarRequestDto", ownerCarRequestDto);
                    activity.startActivity(intent);
                }
            });
        } catch (IOException e) {
            // context is the activity given to super, so it is the same object as activity.
            Toast.makeText(activity, context.getString(R.string.json_error_processing), Toast.LENGTH_LONG).show();
        }
    }
}
