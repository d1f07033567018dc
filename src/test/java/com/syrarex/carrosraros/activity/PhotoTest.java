/*
 * Tests of sending, browsing and managing photos. Helpers write real JPEG files with ImageIO and
 * register each one with the shadow content resolver behind a content Uri whose DATA column gives
 * the file's path. Photos are picked through the gallery result, uploaded through PhotoClient, and
 * checked in the server's recorded uploads or through HTTP fetches from the api.url base. The
 * tests cover the send screen opened from the gallery, the car screen and a share intent, with its
 * input checks and login gate. They also cover the car's image grid, the image view's controls,
 * and the paged upload history.
 */
package com.syrarex.carrosraros.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;

import com.fasterxml.jackson.databind.JsonNode;
import com.syrarex.carrosraros.AppTestBase;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.PictureUploadDto;
import com.syrarex.carrosraros.api.dto.ServerPhotoDto;
import com.syrarex.carrosraros.api.dto.UploadPhotoDto;
import com.syrarex.carrosraros.client.PhotoClient;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

public class PhotoTest extends AppTestBase {
    /** A car of the stand-in's data with one server photo (id 61), used by these tests alone. */
    private static final String CAR = "FT-06-GR";

    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        // setup() runs the whole lifecycle; a null intent makes the screen start as if opened with
        // no extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Signs in and stores the email as LoginActivity does. */
    private static MainActivity signIn(String email) {
        MainActivity main = startMain(email).get();
        // The email is stored as a preference here, because startMain alone does not put it in
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("email", email).apply();
        // The storage write permission is granted up front, so screens that read the picked files
        // pass their permission checks.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return main;
    }

