/*
 * Shows each model family as its model's description followed by the family name in bold
 * parentheses. A fresh row is inflated on every call, and the family's id serves as a stable row
 * id.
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
import com.syrarex.carrosraros.api.dto.ModelDto;
import com.syrarex.carrosraros.api.dto.ModelFamilyDto;

import java.util.List;

public class ModelFamilyArrayAdapter extends ArrayAdapter<ModelFamilyDto> {

    Context context;

    public ModelFamilyArrayAdapter(Context context, int textViewResourceId, List<ModelFamilyDto> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.list_model_item, null);

        TextView description = (TextView) convertView.findViewById(R.id.model_description);
        ModelFamilyDto modelFamilyDto = getItem(position);
        // Each family must carry a model, since its description is read without a null check.
        ModelDto modelDto = modelFamilyDto.getModel();
        String familyName;
        // A null or empty family name becomes a dash. A nameless family under model description
        // Abc therefore renders as Abc <b>(-)</b>.
        if (modelFamilyDto.getName() != null && !modelFamilyDto.getName().isEmpty()) {
            familyName = modelFamilyDto.getName();
        } else {
            familyName = "-";
        }
        description.setText(Html.fromHtml(modelDto.getDescription() + " <b>(" + familyName + ")</b>"));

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
