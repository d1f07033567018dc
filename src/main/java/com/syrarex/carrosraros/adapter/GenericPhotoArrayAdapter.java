/*
 * Binds a mixed list of photo entries to rows that each hold one image view, where an entry is
 * either an upload-side photo or a server-side photo. For each row it first asks the local image
 * cache for a bitmap under a key derived from the entry. Only when that lookup misses does Glide
 * fetch the picture from a URL made by appending the entry's id to the matching base URL. Row ids
 * come from the same entry ids, and the adapter declares them stable. The list passed in is the
 * one the superclass displays, so removing by id changes the caller's list as well.
 */
package com.syrarex.carrosraros.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.GenericPhotoDto;
import com.syrarex.carrosraros.api.dto.ServerPhotoDto;
import com.syrarex.carrosraros.api.dto.UploadPhotoDto;
import com.syrarex.carrosraros.client.PhotoClient;
import com.syrarex.carrosraros.utility.ImageUtils;
import com.syrarex.carrosraros.utility.Util;

import com.bumptech.glide.Glide;

import java.util.Iterator;
import java.util.List;

public class GenericPhotoArrayAdapter extends ArrayAdapter<GenericPhotoDto> {

    /**
     * The same list object handed to the superclass, so edits made through this field are exactly
     * what the adapter shows.
     */
    private List<GenericPhotoDto> uploadPhotoDtoList;
    private Activity activity;
    private Boolean showLoadingMessage;

    public GenericPhotoArrayAdapter(Activity activity, int resource, List<GenericPhotoDto> uploadPhotoDtoList, Boolean showLoadingMessage) {
        super(activity, resource, uploadPhotoDtoList);
        this.uploadPhotoDtoList = uploadPhotoDtoList;
        this.activity = activity;
        this.showLoadingMessage = showLoadingMessage;
    }

    @Override
    public long getItemId(int position) {
        // The id lives on each concrete subtype, so the code dispatches on type. A null item or
        // any other subtype falls through to id 0 with an error log, so all such rows would report
        // the same id.
        GenericPhotoDto dto = getItem(position);

        if (dto instanceof UploadPhotoDto) {
            return ((UploadPhotoDto) dto).getId();
        } else if (dto instanceof ServerPhotoDto) {
            return ((ServerPhotoDto) dto).getId();
        } else {
            Log.e("GenericPhotoDto", "Not found!");
            return 0L;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenericPhotoDto item = getItem(position);
        // Reuses a recycled row when the list supplies one, and inflates the row layout only when
        // none is given.
        if (convertView == null) {
            LayoutInflater infalInflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = infalInflater.inflate(R.layout.list_picture_item, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.list_picture_view);

        if (item instanceof UploadPhotoDto) {
            UploadPhotoDto uploadPhotoDto = (UploadPhotoDto) item;

            // The cache key is derived from the entry itself. A non-null hit is shown at once,
            // with no network load.
            String key = Util.getBitmapKey(uploadPhotoDto);
            ImageUtils imageUtils = new ImageUtils(activity);
            Bitmap bitmap = imageUtils.getCacheImage(key);
            if (bitmap != null) {
                img.setImageBitmap(bitmap);
            } else {
                // Clearing first stops a recycled row from showing the previous entry's picture
                // while Glide loads this one.
                img.setImageBitmap(null);
                // not in cache
                Glide.with(activity).load(PhotoClient.VIEW_UPLOAD_PICTURE_URL + uploadPhotoDto.getId()).into(img);
            }
        } else if (item instanceof ServerPhotoDto) {
            ServerPhotoDto serverPhotoDto = (ServerPhotoDto) item;

            String key = Util.getBitmapKey(serverPhotoDto);
            ImageUtils imageUtils = new ImageUtils(activity);
            Bitmap bitmap = imageUtils.getCacheImage(key);
            if (bitmap != null) {
                img.setImageBitmap(bitmap);
            } else {
                img.setImageBitmap(null);
                // not in cache
                Glide.with(activity).load(PhotoClient.VIEW_SERVER_PICTURE_URL + serverPhotoDto.getId()).into(img);
            }
        } else {
            // Unknown entry types get an empty image rather than whatever the recycled row held
            // before.
            img.setImageBitmap(null);
            Log.e("GenericPhotoDto", "Not found!");
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Removes only the first entry whose id equals the given id, then stops, and announces the
     * change only when something was removed. A null id never matches. The iterator's own remove
     * is used so the list can shrink during the walk without breaking iteration.
     */
    public void remove(Long id) {
        Iterator<GenericPhotoDto> iterator = this.uploadPhotoDtoList.iterator();
        UploadPhotoDto uploadPhotoDto;
        while (iterator.hasNext()) {
            uploadPhotoDto = (UploadPhotoDto) iterator.next();
            if (id != null && id.equals(uploadPhotoDto.getId())) {
                iterator.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }
}
