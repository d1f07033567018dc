/*
 * Shows uploaded photos as image rows. Each row is inflated from list_picture_item, and Glide
 * loads the picture asynchronously into its ImageView from PhotoClient.VIEW_UPLOAD_PICTURE_URL
 * followed by the photo id. That same id is the row id, and it is declared stable.
 */
package com.syrarex.carrosraros.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.UploadPhotoDto;
import com.syrarex.carrosraros.client.PhotoClient;
import com.syrarex.carrosraros.utility.Util;

import com.bumptech.glide.Glide;

import java.util.List;

public class UploadPhotoArrayAdapter extends ArrayAdapter<UploadPhotoDto> {

	/**
	 * An Activity rather than a plain Context, so Glide ties each image request to that activity's
	 * lifecycle.
	 */
	private Activity context;
	
	public UploadPhotoArrayAdapter(Activity context, int resource, List<UploadPhotoDto> list) {
		super(context, resource, list);
		
		this.context = context;
	}

	@Override
	public long getItemId(int position) {
		// Requires a non-null item with an id at every position; unlike getView, there is no null
		// check here.
		return getItem(position).getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		view = inflater.inflate(R.layout.list_picture_item, null);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.list_picture_view);
		
		UploadPhotoDto photo = getItem(position);
		
		if (photo != null) {
		    Util.getBitmapKey(photo);
			// The id is appended as text, so a photo with id 42 loads VIEW_UPLOAD_PICTURE_URL
			// followed by "42".
			Glide.with(this.context)
			.load(PhotoClient.VIEW_UPLOAD_PICTURE_URL + photo.getId())
			.into(imageView);
		}
		
		return view;
	}
}
