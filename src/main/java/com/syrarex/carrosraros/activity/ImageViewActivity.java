/*
 * Shows one car photo with pinch-zoom and lets the viewer report it and, depending on ownership,
 * delete it, change its visibility or withdraw app use. onCreate reads either a ServerPhotoDto or
 * an UploadPhotoDto from the intent, and that DTO decides the image source, licensePlate and the
 * starting switch states. For the owner it then refetches the photo and re-checks the switches
 * with the live server values. Switch changes are written back by mutating the DTO from the intent
 * and sending it through PhotoClient. A successful delete hands the deleted DTO back to the caller
 * with RESULT_OK.
 */
package com.syrarex.carrosraros.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.ServerPhotoDto;
import com.syrarex.carrosraros.api.dto.UploadPhotoDto;
import com.syrarex.carrosraros.client.PhotoClient;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.handler.SettingsJsonHandler;
import com.syrarex.carrosraros.utility.CarUtil;
import com.syrarex.carrosraros.utility.ImageUtils;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.IOException;

import org.json.JSONObject;

public class ImageViewActivity extends BaseActivity {

    private Switch visibilitySwitchToogle;

    private Switch allowAppUsageSwitchToogle;

    /**
     * Starting state of the visibility switch, copied from whichever DTO arrived; stays false if
     * the intent carries neither.
     */
    private Boolean visibility = false;

    /**
     * Only upload photos set this; when false the app-use switch is disabled and never gets a
     * listener.
     */
    private Boolean allowAppUsage = false;

    /**
     * Read from the "isOwner" extra; when false the visibility row is hidden and server photos are
     * not refetched.
     */
    private Boolean isOwner = false;

    private ImageView imageView;

    /**
     * Adds zoom and pan gestures to imageView, which also receives the bitmap or Glide image.
     */
    private PhotoViewAttacher mAttacher;

    private PhotoClient photoClient;

    private SharedPreferences sharedPreferences;

    /**
     * Taken from the server DTO, then from the upload DTO's verified plate; the upload branch runs
     * second, so it wins if both are present. Used as the car button's label and target.
     */
    private String licensePlate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        photoClient = new PhotoClient(getApplicationContext());
        // May be null when no email is stored; the delete check below then fails, because
        // equals(null) is false.
        String userEmail = sharedPreferences.getString("email", null);
        Util.checkTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        final ServerPhotoDto serverPhotoDto = (ServerPhotoDto) getIntent().getSerializableExtra("serverPhotoDto");
        final UploadPhotoDto uploadPhotoDto = (UploadPhotoDto) getIntent().getSerializableExtra("uploadPhotoDto");
        final LinearLayout rowVisibility = findViewById(R.id.view_image_row_visibility);

        // The app-use row starts hidden and is shown again only for the uploader of an upload
        // photo.
        LinearLayout allowAppUsageView = findViewById(R.id.view_image_row_allowappuse);
        allowAppUsageView.setVisibility(View.GONE);

