/*
 * Tests of car ownership run end to end against the server object held by the base class. They
 * cover owner requests from the car screen, an admin approving them, contacting an owner, the
 * garage list and each car's settings, and the owner profile. Helpers sign in from reset app
 * state, start screens with a given intent, open the garage after storing the email preference,
 * and read the server's recorded requests and stored lists to check what the app sent. ownCar
 * chains a user's request and an admin's approval through the app's clients, then signs the user
 * in again. Client calls finish asynchronously, so results are polled with waitFor or settle.
 */
package com.syrarex.carrosraros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.syrarex.carrosraros.AppTestBase;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.admin.ApproveCarOwnerRequestsActivity;
import com.syrarex.carrosraros.activity.admin.CarOwnerRequestActivity;
import com.syrarex.carrosraros.adapter.OwnerCarArrayAdapter;
import com.syrarex.carrosraros.api.dto.OwnerCarDto;
import com.syrarex.carrosraros.api.dto.OwnerCarRequestDto;
import com.syrarex.carrosraros.client.OwnerCarClient;
import com.syrarex.carrosraros.client.OwnerClient;
import com.syrarex.carrosraros.client.listener.GenericListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

public class OwnerTest extends AppTestBase {

    private MainActivity signIn(String email) throws Exception {
        // Each sign-in starts from reset app state, so one user's data does not carry over into
        // the next user's session.
        resetApp();
        return startMain(email).get();
    }

    /** A copy of the stand-in's stored item of the named list with the given field value, or null. */
    private static ObjectNode stored(String list, String field, Object value) {
        // The server's monitor is held while its list is read, and a deep copy is returned, so the
        // caller keeps a snapshot rather than a node the server may change later.
        synchronized (server) {
            // list names a private field of the server read by reflection, such as "ownerCars",
            // "owners" or "contacts".
            List<ObjectNode> items = ReflectionHelpers.getField(server, list);
            for (ObjectNode item : items) {
                // Matching is done on text, so a long id 42 matches a field whose text is "42",
                // whether that field is numeric or a string.
                if (item.get(field).asText().equals(String.valueOf(value))) {
                    return item.deepCopy();
                }
            }
            return null;
        }
    }

