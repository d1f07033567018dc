package com.syrarex.carrosraros.client;

import android.content.Context;
import android.net.Uri;

import com.syrarex.carrosraros.api.dto.OwnerDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owner profile, contact and car-ownership request endpoints, including admin approval.
 */
public class OwnerClient extends Client {

    private static final String OWNER_JOIN_URL = getAbsoluteUrl("/owner/join/");
    private static final String OWNER_MY_PROFILE_URL = getAbsoluteUrl("/owner/my/");
    private static final String OWNER_CONTACT_URL = getAbsoluteUrl("/owner/contact/");
    private static final String UNPROCESSED_URL = getAbsoluteUrl("/owner/unprocessed/");
    private static final String APPROVE_URL = getAbsoluteUrl("/owner/approve/");

    public OwnerClient(Context context) {
        super(context);
    }

    /**
     * Approve new car owner request.
     *
     * @param id       Request id
     * @param listener Callback
     */
    public void approve(Long id, GenericListener listener) {
        // POST with a null body, so the id in the path is the whole payload. A null id throws
        // NullPointerException before anything is queued.
        postJson(APPROVE_URL + id.toString(), null, listener);
    }

    /**
     * Get owner profile.
     *
     * @param listener Callback
     */
    public void getMyOwnerProfile(GenericListener listener) {
        getJson(OWNER_MY_PROFILE_URL, listener);
    }

    /**
     * Post new car owner request.
     *
     * @param licensePlate Car license plate
     * @param listener     Callback
     */
    public void newCarOwner(String licensePlate, GenericListener listener) {
        // The plate is appended unencoded as the last path segment.
        postJson(OWNER_JOIN_URL + licensePlate, null, listener);
    }

    /**
     * Get unprocessed car requests.
     *
     * @param page     Paging number
     * @param listener Callback
     */
    public void searchOwnerCarRequest(Integer page, GenericListener listener) {
        // For a page of 2 the URL becomes UNPROCESSED_URL + "?page=2". A null page throws
        // NullPointerException.
        getJsonArray(UNPROCESSED_URL.concat("?page=" + page.toString()), listener);
    }

    /**
     * GET request to search for unprocessed requests.
     *
     * @param term     Term
     * @param listener Callback
     */
    public void searchOwnerCarRequestByLicensePlate(String term, GenericListener listener) {
        // The term goes encoded after the trailing "/" as a path segment, not a query parameter,
        // so "AB12" gives ".../owner/unprocessed/AB12".
        getJsonArray(UNPROCESSED_URL.concat(Uri.encode(term)), listener);
    }

    /**
     * Get owner contact.
     *
     * @param licensePlate Car license plate
     * @param listener     Callback
     */
    public void sendOwnerContact(String licensePlate, GenericListener listener) {
        // Despite the "send" name, this is a GET.
        getJson(OWNER_CONTACT_URL + licensePlate, listener);
    }

    /**
     * Update owner profile.
     *
     * @param myOwnerProfile OwnerDto
     * @param listener       Callback
     */
    public void updateMyOwnerProfile(OwnerDto myOwnerProfile, GenericListener listener) {
        try {
            String ownerString = Util.objectMapper.writeValueAsString(myOwnerProfile);
            JSONObject ownerObject = new JSONObject(ownerString);
            put(OWNER_MY_PROFILE_URL, ownerObject, listener);
        } catch (IOException | JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