    private static File jpeg(int width, int height) throws IOException {
        // The temporary file is removed when the JVM exits; the image is a black RGB picture of
        // the given size, and RGB suits the JPEG writer, which has no alpha channel.
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** A gallery app's Uri for the file: the content resolver answers its DATA column with the file's path. */
    private static Uri media(File file) {
        // The file name is part of the Uri, so each temp file gets its own Uri; the cursor holds
        // one row with one DATA column.
        Uri uri = Uri.parse("content://gallery.example/images/" + file.getName());
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{file.getPath()}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
        return uri;
    }

    /** Clicks the gallery button and picks the file. */
    private static void pick(SendPhotoActivity activity, File file) {
        ((ViewGroup) activity.findViewById(R.id.licensePlatePhoto).getParent()).getChildAt(0).performClick();
        // The gallery button is reached as the first child of the plate field's parent layout, so
        // moving it breaks this helper; its intent must be ACTION_PICK, and the answered result
        // carries the file's Uri.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(media(file)));
    }

    private static CarActivity openCar(MainActivity main, String plate) {
        ((EditText) main.findViewById(R.id.text_license_plate)).setText(plate);
        main.findViewById(R.id.button_license_plate).performClick();
        // The search click starts the car screen, which is built from the intent that was started.
        return build(CarActivity.class, waitForStart(main, CarActivity.class));
    }

    private static PhotoHistory openPhotoHistory() {
        // The history screen is opened with a null intent; its image history button must be
        // visible before it is clicked.
        HistoryActivity history = build(HistoryActivity.class, null);
        Button button = history.findViewById(R.id.button_image_history);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return build(PhotoHistory.class, waitForStart(history, PhotoHistory.class));
    }

    /** Uploads a small JPEG through the app's client as the signed-in user; returns it as the server holds it. */
    private static UploadPhotoDto upload(Activity activity, String plate) throws IOException {
        PictureUploadDto photo = new PictureUploadDto();
        // The upload is a 64 by 48 JPEG sent as Base64 text, with app use allowed.
        photo.setImage(Base64.getEncoder().encodeToString(Files.readAllBytes(jpeg(64, 48).toPath())));
        photo.setLicensePlate(plate);
        photo.setAllowAppUse(true);
        // The upload count is taken before sending, so the new upload is the entry at index before
        // once the count has grown.
        int before = server.getUploads().size();
        new PhotoClient(activity).uploadPhoto(photo, new GenericListener(activity.getApplicationContext()));
        waitFor(() -> server.getUploads().size() > before);
        JsonNode last = server.getUploads().get(before);
        // The server's JSON for the upload is read back into the app's DTO with the app's own
        // objectMapper.
        return Util.objectMapper.readValue(last.toString(), UploadPhotoDto.class);
    }

    private static JsonNode uploadOnServer(long id) {
        for (JsonNode upload : server.getUploads()) {
            if (upload.get("id").asLong() == id) {
                return upload;
            }
        }
        return null;
    }

    private static byte[] fetch(String path) {
        // The path is appended to the api.url system property; IOException is rethrown unchecked
        // so the helper can run inside waitFor lambdas.
        try (InputStream in = new URL(System.getProperty("api.url") + path).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean serverPhotoVisible(long id) {
        try {
            // Reads the server photo's JSON and returns its visibility flag.
            return Util.objectMapper.readTree(fetch("/picture/server/" + id)).get("visibility").asBoolean();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean alertShows(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest alert is checked; String.valueOf turns a null message into "null", which
        // then fails the comparison instead of throwing.
        return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    private static void clickAlertOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static boolean loaded(ImageView image) {
        // A drawable with a positive intrinsic width means a decoded picture is shown, not just an
        // empty slot.
        return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 0;
    }

    @Test
    public void sendsAPhotoPickedFromTheGallery() throws Exception {
        MainActivity main = signIn("sender@example.com");
        main.findViewById(R.id.bSendPhoto).performClick();
        SendPhotoActivity activity = build(SendPhotoActivity.class, waitForStart(main, SendPhotoActivity.class));
        // A 1600 by 1200 photo is picked, after which the preview shows it and the upload button
        // appears.
        File photo = jpeg(1600, 1200);
        pick(activity, photo);
        assertTrue(loaded(activity.findViewById(R.id.imgPreview)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnUpload).getVisibility());

        ((EditText) activity.findViewById(R.id.licensePlatePhoto)).setText("FT-16-GR");
        ((EditText) activity.findViewById(R.id.locationPhoto)).setText("Porto");
        ((CheckBox) activity.findViewById(R.id.allow_photo_for_app)).setChecked(false);
        // Counting uploads first locates this upload in the list once the success alert shows.
        int before = server.getUploads().size();
        activity.findViewById(R.id.btnUpload).performClick();
        waitFor(() -> alertShows(activity.getString(R.string.image_successfully_sent)));

        JsonNode upload = server.getUploads().get(before);
        assertEquals("sender@example.com", upload.get("email").asText());
        // The typed plate is stored as verifiedLicensePlate, and the unchecked box is sent as
        // allowAppUse false.
        assertEquals("FT-16-GR", upload.get("verifiedLicensePlate").asText());
        assertEquals("Porto", upload.get("location").asText());
        assertFalse(upload.get("allowAppUse").asBoolean());
        // EXIF is sent (the first run's default): the file goes as it is.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch("/picture/view/upload/" + upload.get("id")));
    }

    @Test
    public void sendScreenOpensFromTheCarAndASharedImageAndRefusesBadInput() throws Exception {
        MainActivity main = signIn("sender@example.com");
        CarActivity car = openCar(main, CAR);
        car.findViewById(R.id.view_vehicle_send_photo).performClick();
        SendPhotoActivity fromCar = build(SendPhotoActivity.class, waitForStart(car, SendPhotoActivity.class));
        // Opened from the car screen, the send screen comes prefilled with that car's plate.
        assertEquals(CAR, ((EditText) fromCar.findViewById(R.id.licensePlatePhoto)).getText().toString());

        // A share intent with ACTION_SEND and EXTRA_STREAM loads the image straight away, so the
        // upload button is visible.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(main, SendPhotoActivity.class).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, media(jpeg(64, 48)));
        SendPhotoActivity shared = build(SendPhotoActivity.class, share);
        assertEquals(View.VISIBLE, shared.findViewById(R.id.btnUpload).getVisibility());
        ((EditText) shared.findViewById(R.id.licensePlatePhoto)).setText("FT-06");
        // The partial plate "FT-06" is refused with the license_plate_required alert, and nothing
        // is sent.
        shared.findViewById(R.id.btnUpload).performClick();
        assertTrue(alertShows(shared.getString(R.string.license_plate_required)));
        // A shared image that its app no longer holds: the query finds no row.
        Uri gone = Uri.parse("content://gallery.example/images/gone.jpg");
        // The cursor has the DATA column but no rows, so no path is found and the upload button
        // stays hidden.
        RoboCursor noRow = new RoboCursor();
        noRow.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        shadowOf(main.getContentResolver()).setCursor(gone, noRow);
        SendPhotoActivity sharedGone = build(SendPhotoActivity.class, new Intent(share).putExtra(Intent.EXTRA_STREAM, gone));
        assertEquals(View.GONE, sharedGone.findViewById(R.id.btnUpload).getVisibility());

        // The screen opened from the car has no image yet, so uploading only shows a toast.
        fromCar.findViewById(R.id.btnUpload).performClick();
        assertEquals("Deverá selecionar uma imagem da galeria de imagens!", ShadowToast.getTextOfLatestToast());
        File big = File.createTempFile("big", ".jpg");
        big.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength makes a file of 10 * 1024 * 1024 = 10,485,760 zero bytes; it is refused by
            // size with IMAGE_SIZE_TOO_BIG, and the upload button stays hidden.
            file.setLength(10 * 1024 * 1024);
        }
        pick(fromCar, big);
        assertTrue(alertShows(fromCar.getString(R.string.IMAGE_SIZE_TOO_BIG)));
        assertEquals(View.GONE, fromCar.findViewById(R.id.btnUpload).getVisibility());
    }

    @Test
    public void withoutLoginTheSendScreenOpensLoginAndStaysAfterASignIn() {
        // Without a login the send screen starts LoginActivity, and a cancelled result finishes
        // the send screen.
        SendPhotoActivity cancelled = build(SendPhotoActivity.class, null);
        shadowOf(cancelled).receiveResult(waitForStart(cancelled, LoginActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());

        SendPhotoActivity activity = build(SendPhotoActivity.class, null);
        Intent login = waitForStart(activity, LoginActivity.class);
        // The login is started with the sendPhoto extra set to true.
        assertTrue(login.getBooleanExtra("sendPhoto", false));
        LoginActivity loginActivity = build(LoginActivity.class, login);
        System.setProperty("standin.google.account", "sender@example.com");
        loginActivity.findViewById(R.id.google_sign_in_button).performClick();
        // The activity started by the sign-in button is answered with RESULT_OK, after which the
        // login screen finishes with RESULT_OK.
        shadowOf(loginActivity).receiveResult(shadowOf(loginActivity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(loginActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());

        // The login screen's own result code and intent are passed back to the send screen, which
        // then stays open.
        shadowOf(activity).receiveResult(login, shadowOf(loginActivity).getResultCode(), shadowOf(loginActivity).getResultIntent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void carImagesShowItsUploadedAndServerPhotos() throws Exception {
        MainActivity main = signIn("images@example.com");
        // Uploading first puts one of the user's photos in the grid; it comes first, and server
        // photo 61 comes last.
        upload(main, CAR);
        CarActivity car = openCar(main, CAR);
        car.findViewById(R.id.view_images_button).performClick();
        ImagesActivity images = build(ImagesActivity.class, waitForStart(car, ImagesActivity.class));
        GridView grid = images.findViewById(R.id.image_grid_view);
        // Waits until every item has a view and the first and last thumbnails have both been
        // decoded.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount()
                && loaded(grid.getChildAt(0).findViewById(R.id.list_picture_view))
                && loaded(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.list_picture_view)));
        assertTrue(grid.getItemAtPosition(0) instanceof UploadPhotoDto);
        assertEquals(61L, ((ServerPhotoDto) grid.getItemAtPosition(grid.getCount() - 1)).getId().longValue());

        // FT-26-GR has no accepted images, so the screen shows no_images_accepted, and OK finishes
        // it.
        ImagesActivity none = build(ImagesActivity.class, new Intent(main, ImagesActivity.class).putExtra("licensePlate", "FT-26-GR"));
        waitFor(() -> alertShows(none.getString(R.string.no_images_accepted)));
        clickAlertOk();
        waitFor(none::isFinishing);
    }

    @Test
    public void imageViewZoomsSetsVisibilityAndAppUseReportsViewsTheCarAndDeletes() throws Exception {
        MainActivity main = signIn("owner@example.com");
        // The owner's switch on a hidden server photo of the owned car; a stale extra is refreshed first.
        ServerPhotoDto stale = Util.objectMapper.readValue(fetch("/picture/server/2"), ServerPhotoDto.class);
        stale.setVisibility(true);
        ImageViewActivity owner = build(ImageViewActivity.class,
                new Intent(main, ImageViewActivity.class).putExtra("serverPhotoDto", stale).putExtra("isOwner", true));
        Switch visibility = owner.findViewById(R.id.image_view_visibility_switch);
        waitFor(() -> "Definições guardadas!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(visibility.isChecked());
        visibility.performClick();
        // Each click on the switch is polled on the server: the first makes the photo visible, the
        // second hides it again.
        waitFor(() -> serverPhotoVisible(2));
        visibility.performClick();
        waitFor(() -> !serverPhotoVisible(2));

        UploadPhotoDto mine = upload(main, CAR);
        PhotoHistory history = openPhotoHistory();
        GridView grid = history.findViewById(R.id.image_history_grid_view);
        waitFor(() -> grid.getChildCount() > 0);
        // The new upload appears at position 0 of the history grid.
        assertEquals(mine.getId(), ((UploadPhotoDto) grid.getItemAtPosition(0)).getId());
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        Intent opened = waitForStart(history, ImageViewActivity.class);
        ImageViewActivity view = build(ImageViewActivity.class, opened);

        ImageView photo = view.findViewById(R.id.image_view_photo);
        waitFor(() -> loaded(photo));
        // The times map to down at 0, up at 50, up at 150 and down at 200, since only multiples of
        // 100 give ACTION_DOWN; after them the photo's scale type is MATRIX.
        for (long time : new long[]{0, 50, 150, 200}) {
            int action = time % 100 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            photo.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 20, 20, 0));
        }
        assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());

        Switch appUse = view.findViewById(R.id.image_view_allowappusage_switch);
        assertTrue(appUse.isChecked());
        // Turning app use off is sent to the server, and the switch is then disabled.
        appUse.performClick();
        waitFor(() -> !uploadOnServer(mine.getId()).get("allowAppUse").asBoolean());
        assertFalse(appUse.isEnabled());

        view.findViewById(R.id.image_report_button).performClick();
        Intent report = waitForStart(view, ReportActivity.class);
        // The report gets the picture id as "1." followed by the upload id, for example "1.42" for
        // id 42, together with the car's plate.
        assertEquals("1." + mine.getId(), report.getStringExtra("pictureId"));
        assertEquals(CAR, report.getStringExtra("licensePlate"));
        Button viewCar = view.findViewById(R.id.image_view_car_button);
        // The car button is labelled with the plate and opens CarActivity for it.
        assertEquals(CAR, viewCar.getText().toString());
        viewCar.performClick();
        assertEquals(CAR, waitForStart(view, CarActivity.class).getStringExtra("licensePlate"));

        view.findViewById(R.id.delete_upload_photo).performClick();
        // After the delete succeeds, the screen returns RESULT_OK with the deleted upload, and the
        // server no longer has it.
        waitFor(() -> alertShows(view.getString(R.string.photo_deleted_successfully)));
        assertNull(uploadOnServer(mine.getId()));
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        Intent deleted = shadowOf(view).getResultIntent();
        assertEquals(mine.getId(), ((UploadPhotoDto) deleted.getSerializableExtra("uploadPhotoDto")).getId());
        int count = grid.getAdapter().getCount();
        shadowOf(history).receiveResult(opened, Activity.RESULT_OK, deleted);
        // Passing that result back to the history screen removes the photo from its grid, so the
        // count drops by one.
        assertEquals(count - 1, grid.getAdapter().getCount());
    }

    @Test
    public void photoHistoryPagesThroughMyUploadsOrShowsItsAlert() throws Exception {
        MainActivity main = signIn("history@example.com");
        PhotoHistory empty = openPhotoHistory();
        // A user with no uploads gets this alert instead of a grid, and its OK finishes the
        // screen.
        waitFor(() -> alertShows("Ainda não enviou nenhuma imagem!"));
        clickAlertOk();
        waitFor(empty::isFinishing);

        // Eleven uploads are made so the history must list more than its first page.
        for (int i = 0; i < 11; i++) {
            upload(main, "FT-16-GR");
        }
        GridView grid = openPhotoHistory().findViewById(R.id.image_history_grid_view);
        // Each poll selects the last loaded item, scrolling to the end so later pages are
        // requested; the wait ends when all 11 uploads are listed.
        waitFor(() -> {
            if (grid.getCount() > 0) {
                grid.setSelection(grid.getCount() - 1);
            }
            return grid.getCount() == 11;
        });
    }
}