    private static ObjectNode request(String email, String plate) {
        // Scans the recorded owner requests in order and returns the first one that matches both
        // email and plate, or null if there is none.
        for (JsonNode request : server.getRequests()) {
            if (request.get("email").asText().equals(email) && request.get("licensePlate").asText().equals(plate)) {
                return (ObjectNode) request;
            }
        }
        return null;
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs the whole lifecycle, so the screen's views exist and its first loads have
        // started.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the garage with the email stored and waits for its list. */
    private static GarageActivity garage(Activity from, String email) {
        // commit() writes synchronously, so the email is already stored when GarageActivity reads
        // it during creation.
        PreferenceManager.getDefaultSharedPreferences(from).edit().putString("email", email).commit();
        GarageActivity garage = start(GarageActivity.class, new Intent());
        ListView list = garage.findViewById(R.id.garage_list_view);
        // The list has no adapter until the garage data arrives, so waiting on it marks the end of
        // the load.
        waitFor(() -> list.getAdapter() != null);
        return garage;
    }

    /** The user asks for the plate and the admin approves it, through the app's clients. */
    private MainActivity ownCar(String email, String plate) throws Exception {
        MainActivity user = signIn(email);
        new OwnerClient(user).newCarOwner(plate, new GenericListener(user));
        // The request is sent asynchronously; its id is known only once the server has recorded
        // it.
        waitFor(() -> request(email, plate) != null);
        MainActivity admin = signIn("admin@example.com");
        // The admin approves by the recorded request's id, and the request is then polled until it
        // is marked processed.
        new OwnerClient(admin).approve(request(email, plate).get("id").asLong(), new GenericListener(admin));
        waitFor(() -> request(email, plate).get("processed").asBoolean());
        // Signing in again as the user starts a fresh session that sees the newly approved
        // ownership.
        return signIn(email);
    }

    @Test
    public void ownerRequestFromTheCarScreen() throws Exception {
        // The same intent, carrying only the plate, is used for both the unsigned screen and the
        // car screen.
        Intent forPlate = new Intent().putExtra("licensePlate", "BN-07-RE");
        // Started before any sign-in, the request screen shows the no-login alert at once.
        OwnerRequestActivity withoutLogin = start(OwnerRequestActivity.class, forPlate);
        assertNotNull(shownDialogWith(withoutLogin.getString(R.string.no_login)));

        signIn("request7@example.com");
        CarActivity car = start(CarActivity.class, forPlate);
        car.findViewById(R.id.car_owner_button).performClick();
        // waitForStart yields the intent the car screen started, and the request screen is built
        // from it as Android would build it.
        OwnerRequestActivity screen = start(OwnerRequestActivity.class, waitForStart(car, OwnerRequestActivity.class));
        screen.findViewById(R.id.owner_request_button).performClick();
        waitFor(() -> shownDialogWith("O seu pedido foi registado") != null);
        assertNotNull(request("request7@example.com", "BN-07-RE"));

        // A second request for the same plate and email is refused with the already-made message.
        screen.findViewById(R.id.owner_request_button).performClick();
        waitFor(() -> shownDialogWith("Este pedido já foi efectuado") != null);
    }

    @Test
    public void adminApprovesARequestAndTheRequesterOwnsTheCar() throws Exception {
        String email = "approve7@example.com";
        MainActivity requester = signIn(email);
        new OwnerClient(requester).newCarOwner("LX-33-09", new GenericListener(requester));
        waitFor(() -> request(email, "LX-33-09") != null);

        signIn("admin@example.com");
        ApproveCarOwnerRequestsActivity admin = start(ApproveCarOwnerRequestsActivity.class, new Intent());
        ListView rows = admin.findViewById(R.id.car_owner_request_list);
        // The list fills asynchronously; its first row is an unprocessed request.
        waitFor(() -> rows.getAdapter().getCount() > 0);
        assertFalse(((OwnerCarRequestDto) rows.getAdapter().getItem(0)).getProcessed());

        EditText search = admin.findViewById(R.id.owner_car_request_license_plate_search);
        // "LX33" has no dash yet still finds "LX-33-09". The old adapter is kept so the wait can
        // tell the filtered list, which arrives as a new adapter, from the first one.
        search.setText("LX33");
        Adapter all = rows.getAdapter();
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> rows.getAdapter() != all);
        // Other users may have asked for the same plate, so every row is checked for that plate
        // and the row with this email is chosen; position stays -1 if none matches.
        int position = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            OwnerCarRequestDto row = (OwnerCarRequestDto) rows.getAdapter().getItem(i);
            assertEquals("LX-33-09", row.getLicensePlate());
            position = email.equals(row.getEmail()) ? i : position;
        }
        rows.performItemClick(null, position, rows.getAdapter().getItemId(position));

        CarOwnerRequestActivity detail = start(CarOwnerRequestActivity.class, waitForStart(admin, CarOwnerRequestActivity.class));
        assertEquals("LX-33-09", ((TextView) detail.findViewById(R.id.car_owner_request_license_plate)).getText().toString());
        assertEquals(email, ((TextView) detail.findViewById(R.id.car_owner_request_email)).getText().toString());
        // The detail screen shows the processed flag as the text "False" before approval.
        assertEquals("False", ((TextView) detail.findViewById(R.id.car_owner_request_processed)).getText().toString());
        detail.findViewById(R.id.car_owner_request_approve).performClick();
        waitFor(() -> request(email, "LX-33-09").get("processed").asBoolean());

