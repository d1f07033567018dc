/*
 * Lists car models from a JSON array in a fixed type order and keeps them filtered by the model
 * search box. After the inherited handler runs, the parsed dtos are split by type id and regrouped
 * into one ordered list. That list backs both the adapter and the ModelClickListener. A text
 * watcher refilters on each keystroke, and a first filter call applies any text already typed. The
 * base class gets the application context, while the activity is kept for finding views and for
 * the adapter and click listener.
 */
package com.syrarex.carrosraros.handler;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.car.ModelActivity;
import com.syrarex.carrosraros.adapter.ModelArrayAdapter;
import com.syrarex.carrosraros.api.dto.ModelDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.listener.ModelClickListener;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ModelListHandler extends GenericListener {
    private ModelActivity activity;
    private AbsListView listView;

    public ModelListHandler(ModelActivity activity, AbsListView listView, Boolean showLoadingDialogMessage) {
        // context therefore holds the application context, which the error toast below uses.
        super(activity.getApplicationContext());

        this.activity = activity;
        this.listView = listView;

        if (showLoadingDialogMessage)
            this.setLoadingMessage("A carregar modelos ...");
    }

    @Override
    public void onSuccessArrayResponse(JSONArray jsonResponse) {
        super.onSuccessArrayResponse(jsonResponse);

        try {
            final List<ModelDto> modelDtoList =
                    objectMapper.readValue(jsonResponse.toString(),
                            new TypeReference<List<ModelDto>>() {
                            });

            List<ModelDto> aModelDtoList = new ArrayList<>();
            List<ModelDto> bModelDtoList = new ArrayList<>();
            List<ModelDto> cModelDtoList = new ArrayList<>();
            List<ModelDto> dModelDtoList = new ArrayList<>();
            final List<ModelDto> orderedModelDtoList = new ArrayList<>();

            // Only type ids 1 to 4 are kept; a dto with any other type id is dropped from the
            // list.
            for (ModelDto modelDto : modelDtoList) {
                if (modelDto.getTypeId() == 1) {
                    aModelDtoList.add(modelDto);
                } else if (modelDto.getTypeId() == 2) {
                    bModelDtoList.add(modelDto);
                } else if (modelDto.getTypeId() == 3) {
                    cModelDtoList.add(modelDto);
                } else if (modelDto.getTypeId() == 4) {
                    dModelDtoList.add(modelDto);
                }
            }

            // Groups go in type order 1, 3, 2, 4, and each keeps its order from the response. For
            // example, types 2, 1, 4, 3, 1 become 1, 1, 3, 2, 4.
            orderedModelDtoList.addAll(aModelDtoList);
            orderedModelDtoList.addAll(cModelDtoList);
            orderedModelDtoList.addAll(bModelDtoList);
            orderedModelDtoList.addAll(dModelDtoList);

            final ArrayAdapter<ModelDto> modelArrayAdapter =
                    new ModelArrayAdapter(activity, android.R.layout.simple_list_item_1, orderedModelDtoList);
            listView.setAdapter(modelArrayAdapter);
            // The listener gets the ordered list, the same one given to the adapter.
            listView.setOnItemClickListener(new ModelClickListener(activity, orderedModelDtoList));

            EditText searchBox = (EditText) this.activity.findViewById(R.id.model_search_box);
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    modelArrayAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Applies text typed before the response arrived; a new watcher is also added on each
            // successful response.
            modelArrayAdapter.getFilter().filter(searchBox.getText().toString());

        } catch (IOException e) {
            Toast.makeText(activity, context.getString(R.string.json_error_processing), Toast.LENGTH_LONG).show();
        }
    }
}
