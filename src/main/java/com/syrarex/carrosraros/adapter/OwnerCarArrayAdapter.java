/*
 * Shows owned cars in the platform's one-line list layout. Each row holds the plate and version
 * description separated by a bar when car data is attached. A fresh row is inflated per call, with
 * the owner car's id as a stable row id.
 */
package com.syrarex.carrosraros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrarex.carrosraros.api.dto.MobileCarDto;
import com.syrarex.carrosraros.api.dto.OwnerCarDto;

import java.util.List;

public class OwnerCarArrayAdapter extends ArrayAdapter<OwnerCarDto> {

    private Context context;

    public OwnerCarArrayAdapter(Context context, int textViewResourceId, List<OwnerCarDto> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(android.R.layout.simple_list_item_1, null);

        TextView description = (TextView) convertView.findViewById(android.R.id.text1);

        OwnerCarDto ownerCarDto = getItem(position);
        MobileCarDto mobileCarDto = ownerCarDto.getCar();
        String text = "";
        // Without car data the row shows the owner car's own plate.
        if (mobileCarDto != null) {
            // For example, plate AB-12-CD with version description X gives AB-12-CD | X. The
            // attached car must carry a model version, which is read without a null check.
            text += mobileCarDto.getLicensePlate() + " | " + mobileCarDto.getModelVersion().getDescription();
        } else {
            text = ownerCarDto.getLicensePlate();
        }
        description.setText(text);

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
