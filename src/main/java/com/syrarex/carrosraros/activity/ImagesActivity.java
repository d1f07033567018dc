/*
 * Shows every photo of one car in a grid, merging uploaded photos and server photos. makeRequest
 * starts two independent requests for the plate from the intent. The list setters and done flags
 * are filled from outside, and whichever done flag is set last triggers generateListView, so reply
 * order does not matter. Tapping a tile opens ImageViewActivity with that photo's DTO under a key
 * chosen by its type, and passes the isOwner extra through unchanged.
 */
package com.syrarex.carrosraros.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.adapter.GenericPhotoArrayAdapter;
import com.syrarex.carrosraros.api.dto.GenericPhotoDto;
import com.syrarex.carrosraros.api.dto.ServerPhotoDto;
import com.syrarex.carrosraros.api.dto.UploadPhotoDto;
import com.syrarex.carrosraros.client.PhotoClient;
import com.syrarex.carrosraros.handler.ServerPhotoListHandler;
import com.syrarex.carrosraros.handler.UploadPhotoListHandler;
import com.syrarex.carrosraros.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class ImagesActivity extends BaseActivity {

    private PhotoClient photoClient;
    private GridView gridView;

    /**
     * Both flags start false and each setter flips only its own, so the grid is built once both
     * sources have reported, in either order.
     */
    private Boolean uploadPhotosDone = false;
    private Boolean serverPhotosDone = false;

    /**
     * Both lists must be set before the second done flag arrives, because generateListView calls
     * addAll on each.
     */
    private List<ServerPhotoDto> serverPhotoDtoList;
    private List<UploadPhotoDto> uploadPhotoDtoList;

    public void generateListView() {
        List<GenericPhotoDto> allPicturesList = new ArrayList();
        // Uploads come first, then server photos; a grid position indexes this combined order.
        allPicturesList.addAll(uploadPhotoDtoList);
        allPicturesList.addAll(serverPhotoDtoList);
        // With no photos from either source, an alert with no_images_accepted is shown and no
        // adapter is set.
        if (allPicturesList.size() == 0) {
            Util.generateAlertDialog(this, getString(R.string.no_images_accepted),true);
        } else {
            final List<GenericPhotoDto> genericPhotoDtoList = allPicturesList;
            GenericPhotoArrayAdapter adapter = new GenericPhotoArrayAdapter(this, R.layout.list_picture_item, genericPhotoDtoList, true);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ImagesActivity.this, ImageViewActivity.class);
                    GenericPhotoDto genericPhotoDto = genericPhotoDtoList.get(position);
                    String dataName;
                    if (genericPhotoDto instanceof  UploadPhotoDto) {
                        dataName = "uploadPhotoDto";
                        intent.putExtra(dataName, (UploadPhotoDto) genericPhotoDto);
                    } else if (genericPhotoDto instanceof ServerPhotoDto) {
                        dataName = "serverPhotoDto";
                        intent.putExtra(dataName, (ServerPhotoDto) genericPhotoDto);
                    } else {
                        Log.e("GenericPhotoDto", "Not found!");
                    }
                    intent.putExtra("isOwner", getIntent().getBooleanExtra("isOwner", false));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void makeRequest(Boolean isInitialLoad) {
        String licensePlate = getIntent().getStringExtra("licensePlate");
        // Without a licensePlate extra nothing is requested, the done flags stay false and the
        // grid is never built.
        if (licensePlate != null) {
            photoClient.getAllCarUploadPhotos(licensePlate, new UploadPhotoListHandler(this));
            photoClient.getAllCarServerPhotos(licensePlate, new ServerPhotoListHandler(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Util.checkTheme(this);
        photoClient = new PhotoClient(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        gridView = findViewById(R.id.image_grid_view);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setServerPhotoDtoList(List<ServerPhotoDto> serverPhotoDtoList) {
        this.serverPhotoDtoList = serverPhotoDtoList;
    }

    public void setUploadPhotoDtoList(List<UploadPhotoDto> uploadPhotoDtoList) {
        this.uploadPhotoDtoList = uploadPhotoDtoList;
    }

    /**
     * Passing false never triggers a build; setting both flags to true again rebuilds the grid
     * from the current lists.
     */
    public void setServerPhotosDone(Boolean serverPhotosDone) {
        this.serverPhotosDone = serverPhotosDone;
        if (this.uploadPhotosDone && this.serverPhotosDone) {
            generateListView();
        }
    }

    public void setUploadPhotosDone(Boolean uploadPhotosDone) {
        this.uploadPhotosDone = uploadPhotosDone;
        if (this.uploadPhotosDone && this.serverPhotosDone) {
            generateListView();
        }
    }


}
