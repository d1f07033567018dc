/*
 * Shows each owner car request as just its licence plate in the platform's one-line list layout. A
 * new row is inflated on every call, and the request's id is reported as a stable row id.
 */
package com.syrarex.carrosraros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrarex.carrosraros.api.dto.OwnerCarRequestDto;

import java.util.List;

public class OwnerCarRequestArrayAdapter extends ArrayAdapter<OwnerCarRequestDto> {

    private Context context;

    public OwnerCarRequestArrayAdapter(Context context, int textViewResourceId, List<OwnerCarRequestDto> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(android.R.layout.simple_list_item_1, null);

        TextView description = (TextView) convertView.findViewById(android.R.id.text1);
        OwnerCarRequestDto ownerCarRequestDto = getItem(position);
        // A null plate gives a blank row, since TextView shows null text as empty.
        String text = ownerCarRequestDto.getLicensePlate();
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
