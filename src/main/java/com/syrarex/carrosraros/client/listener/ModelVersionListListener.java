/*
 * Turns a JSON array response into a list of model versions in the given list view, and opens the
 * history screen for a tapped row. The constructor keeps the view and casts the context to an
 * Activity, so the context passed in must be one. On success the inherited handler runs first.
 * Then objectMapper parses the array, a ModelVersionArrayAdapter fills the view and a click
 * listener is set. A parse failure shows a toast instead and leaves the view as it was.
 */
package com.syrarex.carrosraros.client.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.car.ServerCarHistoryActivity;
import com.syrarex.carrosraros.adapter.ModelVersionArrayAdapter;
import com.syrarex.carrosraros.api.dto.ModelVersionDto;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class ModelVersionListListener extends GenericListener {
    private AbsListView listView;
    private Activity activity;

    public ModelVersionListListener(Context context, AbsListView listView, Boolean showLoadingDialogMessage) {
        super(context);
        // Only a true flag sets the loading text; a null Boolean would throw when unboxed.
        if (showLoadingDialogMessage)
            this.setLoadingMessage("A carregar versões ...");
        this.listView = listView;
        activity = (Activity) context;
    }

    @Override
    public void onSuccessArrayResponse(JSONArray jsonResponse) {
        super.onSuccessArrayResponse(jsonResponse);

        try {
            final List<ModelVersionDto> modelVersionDtoList =
                    objectMapper.readValue(jsonResponse.toString(), new TypeReference<List<ModelVersionDto>>() {
                    });

            ModelVersionArrayAdapter modelVersionArrayAdapter =
                    new ModelVersionArrayAdapter(this.activity, R.layout.list_version_item, modelVersionDtoList);
            listView.setAdapter(modelVersionArrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ModelVersionDto modelVersionDto = modelVersionDtoList.get(position);

                    Intent intent = new Intent(activity, ServerCarHistoryActivity.class);
                    // The id extra is the dto's own getId() value, not the row id the AdapterView
                    // passes in, and the whole dto is sent beside it.
                    intent.putExtra("id", modelVersionDtoList.get(position).getId());
                    intent.putExtra("modelVersionDto", modelVersionDto);

                    activity.startActivity(intent);
                }
            });
        } catch (IOException e) {
            Toast.makeText(context, activity.getString(R.string.json_error_processing), Toast.LENGTH_LONG).show();
        }
    }
}
