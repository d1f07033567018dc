/*
 * Opens FamilyActivity for a tapped model row. The row position picks the ModelDto from the list
 * given at construction. The intent carries the row id under "id" and the ModelDto under
 * "modelDto".
 */
package com.syrarex.carrosraros.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syrarex.carrosraros.activity.car.FamilyActivity;
import com.syrarex.carrosraros.api.dto.ModelDto;

import java.util.List;

public class ModelClickListener implements AdapterView.OnItemClickListener {

    private Activity activity;
    private List<ModelDto> modelDtoList;

    public ModelClickListener(Activity context, List<ModelDto> modelDtoList) {
        this.activity = context;
        this.modelDtoList = modelDtoList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes modelDtoList directly, so the list must be in the same order as the
        // adapter's rows.
        ModelDto modelDto = modelDtoList.get(position);
        Intent it = new Intent(activity, FamilyActivity.class);
        it.putExtra("id", id);
        it.putExtra("modelDto", modelDto);
        activity.startActivity(it);
    }
}
