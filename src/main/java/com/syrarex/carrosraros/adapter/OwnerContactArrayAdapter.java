/*
 * Backs a spinner of owner contact settings from a fixed array, using the same Portuguese labels
 * as the visibility spinner. The selected view and the drop-down rows share one label lookup and
 * one item layout. Ids come from each constant's id, falling back to 0.
 */
package com.syrarex.carrosraros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.OwnerContact;

public class OwnerContactArrayAdapter extends ArrayAdapter<OwnerContact> {

    private Context context;

    public OwnerContactArrayAdapter(Context context, int textViewResourceId, OwnerContact[] objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    /**
     * Equality tests against each known constant in turn. Anything else, including null, maps to
     * "Desactivado", and calling equals on the constant keeps a null item from throwing.
     */
    private String getText(OwnerContact contact) {
        if (OwnerContact.VERSION.equals(contact)) {
            return "Versão";
        } else if (OwnerContact.FAMILY.equals(contact)) {
            return "Família";
        } else if (OwnerContact.MODEL.equals(contact)) {
            return "Modelo";
        } else if (OwnerContact.MANUFACTURER.equals(contact)) {
            return "Marca";
        } else if (OwnerContact.PUBLIC.equals(contact)) {
            return "Público";
        } else {
            return "Desactivado";
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is made per call, and convertView is never reused. Passing the parent with
        // attach set to false sizes the row for the drop-down and leaves attaching to the spinner.
        View row = infalInflater.inflate(R.layout.spinner_item, parent, false);
        TextView name = (TextView) row.findViewById(R.id.spinner_item_name);

        OwnerContact item = getItem(position);

        String text = getText(item);

        name.setText(text);
        return row;
    }

    @Override
    public long getItemId(int position) {
        OwnerContact contact = getItem(position);
        // A missing constant or a missing id yields row id 0, so such entries share that id.
        return contact != null && contact.getId() != null ? contact.getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The closed spinner view is inflated fresh each time, without a parent.
        convertView = infalInflater.inflate(R.layout.spinner_item, null);

        TextView description = (TextView) convertView.findViewById(R.id.spinner_item_name);
        OwnerContact item = getItem(position);
        String text = getText(item);

        description.setText(text);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
