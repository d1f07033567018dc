/*
 * Renders car history entries as single text rows. The licence plate is shown in bold, followed by
 * a dash and the model version description when full car data is attached. A fresh row is inflated
 * on every call, and ids are declared unstable.
 */
package com.syrarex.carrosraros.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.MobileCarDto;
import com.syrarex.carrosraros.model.CarHistoryItem;

import java.util.List;

public class HistoryListArrayAdapter extends ArrayAdapter<CarHistoryItem> {

    private Context context;

    public HistoryListArrayAdapter(Context context, int textViewResourceId, List<CarHistoryItem> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.list_model_item, null);

        TextView description = (TextView) convertView.findViewById(R.id.model_description);
        CarHistoryItem carHistoryItem = getItem(position);
        // A null item leaves the freshly inflated row with whatever text the layout defines.
        if (carHistoryItem != null) {
            MobileCarDto mobileCarDto = carHistoryItem.getMobileCarDto();
            String text = "";
            // The plate comes from the attached car data when present, else from the history
            // entry's own plate. For example, plate AB-12-CD with car data for version X gives
            // <b>AB-12-CD</b> - X.
            if (mobileCarDto != null) {
                text += "<b>" + mobileCarDto.getLicensePlate() + "</b>";
            } else {
                text += "<b>" + carHistoryItem.getLicensePlate() + "</b>";
            }
            if (mobileCarDto != null) {
                text += " - " + mobileCarDto.getModelVersion().getDescription();
            }
            // Html.fromHtml turns the <b> tags into a bold span around the plate.
            description.setText(Html.fromHtml(text));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
