/*
 * Lists vehicle models as the manufacturer name followed by the model name in bold. A heading
 * naming the vehicle type sits above the first row of each run of same-type models. The heading is
 * chosen by comparing each row's type id with the previous row's, so headings group correctly only
 * when the shown list is ordered by type. A private copy of the initial items is searched by the
 * prefix filter, while the shown list is replaced with each result. Rows are recycled when the
 * list supplies one, and ids come from each model's id.
 */
package com.syrarex.carrosraros.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.ManufacturerDto;
import com.syrarex.carrosraros.api.dto.ModelDto;

import java.util.ArrayList;
import java.util.List;

public class ModelArrayAdapter extends ArrayAdapter<ModelDto> {

    private Context context;
    private Long lastTypeId = 0L;
    private int size = 0;
    /**
     * Master copy searched by the filter; clearing the shown items never touches it.
     */
    private List<ModelDto> modelDtoList;

    public ModelArrayAdapter(Context context, int textViewResourceId, List<ModelDto> objects) {
        super(context, textViewResourceId, objects);
        this.size = objects.size();
        this.context = context;

        this.modelDtoList = new ArrayList<ModelDto>();
        for (ModelDto dto : objects) {
            this.modelDtoList.add(dto);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The previous item is looked up only for positions after the first, so position 0 always
        // gets a heading.
        ModelDto previous = null;
        if (position - 1 >= 0) {
            previous = getItem(position - 1);
        }

        ModelDto current = getItem(position);

        ManufacturerDto manufacturerDto = current.getManufacturer();

        // A null model name shows as a dash. For example, manufacturer Abc with model Xyz gives
        // Abc <b>Xyz</b>.
        String text = manufacturerDto.getName() + " <b>" + (current.getName() == null ? "-" : current.getName()) + "</b>";
        // Inflates only when no recycled row is supplied.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_model_item, null);
        }

        TextView typeDescriptionText = (TextView) convertView.findViewById(R.id.model_type_text);
        TextView description = (TextView) convertView.findViewById(R.id.model_description);
        // Because rows are recycled, visibility is set on both paths. A reused row that showed a
        // heading must have it hidden again when it continues a run.
        if (previous == null || (previous != null && previous.getTypeId() != current.getTypeId())) {
            typeDescriptionText.setVisibility(View.VISIBLE);
            String typeDescription;
            // Type ids 1 to 4 map to fixed Portuguese labels. Any other id still makes the heading
            // visible, but with empty text.
            if (current.getTypeId() == 1) {
                typeDescription = "Veículo ligeiro";
            } else if (current.getTypeId() == 2) {
                typeDescription = "Motociclo";
            } else if (current.getTypeId() == 3) {
                typeDescription = "Veículo pesado";
            } else if (current.getTypeId() == 4) {
                typeDescription = "Moto 4";
            } else {
                typeDescription = "";
            }
            typeDescriptionText.setText(typeDescription);
        } else {
            typeDescriptionText.setVisibility(View.GONE);
        }

        description.setText(Html.fromHtml(text));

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
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps the shown items for the result, or empties them when the result is empty
                // or the constraint was null, then invalidates the view.
                List<ModelDto> resultList = (List<ModelDto>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                    clear();
                    // add the items one by one
                    for (ModelDto object : resultList) {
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
                List<ModelDto> tempList = new ArrayList<ModelDto>();

                // Same rule as the manufacturer filter: a null constraint gives no result, an
                // empty one matches every model, and otherwise a case-insensitive prefix test on
                // the model name decides.
                if (constraint != null && modelDtoList != null) {
                    int length = modelDtoList.size();
                    ModelDto dto;
                    for (int i = 0; i < length; i++) {
                        dto = modelDtoList.get(i);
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
