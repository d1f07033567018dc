/*
 * Shows the user's uploaded photos in a grid that loads more pages as the user scrolls to the end.
 * The scroll listener set in onCreate advances currentPage and asks PhotoClient.getMyUploadPhotos
 * for that page, passing an UploadPhotoListHandler that is given this activity. Each fetched list
 * goes through loadImages, which builds the adapter on the first non-empty list and appends to it
 * after that. setLoadingMore and setStopLoadingData are the only way to clear the in-flight flag
 * or to stop paging. Tapping a photo opens ImageViewActivity, and a RESULT_OK reply removes the
 * returned photo from the grid.
 */
package com.syrarex.carrosraros.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.adapter.GenericPhotoArrayAdapter;
import com.syrarex.carrosraros.api.dto.GenericPhotoDto;
import com.syrarex.carrosraros.api.dto.ServerPhotoDto;
import com.syrarex.carrosraros.api.dto.UploadPhotoDto;
import com.syrarex.carrosraros.client.PhotoClient;
import com.syrarex.carrosraros.handler.UploadPhotoListHandler;
import com.syrarex.carrosraros.utility.Util;

import java.util.List;

public class PhotoHistory extends BaseActivity {

    private GridView gridView;
    private GenericPhotoArrayAdapter arrayAdapter;
    /**
     * Request code for the viewer; onActivityResult only acts on replies that carry it.
     */
    private static final Integer VIEW_IMAGE = 1;
    /**
     * Blocks a second fetch while one is running. onScroll sets it to true and only setLoadingMore
     * clears it, so no further page is requested until that setter is called.
     */
    private Boolean loadingMore = false;
    private Boolean stopLoadingData = false;
    /**
     * Starts at -1 so that the first increment in onScroll asks for page 0; the next request asks
     * for page 1, and so on.
     */
    private Integer currentPage = -1;

    /**
     * An empty first list shows the "no images yet" alert and leaves arrayAdapter null, so a later
     * non-empty list can still create it. An empty list after that is ignored.
     */
    public void loadImages(final List<GenericPhotoDto> genericPhotoDtoList) {

        if(arrayAdapter == null) {
            if(genericPhotoDtoList.size() > 0) {
                arrayAdapter = new GenericPhotoArrayAdapter(this, R.layout.list_picture_item, genericPhotoDtoList, true);
                gridView.setAdapter(arrayAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        Intent intent = new Intent(PhotoHistory.this, ImageViewActivity.class);
                        // The tapped position indexes the list passed on the first call, which is
                        // the list the adapter was built with.
                        GenericPhotoDto item = genericPhotoDtoList.get(position);

                        if (item instanceof UploadPhotoDto) {
                            UploadPhotoDto uploadPhotoDto = (UploadPhotoDto) item;
                            intent.putExtra("uploadPhotoDto", uploadPhotoDto);
                        } else if (item instanceof ServerPhotoDto) {
                            ServerPhotoDto serverPhotoDto = (ServerPhotoDto) item;
                            intent.putExtra("serverPhotoDto", serverPhotoDto);
                        }
                        else {
                            // With neither type, the viewer still starts, but without a photo
                            // extra.
                            Log.e("GenericPhotoDto", "Not found!");
                        }

                        // Passes on this activity's own "isOwner" extra, defaulting to false when
                        // it is absent.
                        intent.putExtra("isOwner", getIntent().getBooleanExtra("isOwner", false));
                        intent.putExtra("viewCar", true);
                        startActivityForResult(intent, VIEW_IMAGE);

                    }
                });
            }
            else {
                Util.generateAlertDialog(this,"Ainda não enviou nenhuma imagem!", true);
            }
        }
        else {
            if(genericPhotoDtoList.size() > 0) {
                arrayAdapter.addAll(genericPhotoDtoList);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == VIEW_IMAGE) {
            if(resultCode == RESULT_OK){
                UploadPhotoDto uploadPhotoDto = (UploadPhotoDto)data.getSerializableExtra("uploadPhotoDto");
                // The viewer hands back the photo under "uploadPhotoDto", and the adapter drops it
                // by its id.
                arrayAdapter.remove(uploadPhotoDto.getId());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Util.checkTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_history);

        gridView = (GridView) findViewById(R.id.image_history_grid_view);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is visible. On an empty grid 0 + 0 == 0 holds, so the
                // first callback already requests page 0.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore && !stopLoadingData) {
                    loadingMore = true;
                    currentPage++;
                    // Posting defers the request until the current scroll callback returns;
                    // currentPage is read when run() executes, not when it is posted.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            PhotoClient photoClient = new PhotoClient(getApplicationContext());
                            photoClient.getMyUploadPhotos(currentPage, new UploadPhotoListHandler(PhotoHistory.this));
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setLoadingMore(Boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setStopLoadingData(Boolean stopLoadingData) {
        this.stopLoadingData = stopLoadingData;
    }
}
