/*
 * Shows each model version's name, with its number of cars in a second text view. A fresh row is
 * inflated per call, and the version's id is reported as a stable row id.
 */
package com.syrarex.carrosraros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.ModelVersionDto;

import java.util.List;

public class ModelVersionArrayAdapter extends ArrayAdapter<ModelVersionDto> {

    private Context context;

    public ModelVersionArrayAdapter(Context context, int textViewResourceId, List<ModelVersionDto> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.list_version_item, null);

        TextView versionName = (TextView) convertView.findViewById(R.id.list_version_name);
        TextView numberOfCars = (TextView) convertView.findViewById(R.id.list_version_count);
        ModelVersionDto modelVersionDto = getItem(position);
        String name;
        // A null or empty name shows as a dash.
        if (modelVersionDto.getName() != null && !modelVersionDto.getName().isEmpty()) {
            name = modelVersionDto.getName();
        } else {
            name = "-";
        }
        versionName.setText(name);

        // The count is written only when positive, and it is unboxed for the comparison, so it
        // must be non-null. With zero cars, the count view keeps the layout's default text. Since
        // every call inflates a new row, no count from another version can linger.
        if (modelVersionDto.getNumberOfCars() > 0) {
            numberOfCars.setText(modelVersionDto.getNumberOfCars().toString());
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
