/*
 * Exercises license-plate search with Robolectric. It covers plate validation, the daily request
 * counter and its limit, the interstitial ad, and the car screen and its buttons. It also covers
 * the local car cache and its expiry, the search history and the daily reset. A listener added
 * before each test records the URL of every queued and finished request, and carRequests filters
 * those URLs to count car lookups. Clicks only start intents, so each test waits for the started
 * intent and builds the next activity from it, pausing the main screen while the car screen is
 * shown.
 */
package com.syrarex.carrosraros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.syrarex.carrosraros.AppTestBase;
import com.syrarex.carrosraros.DatabaseHelper;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.MobileCarDto;
import com.syrarex.carrosraros.client.NetworkRequestManager;
import com.syrarex.carrosraros.model.CarHistoryItem;
import com.syrarex.carrosraros.utility.CarUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchTest extends AppTestBase {
    /** A plate LicensePlate accepts that the server stand-in does not know. */
    static final String UNKNOWN = "GH-45-JL";
    /** URLs of the requests the app queued, and of those finished. */
    final List<String> sent = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let the listener append while a stream or a polling check reads them.
     */
    final List<String> finished = new CopyOnWriteArrayList<>();

    @Before
    public void recordRequests() {
        // Clearing the lists means each test counts only its own requests.
        sent.clear();
        finished.clear();
        NetworkRequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request.getUrl());
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.add(request.getUrl());
            }
        });
    }

    long carRequests() {
        // Only queued URLs containing "/car/" count, so other calls such as the date request are
        // ignored.
        return sent.stream().filter(url -> url.contains("/car/")).count();
    }

    static void search(MainActivity main, String plate) {
        ((EditText) main.findViewById(R.id.text_license_plate)).setText(plate);
        // The search reads whatever the field then holds, so passing "" tests the empty-field
        // case.
        main.findViewById(R.id.button_license_plate).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Shows the car screen over the main one, which pauses meanwhile (and so clears a full plate). */
    static CarActivity showCar(ActivityController<MainActivity> main, Intent intent) {
        main.pause();
        CarActivity car = Robolectric.buildActivity(CarActivity.class, intent).setup().get();
        // settle lets the car screen's queued work run before the main screen resumes.
        settle();
        main.resume();
        return car;
    }

    static long cachedRows(Activity activity) {
        // A fresh helper is opened and closed on each call, so the count reflects the table as
        // stored and leaves no handle open.
        SQLiteDatabase db = new DatabaseHelper(activity).getReadableDatabase();
        long rows = DatabaseUtils.queryNumEntries(db, "cache_content");
        db.close();
        return rows;
    }

    static void waitForAlert(String message) {
        // The null check comes first because getLatestAlertDialog returns null until some dialog
        // has been shown.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void searchFromMainScreenCountsRequestsShowsAdsAndLimits() {
        ActivityController<MainActivity> controller = startMain("searcher@example.com");
        MainActivity main = controller.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);

        // "AA00AA" is rejected locally with a toast, and the count shows no car request was sent.
        search(main, "AA00AA");
        waitForToast("Matrícula inválida");
        assertEquals(0, carRequests());

        // A plate typed without dashes is accepted, and the later empty search shows it stored in
        // the dashed form 45-RX-89.
        search(main, "45RX89");
        // The first car intent is kept so that the detail checks at the end can use the car it
        // carried.
        Intent intent = waitForStart(main, CarActivity.class);
        assertEquals(1, prefs.getInt("request_count", 0));
        // An empty field searches the last plate; a plate already searched today is not counted again.
        Set<String> today = prefs.getStringSet("licensePlateSearchedToday", null);
        search(main, "");
        assertEquals("45-RX-89", waitForStart(main, CarActivity.class).getStringExtra("licensePlate"));
        search(main, "AB-12-34");
        waitForStart(main, CarActivity.class);
        assertEquals(2, prefs.getInt("request_count", 0));
        // There are three car requests but only two counted searches: 45RX89, the empty-field
        // repeat of it and AB-12-34. The repeat still reaches the server but does not raise
        // request_count.
        assertEquals(3, carRequests());
        // The set the preferences handed out is not changed behind their back.
        assertEquals(Collections.singleton("45-RX-89"), today);

        // From a count of two, the interstitial shows first and the car opens once it is dismissed.
        Object ad = ReflectionHelpers.getField(main, "mInterstitialAd");
        search(main, "LX-33-09");
        waitForStart(main, CarActivity.class);
        assertNotSame(ad, ReflectionHelpers.getField(main, "mInterstitialAd"));
        assertEquals(3, prefs.getInt("request_count", 0));

        // An unknown plate still counts (3 to 4) and ends with the no-information alert instead of
        // a car screen.
        search(main, UNKNOWN);
        waitForAlert(main.getString(R.string.NO_INFORMATION));
        assertEquals(4, prefs.getInt("request_count", 0));

        // A count of 5 reaches the limit, since the last test shows the maximum as "Pedidos: 0/5".
        // The search is then refused with a toast. The car requests stay at 5: three from above,
        // plus LX-33-09 and UNKNOWN.
        prefs.edit().putInt("request_count", 5).commit();
        search(main, "23-61-PT");
        waitForToast(main.getString(R.string.MAX_REQUEST));
        assertEquals(5, carRequests());

        CarActivity car = showCar(controller, intent);
        // The eight fixed strings are what the car screen must show for the first searched car,
        // and the two counts are read from the dto that the intent carried.
        MobileCarDto dto = (MobileCarDto) intent.getSerializableExtra("mobileCarDto");
        String[] shown = {"Ducati", "Scrambler", "450", "Desmo", "1971/6", "Amarelo", "Sim", "2001/4",
                String.valueOf(dto.getModelVersion().getNumberOfCars()), String.valueOf(dto.getNumberOfImages())};
        int[] ids = {R.id.car_manufacturer, R.id.car_model, R.id.car_family, R.id.car_version, R.id.car_license_plate_date,
                R.id.car_color, R.id.car_imported, R.id.car_imported_date, R.id.number_in_portugal, R.id.car_images_count};
        // shown and ids are parallel arrays, so an entry added to one needs its match at the same
        // index in the other.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(car, ids[i]));
        }
    }

    @Test
    public void carScreenHidesPlateHelpsLoadsCoverAndOpensScreens() {
        ActivityController<MainActivity> controller = startMain("viewer@example.com");
        search(controller.get(), "AB-12-CD");
        CarActivity car = showCar(controller, waitForStart(controller.get(), CarActivity.class));

        // Each click cycles the plate display: first the middle part is masked, then the plate is
        // hidden as "-", and the third click shows it in full again.
        for (String shown : new String[]{"AB-??-CD", "-", "AB-12-CD"}) {
            car.findViewById(R.id.hide_license_plate_button).performClick();
            assertEquals(shown, text(car, R.id.car_license_plate));
        }
        car.findViewById(R.id.help_number_units).performClick();
        waitForAlert(car.getString(R.string.help_number_unit));
        car.findViewById(R.id.help_imported).performClick();
        waitForAlert(car.getString(R.string.help_imported));

        ImageView cover = car.findViewById(R.id.car_image_header);
        // The cover image loads asynchronously, so the test waits until a drawable is set.
        waitFor(() -> cover.getDrawable() != null);

        int[] buttons = {R.id.view_vehicle_send_photo, R.id.report_car, R.id.car_owner_button, R.id.view_images_button,
                R.id.view_versions_button, R.id.view_version_button};
        Class<?>[] screens = {SendPhotoActivity.class, ReportActivity.class, OwnerRequestActivity.class, ImagesActivity.class,
                com.syrarex.carrosraros.activity.car.VersionActivity.class, com.syrarex.carrosraros.activity.car.ServerCarHistoryActivity.class};
        // buttons, screens and opened share indexes, and the checks below rely on that order.
        Intent[] opened = new Intent[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            car.findViewById(buttons[i]).performClick();
            opened[i] = waitForStart(car, screens[i]);
        }
        // Only the first four screens receive the plate; the two version screens get an id and a
        // dto instead.
        for (int i = 0; i < 4; i++) {
            assertEquals("AB-12-CD", opened[i].getStringExtra("licensePlate"));
        }
        // The defaults passed to the getters differ from the expected values, so a missing extra
        // fails rather than passing by chance.
        assertFalse(opened[3].getBooleanExtra("isOwner", true));
        assertEquals(1L, opened[4].getLongExtra("id", 0));
        assertTrue(opened[4].getBooleanExtra("backButton", false) && opened[4].hasExtra("modelFamilyDto"));
        assertEquals(2L, opened[5].getLongExtra("id", 0));
        assertTrue(opened[5].hasExtra("modelVersionDto"));
    }

    @Test
    public void cacheShowsACarAgainWithoutTheServerExpiresAndIsCleared() {
        ActivityController<MainActivity> controller = startMain("cache@example.com");
        MainActivity main = controller.get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ListPreference) settings.findPreference("cacheType")).setValue("1");

        search(main, "BN-07-RE");
        showCar(controller, waitForStart(main, CarActivity.class));
        search(main, "BN-07-RE");
        // The second search of the same plate is answered from the cache, announced by a toast,
        // and makes no new car request.
        waitForToast("Carro disponível na cache.");
        showCar(controller, waitForStart(main, CarActivity.class));
        assertEquals(1, carRequests());
        // Shown twice, stored once: the unique plate index holds.
        assertEquals(1, cachedRows(main));

        // Backdating every cache_time expires the entry. The next search then goes to the server
        // again and drops the stale row, and showing the car stores a fresh one.
        new DatabaseHelper(main).getWritableDatabase().execSQL("UPDATE cache_content SET cache_time = '2000-01-01 00:00:00'");
        search(main, "BN-07-RE");
        Intent intent = waitForStart(main, CarActivity.class);
        assertEquals(2, carRequests());
        assertEquals(0, cachedRows(main));
        showCar(controller, intent);
        // The row is written when the car screen is shown, not when the search reply arrives.
        assertEquals(1, cachedRows(main));

        PreferenceScreen screen = settings.getPreferenceScreen();
        // This finds the clear-cache entry by its title among the root adapter's items and clicks
        // it as the list would.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (settings.getString(R.string.settings_clear_cache).equals(((Preference) screen.getRootAdapter().getItem(i)).getTitle().toString())) {
                screen.onItemClick(null, null, i, i);
            }
        }
        assertEquals(0, cachedRows(main));

        // A new database version drops the cache and builds it again.
        showCar(controller, intent);
        assertEquals(1, cachedRows(main));
        SQLiteDatabase db = new DatabaseHelper(main).getWritableDatabase();
        // onUpgrade is called directly on an open database, and the empty table afterwards shows
        // that the upgrade does not keep cached rows.
        new DatabaseHelper(main).onUpgrade(db, 1, 2);
        db.close();
        assertEquals(0, cachedRows(main));
    }

    @Test
    public void historyListsNewestFirstAtMostFiftyAndSearchesAgain() {
        ActivityController<MainActivity> controller = startMain("history@example.com");
        MainActivity main = controller.get();
        CarUtil carUtil = new CarUtil(main);
        // Fifty plates fill the history before two real searches, so the list must drop the oldest
        // entries to stay at 50.
        for (int i = 0; i < 50; i++) {
            carUtil.saveLicensePlateInHistory("AB-00-" + i);
        }
        search(main, "BN-07-RE");
        waitForStart(main, CarActivity.class);
        search(main, "12-AB-34");
        waitForStart(main, CarActivity.class);

        controller.pause();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.history_license_plate);
        assertEquals(50, list.getAdapter().getCount());
        // The list is newest first, so the last search sits at position 0.
        assertEquals("12-AB-34", ((CarHistoryItem) list.getAdapter().getItem(0)).getLicensePlate());
        assertEquals("BN-07-RE", ((CarHistoryItem) list.getAdapter().getItem(1)).getLicensePlate());

        // Clicking an entry searches for that plate again and opens the car screen with it.
        list.performItemClick(null, 1, 1);
        assertEquals("BN-07-RE", waitForStart(history, CarActivity.class).getStringExtra("licensePlate"));
    }

    @Test
    public void replyWithoutCarSavesTheSearchedPlateInHistory() {
        MainActivity main = startMain("unknown@example.com").get();
        search(main, "BN-07-RE");
        waitForStart(main, CarActivity.class);

        // Searched from elsewhere than the main field (history, garage), so the last plate stays.
        new CarUtil(main).viewCar(UNKNOWN);
        // A lookup that finds no car still saves the plate as the newest entry, which is last in
        // the stored list.
        waitForAlert(main.getString(R.string.NO_INFORMATION));
        List<CarHistoryItem> history = new CarUtil(main).getCarSearchHistory();
        assertEquals(UNKNOWN, history.get(history.size() - 1).getLicensePlate());
    }

    @Test
    public void newDayResetsTheCountAfterTheServerDate() {
        // Yesterday is now minus 86,400,000 ms (one day), in the same yyyy-MM-dd form as the
        // stored date.
        String yesterday = DateFormat.format("yyyy-MM-dd", new Date(System.currentTimeMillis() - 86400000L)).toString();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("request_date", yesterday).putInt("request_count", 5).commit();

        MainActivity main = startMain("newday@example.com").get();
        // The reset follows the server's date reply, so the test waits until a URL ending in /date
        // has finished, not merely been queued.
        waitFor(() -> finished.stream().anyMatch(url -> url.endsWith("/date")));
        assertEquals(0, prefs.getInt("request_count", -1));
        assertEquals(DateFormat.format("yyyy-MM-dd", new Date()).toString(), prefs.getString("request_date", null));
        // The label is refreshed explicitly, and it reads the reset count over a maximum of 5.
        main.updateRequestCounter();
        assertEquals("Pedidos: 0/5", text(main, R.id.appInfo));
    }
}
