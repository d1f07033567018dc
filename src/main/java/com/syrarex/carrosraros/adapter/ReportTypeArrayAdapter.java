/*
 * Supplies the rows of a spinner whose items are ReportType values, showing each as a fixed
 * Portuguese label. getView and getDropDownView repeat the same four-way match, so a new
 * ReportType constant needs a label in both or it shows as an empty row. Both inflate spinner_item
 * anew on every call and do not reuse convertView. Row ids come from the item's own id shifted by
 * one, and hasStableIds lets the spinner rely on them.
 */
package com.syrarex.carrosraros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.ReportType;

public class ReportTypeArrayAdapter extends ArrayAdapter<ReportType> {

	/**
	 * Kept only to look up the LayoutInflater service in both view methods.
	 */
	private Context context;

	public ReportTypeArrayAdapter(Context context, int resource, ReportType[] list) {
		super(context, resource, list);
		this.context = context;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View spinnerElement;
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		spinnerElement = inflater.inflate(R.layout.spinner_item, parent, false);

		TextView itemName = (TextView) spinnerElement.findViewById(R.id.spinner_item_name);
		ReportType reportType = getItem(position);
		String text = "";
		// The constant is the receiver, so a null item compares false on every branch and gets the
		// empty label instead of throwing.
		if (ReportType.IMAGE_DELETE_BY_CAR_OWNER.equals(reportType)) {
			text = "Remover fotografia (Dono do veículo)"; 
		} else if (ReportType.IMAGE_DELETE_BY_AUTHOR.equals(reportType)) {
			text = "Remover fotografia (Autor da imagem)"; 
		} else if (ReportType.CAR_WITH_WRONG_INFORMATION.equals(reportType)) {
			text = "Informação incorrecta"; 
		} else if (ReportType.CAR_DELETE_BY_OWNER.equals(reportType)) {
			text = "Remover veículo"; 
		}
		itemName.setText(text);
		return spinnerElement;
	}

	@Override
	public long getItemId(int position) {
		ReportType reportType  = getItem(position);
		if (reportType != null && reportType.getId() != null) {
			// Shifted by one so zero stays free for a missing item or id: an id of 0 becomes 1,
			// and an id of 4 becomes 5.
			return reportType.getId() + 1;
		} else {
			return 0;
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View spinnerElement;
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root layout parameters of spinner_item are not applied
		// here, unlike the drop-down view, which passes parent with attach set to false.
		spinnerElement = inflater.inflate(R.layout.spinner_item, null);

		TextView itemName = (TextView) spinnerElement.findViewById(R.id.spinner_item_name);
		ReportType reportType = getItem(position);
		String text = "";
		if (ReportType.IMAGE_DELETE_BY_CAR_OWNER.equals(reportType)) {
			text = "Remover fotografia (Dono do veículo)"; 
		} else if (ReportType.IMAGE_DELETE_BY_AUTHOR.equals(reportType)) {
			text = "Remover fotografia (Autor da imagem)"; 
		} else if (ReportType.CAR_WITH_WRONG_INFORMATION.equals(reportType)) {
			text = "Informação incorrecta"; 
		} else if (ReportType.CAR_DELETE_BY_OWNER.equals(reportType)) {
			text = "Remover veículo"; 
		}
		itemName.setText(text);
		return spinnerElement;
	}

}
