/*
 * Fills the manufacturers screen's list from a JSON array and keeps it filtered by the text in its
 * search box. After the inherited handler runs, the parsed dtos back three things: a
 * ManufacturerArrayAdapter, a click listener that opens the models screen with the tapped dto and
 * row id, and a text watcher that refilters on each keystroke. A final filter call applies
 * whatever text is already in the box when the data arrives. A parse failure shows a toast and
 * sets none of these.
 */
package com.syrarex.carrosraros.handler;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.car.ManufacturerActivity;
import com.syrarex.carrosraros.activity.car.ModelActivity;
import com.syrarex.carrosraros.adapter.ManufacturerArrayAdapter;
import com.syrarex.carrosraros.api.dto.ManufacturerDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class ManufacturerListHandler extends GenericListener {
    private ManufacturerActivity activity;
    private AbsListView listView;

    public ManufacturerListHandler(ManufacturerActivity activity, AbsListView listView, Boolean showLoadingDialogMessage) {
        super(activity);

        this.activity = activity;
        this.listView = listView;

        if (showLoadingDialogMessage)
            this.setLoadingMessage("A carregar marcas ...");
    }

    @Override
    public void onSuccessArrayResponse(JSONArray jsonResponse) {
        super.onSuccessArrayResponse(jsonResponse);

        try {
            final List<ManufacturerDto> manufacturerDtoList =
                    objectMapper.readValue(jsonResponse.toString(), new TypeReference<List<ManufacturerDto>>() {
                    });

            // Declared final so the anonymous text watcher below can reach it, and typed as a raw
            // ArrayAdapter.
            final ArrayAdapter arrayAdapter =
                    new ManufacturerArrayAdapter(this.activity, android.R.layout.simple_list_item_1, manufacturerDtoList);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter filters this same list in place, so position indexes the shown rows.
                    ManufacturerDto manufacturerDto = manufacturerDtoList.get(position);

                    Intent intent = new Intent(activity, ModelActivity.class);
                    // id is the long row id the AdapterView reports, not a field of the dto.
                    intent.putExtra("id", id);
                    intent.putExtra("manufacturerDto", manufacturerDto);
                    activity.startActivity(intent);
                }
            });

            EditText searchBox =
                    (EditText) this.activity.findViewById(R.id.manufacturer_search_box);
            // A new watcher is added on every successful response, and each one refilters the
            // adapter created in that call.
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // ArrayAdapter filtering runs asynchronously, so the list updates after this
                    // call returns.
                    arrayAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Without this, text typed before the data arrived would not take effect until the
            // next keystroke.
            arrayAdapter.getFilter().filter(searchBox.getText().toString());

        } catch (IOException e) {
            Toast.makeText(
                    this.activity,
                    this.activity.getString(R.string.json_error_processing),
                    Toast.LENGTH_LONG).show();
        }
    }
}
