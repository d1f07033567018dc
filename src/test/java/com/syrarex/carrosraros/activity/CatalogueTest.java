/*
 * Walks the car catalogue screen by screen: manufacturers, models, families, versions, then the
 * cars searched for a version. The helpers read list rows as text by rendering each adapter view,
 * wait for expected rows, and tap rows by text. Started screens are only recorded, so open builds
 * each next screen from the intent the previous one started. The tests check search-box filtering,
 * the extras passed downward, and back buttons that start the level above. A final pair shows the
 * car list appearing for one account and being refused with a dialog for another.
 */
package com.syrarex.carrosraros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrarex.carrosraros.AppTestBase;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.car.FamilyActivity;
import com.syrarex.carrosraros.activity.car.ManufacturerActivity;
import com.syrarex.carrosraros.activity.car.ModelActivity;
import com.syrarex.carrosraros.activity.car.ServerCarHistoryActivity;
import com.syrarex.carrosraros.activity.car.VersionActivity;
import com.syrarex.carrosraros.api.dto.ManufacturerDto;
import com.syrarex.carrosraros.api.dto.ModelDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

public class CatalogueTest extends AppTestBase {

    /** Opens the screen the activity started. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // waitForStart skips other started screens, so only an intent for this class is used.
        return Robolectric.buildActivity(screen, waitForStart(from, screen)).setup().get();
    }

    /** The visible texts of each row, joined by spaces. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A null adapter yields no rows instead of failing, so the waits keep polling until data
        // arrives.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row on every call.
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Each text gets a trailing space and rows trims the last one. For example, a row
            // holding "Veículo ligeiro" and "Puch 500" reads "Veículo ligeiro Puch 500".
            return ((TextView) view).getText() + " ";
        }
        String text = "";
        // A view that is neither text nor group contributes an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** Waits for the list to show exactly these rows. */
    private static void shows(Activity activity, int listId, String... rows) {
        ListView list = activity.findViewById(listId);
        // The match is exact and ordered, so an extra or reordered row keeps the wait going until
        // it times out.
        waitFor(() -> rows(list).equals(Arrays.asList(rows)));
    }

    /** Waits for a row containing the text and taps it. */
    private static void tap(Activity activity, int listId, String text) {
        ListView list = activity.findViewById(listId);
        waitFor(() -> rows(list).stream().anyMatch(row -> row.contains(text)));
        List<String> rows = rows(list);
        // The list is read again after the wait, and the first row containing the text is chosen.
        // A text shared by several rows picks the top one.
        int row = IntStream.range(0, rows.size()).filter(i -> rows.get(i).contains(text)).findFirst().getAsInt();
        // The view argument is null, so the item click listener receives only the position and the
        // id.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
    }

    private static ManufacturerActivity manufacturers(String account) {
        MainActivity main = startMain(account).get();
        // The manufacturer button on the main screen starts ManufacturerActivity.
        main.findViewById(R.id.bManufacturer).performClick();
        return open(main, ManufacturerActivity.class);
    }

    private static ServerCarHistoryActivity citroen2cv6(String account) {
        ManufacturerActivity manufacturers = manufacturers(account);
        // Each tap starts the next level. The chosen texts are unique within their lists.
        tap(manufacturers, R.id.manufacturer_list_view, "Citroën");
        ModelActivity models = open(manufacturers, ModelActivity.class);
        tap(models, R.id.model_list_view, "Citroën 2CV");
        FamilyActivity families = open(models, FamilyActivity.class);
        tap(families, R.id.family_list_view, "(AZ)");
        VersionActivity versions = open(families, VersionActivity.class);
        tap(versions, R.id.model_version_list_view, "2CV 6");
        return open(versions, ServerCarHistoryActivity.class);
    }

    @Test
    public void manufacturersFilterByPrefixAndOpenTheirModels() {
        ManufacturerActivity activity = manufacturers("catalogue@example.com");
        ListView list = activity.findViewById(R.id.manufacturer_list_view);
        // containsAll is used rather than an exact match, because the list may hold more
        // manufacturers.
        waitFor(() -> rows(list).containsAll(Arrays.asList("Citroën", "Alfa Romeo", "Ducati", "Massey Ferguson", "Puch")));

        ((EditText) activity.findViewById(R.id.manufacturer_search_box)).setText("a");
        // "a" keeps only Alfa Romeo, though Ducati and Massey Ferguson also contain an a. So the
        // filter is a case-insensitive prefix match on the name.
        shows(activity, R.id.manufacturer_list_view, "Alfa Romeo");
        tap(activity, R.id.manufacturer_list_view, "Alfa Romeo");

        Intent models = waitForStart(activity, ModelActivity.class);
        // The manufacturer's id goes in "id" and the whole DTO in "manufacturerDto".
        assertEquals(2, models.getLongExtra("id", 0));
        assertEquals("Alfa Romeo", ((ManufacturerDto) models.getSerializableExtra("manufacturerDto")).getName());
    }