        isOwner = getIntent().getBooleanExtra("isOwner", false);
        if (!isOwner) {
            rowVisibility.setVisibility(View.GONE);
        }
        imageView = findViewById(R.id.image_view_photo);
        mAttacher = new PhotoViewAttacher(imageView);
        final Button deleteUploadBtn = findViewById(R.id.delete_upload_photo);
        // Deletion is offered only on upload photos whose email matches the signed-in email;
        // server photos never get the button.
        if (uploadPhotoDto != null && uploadPhotoDto.getEmail() != null && uploadPhotoDto.getEmail().equals(userEmail)) {
            deleteUploadBtn.setVisibility(View.VISIBLE);
            deleteUploadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoClient.deleteUploadPhoto(uploadPhotoDto.getId(), new GenericListener(getApplicationContext()) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Util.generateAlertDialog(ImageViewActivity.this, getString(R.string.photo_deleted_error), false);
                        }

                        @Override
                        public void onSuccessObjectResponse(JSONObject response) {
                            // The result reuses the "uploadPhotoDto" key of the incoming extra, so
                            // the caller can find and drop the same photo.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("uploadPhotoDto", uploadPhotoDto);
                            setResult(RESULT_OK,returnIntent);
                            Util.generateAlertDialog(ImageViewActivity.this, getString(R.string.photo_deleted_successfully), true);
                        }
                    });
                }
            });
        }
        // Report passes a key built by Util.getBitmapKey plus a plate; the server DTO takes
        // precedence, and with no DTO ReportActivity starts without these extras.
        Button reportButton = findViewById(R.id.image_report_button);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageViewActivity.this, ReportActivity.class);
                if (serverPhotoDto != null) {
                    intent.putExtra("pictureId", Util.getBitmapKey(serverPhotoDto));
                    intent.putExtra("licensePlate", serverPhotoDto.getLicensePlate());
                } else if (uploadPhotoDto != null) {
                    intent.putExtra("pictureId", Util.getBitmapKey(uploadPhotoDto));
                    intent.putExtra("licensePlate", uploadPhotoDto.getVerifiedLicensePlate());
                }
                startActivity(intent);
            }
        });
        visibilitySwitchToogle = findViewById(R.id.image_view_visibility_switch);
        allowAppUsageSwitchToogle = findViewById(R.id.image_view_allowappusage_switch);
        if (serverPhotoDto != null) {
            licensePlate = serverPhotoDto.getLicensePlate();
            visibility = serverPhotoDto.getVisibility();
            // Server photos are always fetched by Glide from VIEW_SERVER_PICTURE_URL plus the id,
            // with no local cache lookup.
            Glide.with(this).load(PhotoClient.VIEW_SERVER_PICTURE_URL + serverPhotoDto.getId()).into(imageView);
            if (isOwner) {
                //GET CURRENT VISIBILITY VALUE (which might have changed in the meantime)
                photoClient.getServerPhoto(serverPhotoDto.getId(), new GenericListener(getApplicationContext()) {
                    @Override
                    public void onSuccessObjectResponse(JSONObject response) {
                        try {
                            // This local shadows the outer serverPhotoDto, so the refetch only
                            // moves the switch; a parse failure goes to Crashlytics and the switch
                            // keeps the intent value.
                            ServerPhotoDto serverPhotoDto = Util.objectMapper.readValue(response.toString(), ServerPhotoDto.class);
                            visibilitySwitchToogle.setChecked(serverPhotoDto.getVisibility());
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
            }
        }
        if (uploadPhotoDto != null) {
            //GET CURRENT VISIBILITY AND ALLOWAPPUSE VALUE (which might have changed in the meantime)
            licensePlate = uploadPhotoDto.getVerifiedLicensePlate();
            visibility = uploadPhotoDto.getVisibility();
            allowAppUsage = uploadPhotoDto.getAllowAppUse();

            // Same ownership test as the delete button; only the uploader sees the app-use row and
            // gets both flags refreshed from the server.
            if (sharedPreferences.getString("email","").equals(uploadPhotoDto.getEmail())) {
                allowAppUsageView.setVisibility(View.VISIBLE);
                photoClient.getUploadPhoto(uploadPhotoDto.getId(), new GenericListener(getApplicationContext()) {
                    @Override
                    public void onSuccessObjectResponse(JSONObject response) {
                        try {
                            UploadPhotoDto uploadPhotoDto = Util.objectMapper.readValue(response.toString(), UploadPhotoDto.class);
                            visibilitySwitchToogle.setChecked(uploadPhotoDto.getVisibility());
                            allowAppUsageSwitchToogle.setChecked(uploadPhotoDto.getAllowAppUse());
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
            } else {
                allowAppUsageView.setVisibility(View.GONE);
            }

            // The local cache is tried first under the Util.getBitmapKey key; Glide downloads from
            // VIEW_UPLOAD_PICTURE_URL plus the id only when the cache returns null.
            String localCacheKey = Util.getBitmapKey(uploadPhotoDto);
            Bitmap bitmap = new ImageUtils(this).getCacheImage(localCacheKey);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                Glide.with(this).load(PhotoClient.VIEW_UPLOAD_PICTURE_URL + uploadPhotoDto.getId()).into(imageView);
            }

            // The switch is set before any listener exists, so this initial value is not sent back
            // to the server.
            allowAppUsageSwitchToogle.setChecked(allowAppUsage);
            // App use can only be switched off here: the listener acts only on unchecking, sends
            // the update and disables the switch, so it cannot be turned back on. If it is already
            // off, the switch is disabled at once.
            if (allowAppUsage) {
                allowAppUsageSwitchToogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!allowAppUsageSwitchToogle.isChecked()) {
                            uploadPhotoDto.setAllowAppUse(allowAppUsageSwitchToogle.isChecked());
                            photoClient.updateUploadPhoto(uploadPhotoDto, new SettingsJsonHandler(ImageViewActivity.this));
                            allowAppUsageSwitchToogle.setEnabled(false);
                        }
                    }
                });
            } else {
                allowAppUsageSwitchToogle.setEnabled(false);
            }
        }
        // Set before the listener below is attached, so opening the screen does not trigger an
        // update.
        visibilitySwitchToogle.setChecked(visibility);

        // Every toggle in either direction sends the whole DTO with the new visibility; if both
        // DTOs are present, both are updated.
        visibilitySwitchToogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (uploadPhotoDto != null) {
                    uploadPhotoDto.setVisibility(visibilitySwitchToogle.isChecked());
                    photoClient.updateUploadPhoto(uploadPhotoDto, new SettingsJsonHandler(ImageViewActivity.this));
                }
                if (serverPhotoDto != null) {
                    serverPhotoDto.setVisibility(visibilitySwitchToogle.isChecked());
                    photoClient.updateServerPhoto(serverPhotoDto, new SettingsJsonHandler(ImageViewActivity.this));
                }
            }
        });

        // The car button appears only when the "viewCar" extra is true; licensePlate may be null
        // if no DTO was passed.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("viewCar")) {
            final Button carView = findViewById(R.id.image_view_car_button);
            carView.setVisibility(View.VISIBLE);
            carView.setText(licensePlate);
            carView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CarUtil(ImageViewActivity.this).viewCar(licensePlate);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
