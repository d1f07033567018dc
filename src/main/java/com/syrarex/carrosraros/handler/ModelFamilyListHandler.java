/*
 * Lists model families from a JSON array and opens the versions screen for the tapped family. The
 * context must be an Activity, since the constructor casts it. The array is parsed, and the
 * adapter and click listener are set, before the inherited array handler runs. That handler runs
 * even after a parse failure, where a toast is shown instead.
 */
package com.syrarex.carrosraros.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.car.VersionActivity;
import com.syrarex.carrosraros.adapter.ModelFamilyArrayAdapter;
import com.syrarex.carrosraros.api.dto.ModelFamilyDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class ModelFamilyListHandler extends GenericListener {
    private AbsListView listView;
    private Activity activity;

    public ModelFamilyListHandler(Context context, AbsListView listView, Boolean showLoadingDialogMessage) {
        super(context);
        this.listView = listView;
        this.activity = (Activity) context;

        // Only a true flag sets the loading text; null would throw when unboxed.
        if (showLoadingDialogMessage)
            this.setLoadingMessage("A carregar famílias ...");
    }

    @Override
    public void onSuccessArrayResponse(JSONArray jsonResponse) {
        try {
            final List<ModelFamilyDto> modelFamilyDtoList =
                    objectMapper.readValue(jsonResponse.toString(), new TypeReference<List<ModelFamilyDto>>() {
                    });

            ModelFamilyArrayAdapter modelFamilyArrayAdapter =
                    new ModelFamilyArrayAdapter(activity, android.R.layout.simple_list_item_1, modelFamilyDtoList);
            listView.setAdapter(modelFamilyArrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ModelFamilyDto modelFamilyDto = modelFamilyDtoList.get(position);

                    Intent intent = new Intent(activity, VersionActivity.class);
                    // Both the AdapterView's long row id and the dto itself are passed to
                    // VersionActivity.
                    intent.putExtra("id", id);
                    intent.putExtra("modelFamilyDto", modelFamilyDto);
                    activity.startActivity(intent);
                }
            });
        } catch (IOException e) {
            // context is the one given to super, the same object as activity.
            Toast.makeText(activity, context.getString(R.string.json_error_processing), Toast.LENGTH_LONG).show();
        }

        super.onSuccessArrayResponse(jsonResponse);
    }
}
