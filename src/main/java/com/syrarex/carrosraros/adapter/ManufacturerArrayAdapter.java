/*
 * Lists manufacturers by name and filters them by name prefix. The constructor copies the incoming
 * items into a private master list, and the filter always searches that list. The shown list is
 * cleared and refilled with each filter result, so widening a query again brings back entries that
 * an earlier, narrower query removed. Ids come from each manufacturer's id and are declared
 * stable.
 */
package com.syrarex.carrosraros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.ManufacturerDto;

import java.util.ArrayList;
import java.util.List;

public class ManufacturerArrayAdapter extends ArrayAdapter<ManufacturerDto> implements Filterable {

    private Context context;
    /**
     * Unfiltered snapshot taken at construction; later changes to the shown items do not reach it.
     */
    private List<ManufacturerDto> manufacturerDtoList;

    public ManufacturerArrayAdapter(Context context, int textViewResourceId, List<ManufacturerDto> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;

        // Without this copy, clear() in publishResults would empty the very list the filter
        // searches, and later queries would find nothing.
        this.manufacturerDtoList = new ArrayList<ManufacturerDto>();
        for (ManufacturerDto dto : objects) {
            this.manufacturerDtoList.add(dto);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.list_model_item, null);

        TextView description = (TextView) convertView.findViewById(R.id.model_description);
        ManufacturerDto manufacturerDto = getItem(position);
        String name = manufacturerDto.getName();

        // A null name shows as a dash.
        description.setText(name == null ? "-" : name);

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

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults on the UI thread, so only
        // publishResults touches the adapter's items.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                List<ManufacturerDto> resultList = (List<ManufacturerDto>) results.values;
                // Replaces the shown items with the filter result. When the result is empty, or
                // was never set because the constraint was null, the shown list is simply emptied.
                // The final invalidation tells the attached view to drop its current data.
                if (results.count > 0) {
                    notifyDataSetChanged();
                    clear();
                    // add the items one by one
                    for (ManufacturerDto object : resultList) {
                        add(object);
                    }
                } else {
                    notifyDataSetChanged();
                    clear();
                }
                notifyDataSetInvalidated();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<ManufacturerDto> tempList = new ArrayList<ManufacturerDto>();

                // A null constraint yields an empty result with count 0. An empty constraint
                // matches every manufacturer. Otherwise the match is a case-insensitive prefix
                // test on the name, so "ab" matches "Abc" but not "Cab".
                if (constraint != null && manufacturerDtoList != null) {
                    int length = manufacturerDtoList.size();
                    ManufacturerDto dto;
                    for (int i = 0; i < length; i++) {
                        dto = manufacturerDtoList.get(i);
                        if (constraint.toString().isEmpty() || dto.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            tempList.add(dto);
                        }
                    }

                    // Now assign the values and count to the FilterResults object
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
                return filterResults;
            }
        };
        return filter;
    }
}
