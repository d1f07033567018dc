/*
 * Shows a list of MobileCarDto items as one line each, holding just the licence plate, in
 * Android's built-in simple_list_item_1 row.
 */
package com.syrarex.carrosraros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrarex.carrosraros.api.dto.MobileCarDto;

import java.util.List;

public class ServerCarHistoryArrayAdatper extends ArrayAdapter<MobileCarDto> {

	private Context context;
	
	public ServerCarHistoryArrayAdatper(Context context, int resource, List<MobileCarDto> list) {
		super(context, resource, list);
		
		this.context = context;
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new row is inflated with no parent on every call; convertView is not reused.
		view = inflater.inflate(android.R.layout.simple_list_item_1, null);
		
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		
		MobileCarDto car = getItem(position);
		
		// A null item leaves text1 unset, so the row is still returned and shown without a plate.
		if (car != null) {
			text.setText(car.getLicensePlate());
		}
		
		return view;
	}
	
	
}
