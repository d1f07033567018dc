/*
 * Backs a spinner of visibility levels taken from a fixed array, showing each level as a
 * Portuguese label. The closed spinner view and the drop-down rows use the same label lookup and
 * the same item layout, so the two always read alike. Row ids come from each level's id, with 0
 * when the level or its id is missing.
 */
package com.syrarex.carrosraros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.OwnerCarVisibility;

public class OwnerCarVisibilityArrayAdapter extends ArrayAdapter<OwnerCarVisibility> {

    private Context context;

    public OwnerCarVisibilityArrayAdapter(Context context, int textViewResourceId, OwnerCarVisibility[] objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    /**
     * Compares against each known constant in turn. A null item or any level not listed falls
     * through to "Desactivado", and putting the constant on the left of equals keeps a null
     * argument from throwing.
     */
    private String getText(OwnerCarVisibility ownerCarVisibility) {
        if (OwnerCarVisibility.VERSION.equals(ownerCarVisibility)) {
            return "Versão";
        } else if (OwnerCarVisibility.FAMILY.equals(ownerCarVisibility)) {
            return "Família";
        } else if (OwnerCarVisibility.MODEL.equals(ownerCarVisibility)) {
            return "Modelo";
        } else if (OwnerCarVisibility.MANUFACTURER.equals(ownerCarVisibility)) {
            return "Marca";
        } else if (OwnerCarVisibility.PUBLIC.equals(ownerCarVisibility)) {
            return "Público";
        } else {
            return "Desactivado";
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated against the parent without attaching, so the row's layout params fit the
        // drop-down list. The spinner attaches returned rows itself. A new row is made on every
        // call, and convertView is ignored.
        View row = infalInflater.inflate(R.layout.spinner_item, parent, false);
        TextView name = (TextView) row.findViewById(R.id.spinner_item_name);

        OwnerCarVisibility item = getItem(position);

        String text = getText(item);

        name.setText(text);
        return row;
    }

    @Override
    public long getItemId(int position) {
        OwnerCarVisibility ownerCarVisibility = getItem(position);
        // Both the item and its id are checked before unboxing. For example, a level whose id is
        // null gets row id 0.
        return ownerCarVisibility != null && ownerCarVisibility.getId() != null ? ownerCarVisibility.getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Unlike the drop-down row, this one is inflated without a parent, so the layout params of
        // the item layout's root are not applied.
        convertView = infalInflater.inflate(R.layout.spinner_item, null);

        TextView description = (TextView) convertView.findViewById(R.id.spinner_item_name);
        OwnerCarVisibility item = getItem(position);
        String text = getText(item);

        description.setText(text);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