        MainActivity owner = signIn(email);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(owner);
        // After the new sign-in, the owned plates are written asynchronously to the
        // ownerCarLicensePlateList string set, so the set is polled.
        waitFor(() -> preferences.getStringSet("ownerCarLicensePlateList", Collections.emptySet()).contains("LX-33-09"));
        ListView garage = garage(owner, email).findViewById(R.id.garage_list_view);
        assertEquals("LX-33-09", ((OwnerCarDto) garage.getAdapter().getItem(0)).getLicensePlate());
    }

    @Test
    public void contactTheOwnerFromTheCarScreen() throws Exception {
        MainActivity main = signIn("contact7@example.com");
        ((EditText) main.findViewById(R.id.text_license_plate)).setText("AB-12-CD");
        // Searching a plate from the main screen starts the car screen, which is built from the
        // intent that was started.
        main.findViewById(R.id.button_license_plate).performClick();
        CarActivity car = start(CarActivity.class, waitForStart(main, CarActivity.class));

        View contact = car.findViewById(R.id.car_owner_contact_button);
        // AB-12-CD belongs to another user, so the contact button is visible to this one.
        assertEquals(View.VISIBLE, contact.getVisibility());
        contact.performClick();
        waitFor(() -> shownDialogWith(car.getString(R.string.owner_contact_sent)) != null);
        // The stored contact is found by the sender's email and must carry the searched plate.
        assertEquals("AB-12-CD", stored("contacts", "email", "contact7@example.com").get("licensePlate").asText());
    }

    @Test
    public void garageListsMyCarsOrTellsWhyNot() throws Exception {
        // With no email stored, the garage shows the not-logged-in alert, and its positive button
        // finishes the screen.
        GarageActivity withoutEmail = start(GarageActivity.class, new Intent());
        shownDialogWith(withoutEmail.getString(R.string.garage_not_logged_in)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(withoutEmail::isFinishing);

        MainActivity owner = signIn("owner@example.com");
        GarageActivity garage = garage(owner, "owner@example.com");
        ListView list = garage.findViewById(R.id.garage_list_view);
        // A row built with a full car shows the plate, then " | ", then more text.
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertTrue(row.getText().toString().startsWith("AB-12-CD | "));
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent open = waitForStart(garage, GarageCarActivity.class);
        // The chosen car travels to GarageCarActivity as the Serializable extra "ownerCarDto".
        assertEquals("AB-12-CD", ((OwnerCarDto) open.getSerializableExtra("ownerCarDto")).getLicensePlate());

        MainActivity nobody = signIn("nocar7@example.com");
        GarageActivity empty = garage(nobody, "nocar7@example.com");
        // A user with no cars gets the garage_no_car alert instead of rows.
        assertNotNull(shownDialogWith(empty.getString(R.string.garage_no_car)));
    }

    @Test
    public void garageRowWithoutCarDataShowsThePlate() {
        // Only the id and plate are set, so the row has no car data to add and shows the bare
        // plate.
        OwnerCarDto ownerCar = new OwnerCarDto();
        ownerCar.setId(1L);
        ownerCar.setLicensePlate("AB-12-CD");
        OwnerCarArrayAdapter adapter = new OwnerCarArrayAdapter(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Collections.singletonList(ownerCar));
        assertEquals("AB-12-CD", ((TextView) adapter.getView(0, null, null)).getText().toString());
    }

    @Test
    public void garageCarSettingsAreSentAndShownFromTheServer() throws Exception {
        MainActivity me = ownCar("garage7@example.com", "BN-07-RE");
        GarageActivity garage = garage(me, "garage7@example.com");
        ListView list = garage.findViewById(R.id.garage_list_view);
        // Clicking the first row starts GarageCarActivity, which is then built with a controller
        // so it can be paused and resumed later.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        ActivityController<GarageCarActivity> controller =
                Robolectric.buildActivity(GarageCarActivity.class, waitForStart(garage, GarageCarActivity.class)).setup();
        GarageCarActivity car = controller.get();
        long id = list.getAdapter().getItemId(0);
        // settle lets the screen finish loading the car's current settings before the controls are
        // changed.
        settle();

        ((Spinner) car.findViewById(R.id.garage_car_visibility_spinner)).setSelection(1);
        // Spinner position 1 on visibility is sent as "VERSION", and position 2 on contact as
        // "PUBLIC"; each change is polled on the server's stored car.
        waitFor(() -> stored("ownerCars", "id", id).get("visibility").asText().equals("VERSION"));
        ((Spinner) car.findViewById(R.id.garage_car_contact_spinner)).setSelection(2);
        waitFor(() -> stored("ownerCars", "id", id).get("contact").asText().equals("PUBLIC"));
        Switch searchNotification = car.findViewById(R.id.garage_car_search_notification);
        searchNotification.performClick();
        // One click on each notification switch turns it off on the server, so both were on
        // before.
        waitFor(() -> !stored("ownerCars", "id", id).get("notificationSearch").asBoolean());
        Switch imageNotification = car.findViewById(R.id.garage_car_image_notification);
        imageNotification.performClick();
        waitFor(() -> !stored("ownerCars", "id", id).get("notificationImage").asBoolean());

        // An update with only the id and notificationSearch set is sent directly through the
        // client, bypassing the screen.
        OwnerCarDto change = new OwnerCarDto();
        change.setId(id);
        change.setNotificationSearch(true);
        new OwnerCarClient(car).updateMyCar(change, new GenericListener(car));
        waitFor(() -> stored("ownerCars", "id", id).get("notificationSearch").asBoolean());
        // Pausing and resuming makes the screen show the server's values again: the search switch
        // turns on, while the image switch stays off.
        controller.pause().resume();
        waitFor(searchNotification::isChecked);
        assertFalse(imageNotification.isChecked());

        car.findViewById(R.id.garage_car_view_button).performClick();
        CarActivity view = start(CarActivity.class, waitForStart(car, CarActivity.class));
        assertEquals("BN-07-RE", view.getIntent().getStringExtra("licensePlate"));
        // The car opened from one's own garage hides the contact button.
        assertEquals(View.GONE, view.findViewById(R.id.car_owner_contact_button).getVisibility());

        // Opened without a car, the screen closes.
        assertTrue(start(GarageCarActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void ownerProfileFromTheGarage() throws Exception {
        MainActivity me = signIn("profile7@example.com");
        GarageActivity garage = garage(me, "profile7@example.com");
        garage.findViewById(R.id.owner_profile_button).performClick();
        Intent open = waitForStart(garage, OwnerProfileActivity.class);
        // Only create() is run, so the switch can be clicked before the later lifecycle steps load
        // the profile.
        ActivityController<OwnerProfileActivity> controller = Robolectric.buildActivity(OwnerProfileActivity.class, open).create();
        SwitchMaterial notification = controller.get().findViewById(R.id.owner_notifications);
        // A tap before the profile has loaded sends nothing; the profile then shows the stored value.
        notification.performClick();
        // The remaining lifecycle steps let the profile load, which sets the switch from the
        // stored value, on here.
        controller.start().postCreate(null).resume().visible();
        settle();
        assertTrue(notification.isChecked());

        // Once the profile has loaded, the click is sent and the owner's enableNotification
        // becomes false.
        notification.performClick();
        settle();
        assertFalse(stored("owners", "email", "profile7@example.com").get("enableNotification").asBoolean());
        ((EditText) controller.get().findViewById(R.id.owner_name)).setText("Rita");
        // The typed name reaches the server only after the pause, stop and destroy calls, and
        // settle waits for it.
        controller.pause().stop().destroy();
        settle();
        assertEquals("Rita", stored("owners", "email", "profile7@example.com").get("name").asText());

        // A new screen from the same intent reads both saved values back: the name "Rita" and
        // notifications off.
        OwnerProfileActivity again = start(OwnerProfileActivity.class, open);
        settle();
        assertEquals("Rita", ((EditText) again.findViewById(R.id.owner_name)).getText().toString());
        assertFalse(((SwitchMaterial) again.findViewById(R.id.owner_notifications)).isChecked());
    }
}
