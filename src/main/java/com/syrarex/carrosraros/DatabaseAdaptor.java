/*
 * Keeps a local cache of car lookups in the SQLite table cache_content, one row per license plate,
 * holding the car serialized as text and the time it was stored. open must run before any other
 * method, since every query uses the database it obtains, and close releases it through the
 * helper. Reads compare the row's age with a chosen period and delete a stale row instead of
 * returning it, so an expired entry is gone after the first lookup.
 */
package com.syrarex.carrosraros;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrarex.carrosraros.api.dto.MobileCarDto;
import com.syrarex.carrosraros.util.LicensePlate;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatabaseAdaptor {

    private static final String CONTENT_TABLE_NAME      = "cache_content";
    private DatabaseHelper      databaseHelper;
    private SQLiteDatabase      database;

    /**
     * Creating the adaptor does not open the database; that happens in open.
     */
    public DatabaseAdaptor(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    public void open() {
        database = databaseHelper.getWritableDatabase();
    }

    public void close() {
        databaseHelper.close();
    }

    /**
     * cache_time is left out, so the column default fills in the current UTC time. Because
     * license_plate has a unique index, caching a plate that already has a row makes insert return
     * -1 and keeps the older row. A serialization failure is reported to Crashlytics and nothing
     * is stored.
     */
    public void putLicensePlate(MobileCarDto mobileCarDto) {
        try {
            String mobileCarDtoString = Util.objectMapper.writeValueAsString(mobileCarDto);
            ContentValues values = new ContentValues();
            values.put("license_plate", mobileCarDto.getLicensePlate());

            values.put("content", mobileCarDtoString);
            database.insert(CONTENT_TABLE_NAME, null, values);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void deleteLicensePlate(String licensePlate) {
        database.delete(CONTENT_TABLE_NAME, "license_plate=?", new String[]{licensePlate});
    }

    /**
     * Returns null for an invalid plate, for a timeIn other than 1, 2 or 3, when no row exists,
     * when the row is stale, or when its content cannot be read. A null timeIn throws on unboxing.
     */
    public MobileCarDto getMobileCarDtoByLicensePlate(String licensePlate, Integer timeIn)
    {
        if (!LicensePlate.isValid(licensePlate)) {
            return null;
        }

        // Oldest cache time that is still valid for the chosen period
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // With timeIn 2 at 10:00 on the 10th, the cutoff is 10:00 on the 3rd: a row stored on the
        // 2nd is deleted, and one stored on the 4th is returned.
        switch (timeIn){
            case 1:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case 2:
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                break;

            case 3:
                calendar.add(Calendar.MONTH, -1);
                break;

            default:
                return null;
        }

        Date dateToDelete = calendar.getTime();
        MobileCarDto mobileCarDto = null;

        // The unique index allows at most one matching row, so only the first is read.
        Cursor cursor = database.query(true, CONTENT_TABLE_NAME, new String[]{"content", "cache_time"}, "license_plate=?", new String[]{licensePlate}, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int dateColumn = cursor.getColumnIndex("cache_time");
            int contentColumn = cursor.getColumnIndex("content");

            if(dateColumn < 0 || contentColumn < 0){
                FirebaseCrashlytics.getInstance().log("No columns found");
            }else{
                // SQLite CURRENT_TIMESTAMP is stored as UTC text in this pattern, so it is parsed
                // in UTC.
                String cacheTimeDB = cursor.getString(dateColumn);

                // If parsing fails, dateDB stays at the current time, which is never before the
                // cutoff, so the row is treated as fresh.
                Date dateDB = new Date();
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    dateDB = format.parse(cacheTimeDB);
                } catch (ParseException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                // A stale row is removed and mobileCarDto stays null.
                if (dateDB.before(dateToDelete)) {
                    deleteLicensePlate(licensePlate);
                } else {
                    String content = cursor.getString(contentColumn);
                    try {
                        mobileCarDto = Util.objectMapper.readValue(content, MobileCarDto.class);
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

        }
        cursor.close();

        return mobileCarDto;
    }

    /**
     * Clears every cached row, whatever its age.
     */
    public void deleteAllCacheCars()
    {
        database.delete(CONTENT_TABLE_NAME, null, null);
    }
}