    @Test
    public void modelsInTypeOrderFilterAndOpenFamiliesAndBackGoesToManufacturers() {
        ManufacturerActivity manufacturers = manufacturers("catalogue@example.com");
        tap(manufacturers, R.id.manufacturer_list_view, "Puch");
        ModelActivity activity = open(manufacturers, ModelActivity.class);
        // Rows come in this type order rather than sorted by name. Each row starts with its type
        // label and the manufacturer.
        shows(activity, R.id.model_list_view, "Veículo ligeiro Puch 500", "Veículo pesado Puch Pinzgauer",
                "Motociclo Puch 250 SGS", "Moto 4 Puch Haflinger");

        ((EditText) activity.findViewById(R.id.model_search_box)).setText("5");
        // "5" keeps Puch 500 but drops Puch 250 SGS, which also contains a 5. So the model filter
        // matches the start of the model name, not the full row text.
        shows(activity, R.id.model_list_view, "Veículo ligeiro Puch 500");
        tap(activity, R.id.model_list_view, "500");
        Intent families = waitForStart(activity, FamilyActivity.class);
        assertEquals(10, families.getLongExtra("id", 0));
        assertEquals("500", ((ModelDto) families.getSerializableExtra("modelDto")).getName());

        // Back finishes this screen and also starts ManufacturerActivity again.
        activity.findViewById(R.id.model_top_back_button).performClick();
        assertTrue(activity.isFinishing());
        waitForStart(activity, ManufacturerActivity.class);
    }

    @Test
    public void familiesAndVersionsListGoDownAndBackUp() {
        ManufacturerActivity manufacturers = manufacturers("catalogue@example.com");
        tap(manufacturers, R.id.manufacturer_list_view, "Puch");
        ModelActivity models = open(manufacturers, ModelActivity.class);
        tap(models, R.id.model_list_view, "Pinzgauer");
        FamilyActivity families = open(models, FamilyActivity.class);
        shows(families, R.id.family_list_view, "Puch Pinzgauer (710)");
        tap(families, R.id.family_list_view, "(710)");
        VersionActivity versions = open(families, VersionActivity.class);
        // The version screen's header joins manufacturer, model and family.
        assertEquals("Puch Pinzgauer (710)", ((TextView) versions.findViewById(R.id.version_top_text)).getText().toString());
        shows(versions, R.id.model_version_list_view, "710 M 1", "710 K 0");
        tap(versions, R.id.model_version_list_view, "710 M");
        // The id of the tapped version is passed on to the car history screen.
        assertEquals(10, waitForStart(versions, ServerCarHistoryActivity.class).getLongExtra("id", 0));

        versions.findViewById(R.id.version_top_back_button).performClick();
        // Going back rebuilds the family screen with id 11 and then the model screen with id 5.
        // Both keep their back button visible, so the user can keep climbing.
        FamilyActivity back = open(versions, FamilyActivity.class);
        assertEquals(11, back.getIntent().getLongExtra("id", 0));
        assertEquals(View.VISIBLE, back.findViewById(R.id.family_top_back_button).getVisibility());
        shows(back, R.id.family_list_view, "Puch Pinzgauer (710)");
        back.findViewById(R.id.family_top_back_button).performClick();
        ModelActivity up = open(back, ModelActivity.class);
        assertEquals(5, up.getIntent().getLongExtra("id", 0));
        assertEquals("Puch", ((TextView) up.findViewById(R.id.model_top_text)).getText().toString());
        assertEquals(View.VISIBLE, up.findViewById(R.id.model_top_back_button).getVisibility());
    }

    @Test
    public void carsSearchedForAVersionShowForItsOwnerAndOpenTheCar() {
        ServerCarHistoryActivity activity = citroen2cv6("owner@example.com");
        // This account sees its car, and the tapped plate reaches CarActivity as "licensePlate".
        tap(activity, R.id.server_car_history_list, "AB-12-CD");
        assertEquals("AB-12-CD", waitForStart(activity, CarActivity.class).getStringExtra("licensePlate"));
    }

    @Test
    public void carsSearchedForAVersionNeedAPurchaseOrACarOfIt() {
        ServerCarHistoryActivity activity = citroen2cv6("catalogue@example.com");
        // For this account the refusal dialog appears instead, and the list never gets an adapter.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ((ShadowAlertDialog) shadowOf(ShadowAlertDialog.getLatestAlertDialog()))
                .getMessage().toString().equals(activity.getString(R.string.FUNCTIONALITY_ONLY_AVAILABLE_FOR_INAPP_OR_REGISTER_CAR)));
        assertEquals(null, ((ListView) activity.findViewById(R.id.server_car_history_list)).getAdapter());
    }
}
