/*
 * Lets the user choose one image, preview it, and upload it together with a license plate, a
 * location and a public-use flag. The image arrives from a gallery pick in onActivityResult or
 * from an ACTION_SEND share intent. Both routes go through displayPictureAndEnableSendButton,
 * which first asks for storage permission and carries on in onRequestPermissionsResult. That step
 * resolves a file path, rejects large files, shows a scaled preview, stores the filename on the
 * shared pictureUploadDto and reveals the upload button. uploadImage then validates the plate and
 * path, fills in the rest of the DTO, and encodeImageAndSend encodes the image off the UI thread
 * before uploading through PhotoClient. With neither a Google nor a Facebook token, LoginActivity
 * is launched, and coming back without RESULT_OK closes this screen.
 */
package com.syrarex.carrosraros.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syrarex.carrosraros.LicensePlateTextWatcher;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.PictureUploadDto;
import com.syrarex.carrosraros.client.PhotoClient;
import com.syrarex.carrosraros.client.listener.UploadPhotoListener;
import com.syrarex.carrosraros.util.IOUtil;
import com.syrarex.carrosraros.util.LicensePlate;
import com.syrarex.carrosraros.utility.Settings;
import com.syrarex.carrosraros.utility.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SendPhotoActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private ProgressDialog prgDialog;
    /**
     * The gallery and login request codes must differ, because onActivityResult tells the replies
     * apart only by these values.
     */
    private static int RESULT_LOAD_IMG = 1;
    private static int LOGIN_ACTION = 2;
    private SharedPreferences sharedPreferences;
    private PhotoClient photoClient;
    /**
     * Only seeds the checkbox in onCreate. The upload reads the checkbox directly, so later
     * toggles never reach this field.
     */
    private Boolean sendExifChecked;
    /**
     * Defaults to true. Unlike sendExif, changes to this box are not written back to preferences,
     * so each visit starts from the stored or default value.
     */
    private Boolean allowPublicAppUsageChecked;
    private CheckBox sendExifCheckBox;
    private CheckBox allowPublicAppUsageCheckBox;
    private String imgPath;
    private EditText licensePlatePhoto;
    private Intent authentication;
    private AlertDialog.Builder appIntroBuilder;
    private AlertDialog appIntroAlert;
    /**
     * The checks for values above 1 in onResume skip the first resume after creation. As a result,
     * the no-login and intro dialogs appear only when the user returns to this screen, for example
     * from LoginActivity.
     */
    private int resumeCount = 0;
    /**
     * One instance lives for the whole activity: the preview step sets its filename and
     * uploadImage sets the remaining fields, so a second upload overwrites the first one's values.
     */
    private final PictureUploadDto pictureUploadDto = new PictureUploadDto();
    private final int REQUEST_WRITE_EXTERNAL_STORAGE = 4;
    /**
     * Kept so that the asynchronous permission callback can continue with the same image.
     */
    private Uri selectedImageUri;
    private String fileName;
    /**
     * Set from Util.checkTheme in onCreate, and used to choose the white or black overlay over the
     * preview.
     */
    private boolean currentThemeWhite;

    /**
     * Used by the no-login dialog, whose OK button both closes the dialog and ends the activity;
     * which is ignored.
     */
    private void dismissAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void displayPictureAndEnableSendButton(Uri selectedImageUri) {
        // The Uri is stored before any permission request, because the grant arrives later in
        // onRequestPermissionsResult and is read from this field.
        this.selectedImageUri = selectedImageUri;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            displayPictureAndEnableSendButtonWithPermission(selectedImageUri);
        }
    }

    private void displayPictureAndEnableSendButtonWithPermission(Uri selectedImageUri) {
        // Resolves the content Uri to a file path through the DATA column. If there is no cursor,
        // row or path, nothing is shown and the upload button stays hidden.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
        if (cursor != null) {
            // The result of moveToFirst is not checked; the count check on the next line is what
            // keeps getString from reading an empty cursor.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            this.imgPath = (cursor.getCount() > 0 && cursor.getColumnCount() > 0) ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (this.imgPath != null) {
                File file = new File(this.imgPath);
                long fileSize = file.length();
                // 10485760 bytes is 10 × 1024 × 1024. Files at or above it get the size alert, and
                // a path with no file has length 0, so it passes here and then fails to decode.
                if (fileSize < 10485760) {
                    ImageView imgView = (ImageView) findViewById(R.id.imgPreview);
                    ImageView photoOverlayWhite = (ImageView) findViewById(R.id.photo_overlay_white);
                    ImageView photoOverlayBlack = (ImageView) findViewById(R.id.photo_overlay_black);
                    Bitmap yourSelectedImage = BitmapFactory.decodeFile(this.imgPath);

                    // If decoding fails, nothing is shown and the upload button stays hidden.
                    if (yourSelectedImage != null) {
                        if(currentThemeWhite) {
                            photoOverlayWhite.setVisibility(View.VISIBLE);
                        } else {
                            photoOverlayBlack.setVisibility(View.VISIBLE);
                        }

                        int height, width;

                        // Width is checked first. For example, 4000×3000 becomes 1080×810, and
                        // 1000×2000 becomes 540×1080, but 1200×4000 becomes 1080×3600 because its
                        // width already exceeds the cap. The multiplication happens before the
                        // division, so the result is truncated.
                        if (yourSelectedImage.getWidth() > 1080) {
                            width = 1080;
                            height = 1080 * yourSelectedImage.getHeight() / yourSelectedImage.getWidth();
                        } else {
                            if (yourSelectedImage.getHeight() > 1080) {
                                height = 1080;
                                width = 1080 * yourSelectedImage.getWidth() / yourSelectedImage.getHeight();
                            } else {
                                width = yourSelectedImage.getWidth();
                                height = yourSelectedImage.getHeight();
                            }
                        }
                        // The scaled bitmap is only for the preview; encodeImageAndSend decodes
                        // imgPath again on its own.
                        Bitmap bitmap = Bitmap.createScaledBitmap(yourSelectedImage, width, height, true);
                        imgView.setImageBitmap(bitmap);
                        // The filename is the last path segment; for example "/a/b/car.jpg" gives
                        // "car.jpg".
                        String[] splitPhotoURL = this.imgPath.split("/");
                        fileName = splitPhotoURL[splitPhotoURL.length - 1];
                        pictureUploadDto.setFilename(fileName);
                        ((Button) findViewById(R.id.btnUpload)).setVisibility(View.VISIBLE);
                    }
                } else {
                    Util.generateAlertDialog(this, getString(R.string.IMAGE_SIZE_TOO_BIG), false);
                }
            }
        }
    }

    /**
     * Every value the task needs is passed in as a parameter when this is called. When the EXIF
     * option is on, IOUtil.encode is given the file itself; otherwise it is given only the decoded
     * pixels, so nothing outside them can be included.
     */
    private static void encodeImageAndSend(final SendPhotoActivity activity, final PhotoClient photoClient, final ProgressDialog prgDialog, final Boolean sendExifChecked,
            final String imgPath, final PictureUploadDto pictureUploadDto) {

        new AsyncTask<Void, Void, String>() {
            private ByteArrayOutputStream baos;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                // Filled on the background thread and read in onPostExecute, which runs on the UI
                // thread only after doInBackground has finished.
                baos = new ByteArrayOutputStream();

                if (sendExifChecked) {
                    File file = new File(imgPath);
                    IOUtil.encode(file, baos);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmapImage = BitmapFactory.decodeFile(imgPath, options);
                    IOUtil.encode(bitmapImage, baos);
                }
                // The returned string is not used; onPostExecute reads the encoded image from baos
                // instead.
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {
                // Hide Progress Dialog
                prgDialog.dismiss();
                // The encoded bytes travel in the DTO as a String, and the upload starts only once
                // encoding has finished.
                pictureUploadDto.setImage(baos.toString());
                // Call REST client
                photoClient.uploadPhoto(pictureUploadDto, new UploadPhotoListener(activity));
            }
        }.execute(null, null, null);

    }

    /**
     * A share intent without an EXTRA_STREAM Uri is ignored.
     */
    void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            displayPictureAndEnableSendButton(imageUri);
        }
    }

    public void loadImageFromGallery(View view) {

        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the gallery handling sits inside the try; any exception there ends in a generic
        // toast.
        try {
            if (data != null) {
                // When an Image is picked
                if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    displayPictureAndEnableSendButton(selectedImage);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "Algo inesperado aconteceu.",
                    Toast.LENGTH_LONG).show();
        }

        // Runs even when data is null, so backing out of LoginActivity without a result still
        // closes this screen.
        if (requestCode == LOGIN_ACTION && resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        photoClient = new PhotoClient(getApplicationContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Called before super.onCreate and setContentView, and its return value picks the preview
        // overlay.
        currentThemeWhite = Util.checkTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload);
        // Instantiate Progress Dialog object
        prgDialog = new ProgressDialog(this);
        // Set Cancelable as False
        prgDialog.setCancelable(false);

        sendExifChecked = sharedPreferences.getBoolean("sendExif", false);
        sendExifCheckBox = (CheckBox) findViewById(R.id.send_exif_check);
        sendExifCheckBox.setChecked(sendExifChecked);
        sendExifCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Each toggle is saved right away, so the next visit starts with the same choice.
                sharedPreferences.edit().putBoolean("sendExif", isChecked).apply();
            }
        });

        allowPublicAppUsageChecked = sharedPreferences.getBoolean("allowPublicAppUsage", true);
        allowPublicAppUsageCheckBox = (CheckBox) findViewById(R.id.allow_photo_for_app);
        allowPublicAppUsageCheckBox.setChecked(allowPublicAppUsageChecked);

        Boolean hasGoogleToken = Settings.getInstance().hasGoogleToken();
        Boolean hasFacebookToken = Settings.getInstance().hasFacebookToken();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();


        // Only a single shared image of an "image/" type is handled. This runs before the login
        // check, so the permission prompt can appear before the login screen.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            }
        }

        if (!hasGoogleToken && !hasFacebookToken) {
            authentication = new Intent(this, LoginActivity.class);
            authentication.putExtra("sendPhoto", true);
            startActivityForResult(authentication, LOGIN_ACTION);
        }
        licensePlatePhoto = (EditText) findViewById(R.id.licensePlatePhoto);
        // Forces upper case and at most 8 characters, which is exactly the length of "AA-00-00".
        licensePlatePhoto.setFilters(
                new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});

        String licensePlate = "";

        if (intent.hasExtra("licensePlate")) {
            licensePlate = intent.getStringExtra("licensePlate");
        } else {
            // Without a plate extra, the last stored plate is used, or "AA-00-00" if none has been
            // stored.
            licensePlate = sharedPreferences.getString("last_license_plate", "AA-00-00");
        }

        licensePlatePhoto.setText(licensePlate);

        // The watcher is attached after setText, so the initial plate does not trigger it.
        final LicensePlateTextWatcher textWatcher = new LicensePlateTextWatcher();
        textWatcher.setEditText(licensePlatePhoto);
        licensePlatePhoto.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed here so that none is left showing after the activity is gone.
        if (appIntroAlert != null) {
            appIntroAlert.dismiss();
        }
        if (prgDialog != null) {
            prgDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty grantResults array, as with a cancelled request, is treated the same as
                // a denial and shows the permission alert.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    displayPictureAndEnableSendButtonWithPermission(selectedImageUri);
                } else {
                    Util.generateAlertDialog(this, getString(R.string.read_write_external_storage_permission), false);
                }
                // Other request codes fall through the switch untouched.
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeCount++;

        // A fresh builder is created on each resume, so buttons and messages from an earlier
        // resume do not carry over.
        appIntroBuilder = new AlertDialog.Builder(this);

        // Coming back still logged out shows a dialog that cannot be cancelled, and its OK button
        // ends the activity.
        if (!Settings.getInstance().isLoggedIn() && resumeCount > 1) {
            Util.checkAuthentication(this);
            appIntroBuilder.setPositiveButton(R.string.ok_message,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dismissAndFinish(dialog, which);
                        }
                    }
            );
            appIntroBuilder.setMessage(getString(R.string.no_login));
            appIntroAlert = appIntroBuilder.create();
            appIntroAlert.setCancelable(false);
            appIntroAlert.show();
        } else {
            // The intro appears once: the mere presence of the key is the flag, and the stored
            // value false does not matter.
            if (resumeCount > 1 && !sharedPreferences.contains("send_photo_first_time")) {
                appIntroBuilder.setPositiveButton(R.string.ok_message,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                appIntroBuilder.setMessage(getString(R.string.send_photo_first_time));
                appIntroAlert = appIntroBuilder.create();
                appIntroAlert.setCancelable(false);
                appIntroAlert.show();
                sharedPreferences.edit().putBoolean("send_photo_first_time", false).apply();
            }
        }
    }

    // When Upload button is clicked
    public void uploadImage(View v) {
        // The plate is checked before the image, so a missing image is reported only once the
        // plate is valid.
        String licensePlate = licensePlatePhoto.getText().toString();

        if(!LicensePlate.isValid(licensePlate)) {
            Util.generateAlertDialog(this, getString(R.string.license_plate_required), false);
        }
        else if (imgPath != null && !imgPath.isEmpty()) {
            // Set Progress Dialog Text
            prgDialog.setMessage("A ler imagem ...");
            // Show Progress Dialog
            prgDialog.show();

            // Read at upload time, so the box's current state is sent even though it is not saved.
            allowPublicAppUsageChecked = allowPublicAppUsageCheckBox.isChecked();

            TextView photoLocation = (TextView) findViewById(R.id.locationPhoto);
            pictureUploadDto.setLocation(photoLocation.getText().toString());
            pictureUploadDto.setAllowAppUse(allowPublicAppUsageChecked);
            pictureUploadDto.setLicensePlate(licensePlate);
            // Passes the checkbox's current state rather than sendExifChecked, which reflects only
            // the value at creation.
            encodeImageAndSend(this, photoClient, prgDialog, sendExifCheckBox.isChecked(), this.imgPath, pictureUploadDto);
        } else {
            Toast.makeText(getApplicationContext(), "Deverá selecionar uma imagem da galeria de imagens!",
                    Toast.LENGTH_LONG).show();
        }

    }
}
