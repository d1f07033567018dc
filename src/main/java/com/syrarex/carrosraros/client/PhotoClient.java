package com.syrarex.carrosraros.client;

import android.content.Context;

import com.syrarex.carrosraros.api.dto.PictureUploadDto;
import com.syrarex.carrosraros.api.dto.ServerPhotoDto;
import com.syrarex.carrosraros.api.dto.UploadPhotoDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photo endpoints. Server photos and user-uploaded photos have separate paths.
 */
public class PhotoClient extends Client {

    /**
     * Relative suffixes, not absolute URLs: they go after PICTURE_URL + plate, as in "/picture/" +
     * plate + "/upload/list/".
     */
    private static final String UPLOAD_LIST = "/upload/list/";
    private static final String SERVER_LIST = "/server/list/";

    /**
     * Public so that image-loading code outside this class can build picture URLs directly.
     */
    public static final String VIEW_SERVER_PICTURE_URL = getAbsoluteUrl("/picture/view/server/");
    public static final String VIEW_UPLOAD_PICTURE_URL = getAbsoluteUrl("/picture/view/upload/");
    public static final String CAR_COVER_URL = getAbsoluteUrl("/picture/view/");

    private static final String MY_UPLOAD_PHOTO_URL = getAbsoluteUrl("/picture/upload/my/");
    private static final String SERVER_PHOTO_URL = getAbsoluteUrl("/picture/server/");
    private static final String PHOTO_UPLOAD_URL = getAbsoluteUrl("/picture/upload/");
    /**
     * Has no trailing slash, unlike SERVER_PHOTO_URL, because the PUT sends the photo in the body,
     * not the path.
     */
    private static final String PICTURE_SERVER_URL = getAbsoluteUrl("/picture/server");
    private static final String PICTURE_URL = getAbsoluteUrl("/picture/");

    public PhotoClient(Context context) {
        super(context);
    }

    /**
     * Delete upload photo.
     *
     * @param id       Upload Photo id
     * @param listener Callback
     */
    public void deleteUploadPhoto(Long id, GenericListener listener) {
        // DELETE with a null body. The id in the path identifies the photo.
        delete(PHOTO_UPLOAD_URL + id, null, listener);
    }

    /**
     * Get all server photos.
     *
     * @param licensePlate Car License plate
     * @param listener     Callback
     */
    public void getAllCarServerPhotos(String licensePlate, GenericListener listener) {
        getJsonArray(PICTURE_URL + licensePlate + SERVER_LIST, listener);
    }

    /**
     * Get all upload photos.
     *
     * @param licensePlate Car license plate
     * @param listener     Callback
     */
    public void getAllCarUploadPhotos(String licensePlate, GenericListener listener) {
        getJsonArray(PICTURE_URL + licensePlate + UPLOAD_LIST, listener);
    }

    /**
     * Get car's cover picture.
     *
     * @param licensePlate Car License Plate.
     * @param listener     Callback
     */
    public void getCarCoverPicture(String licensePlate, GenericListener listener) {
        getJson(CAR_COVER_URL + licensePlate, listener);
    }

    /**
     * Get my upload photos.
     *
     * @param page     Page number
     * @param listener Callback
     */
    public void getMyUploadPhotos(Integer page, GenericListener listener) {
        // The page goes in the path, not in the "?page=" query used by OwnerClient.
        getJsonArray(MY_UPLOAD_PHOTO_URL + page, listener);
    }

    /**
     * Get server photo.
     *
     * @param id       Server Photo id
     * @param listener Callback
     */
    public void getServerPhoto(Long id, GenericListener listener) {
        getJson(SERVER_PHOTO_URL + id, listener);
    }

    /**
     * Get upload photo.
     *
     * @param id       Upload Photo id
     * @param listener Callback
     */
    public void getUploadPhoto(Long id, GenericListener listener) {
        getJson(PHOTO_UPLOAD_URL + id, listener);
    }

    /**
     * Update server photo.
     *
     * @param serverPhotoDto Server Photo
     * @param listener       Callback
     */
    public void updateServerPhoto(ServerPhotoDto serverPhotoDto, GenericListener listener) {
        try {
            String serverPhotoString = Util.objectMapper.writeValueAsString(serverPhotoDto);
            JSONObject serverPhotoObject = new JSONObject(serverPhotoString);
            put(PICTURE_SERVER_URL, serverPhotoObject, listener);
        } catch (IOException | JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Update upload photo.
     *
     * @param uploadPhotoDto UploadPhotoDto
     * @param listener       Callback
     */
    public void updateUploadPhoto(UploadPhotoDto uploadPhotoDto, GenericListener listener) {
        try {
            String uploadPhotoString = Util.objectMapper.writeValueAsString(uploadPhotoDto);
            JSONObject uploadPhotoObject = new JSONObject(uploadPhotoString);
            // The PUT goes to the base upload URL with no id, so the server has to take the target
            // from the id in the body.
            put(PHOTO_UPLOAD_URL, uploadPhotoObject, listener);
        } catch (IOException | JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Upload new photo.
     *
     * @param pictureUploadDto Picture Upload information
     * @param listener         Callback
     */
    public void uploadPhoto(PictureUploadDto pictureUploadDto, GenericListener listener) {
        try {
            String photoString = Util.objectMapper.writeValueAsString(pictureUploadDto);
            JSONObject photoObject = new JSONObject(photoString);
            postJson(PHOTO_UPLOAD_URL, photoObject, listener);
        } catch (JSONException | IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Get picture upload image through its id.
     *
     * @param id       UploadPhoto id
     * @param listener Callback
     */
    public void viewUploadPictureById(Long id, GenericListener listener) {
        getJson(VIEW_UPLOAD_PICTURE_URL + id, listener);
    }

}
