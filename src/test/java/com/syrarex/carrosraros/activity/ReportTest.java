/*
 * Drives the report screen end to end through Robolectric. A car screen and an image viewer each
 * open ReportActivity from their own button. The shared helper report checks the offered report
 * types, the refusal of an empty message and the success alert, then finds the matching report
 * among those the server recorded. The test checks which fields each kind of report carries.
 */
package com.syrarex.carrosraros.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;
import com.syrarex.carrosraros.AppTestBase;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.ReportType;
import com.syrarex.carrosraros.api.dto.ServerPhotoDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReportTest extends AppTestBase {

    /**
     * Returns the text of the most recent alert dialog, or null before any dialog was shown, so
     * callers can compare it with an expected string directly.
     */
    private static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /**
     * Opens the report screen from the given screen's button, checks its types, tries an empty
     * message, then sends one and returns it as the server stored it.
     */
    private static JsonNode report(Activity from, int button, String message, ReportType... types) {
        from.findViewById(button).performClick();
        // The click only records the started intent, and building the activity from that intent
        // runs ReportActivity with the extras the calling screen put in.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, waitForStart(from, ReportActivity.class)).setup().get();
        Spinner spinner = report.findViewById(R.id.report_type);
        // The spinner must offer exactly the given types in the given order, so an added or
        // reordered type fails here.
        assertEquals(types.length, spinner.getCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], spinner.getItemAtPosition(i));
        }
        report.findViewById(R.id.report_send).performClick();
        // Sending before any message is typed must be refused with the no-message alert.
        assertEquals(report.getString(R.string.NO_REPORT_MESSAGE), latestAlert());
        ((EditText) report.findViewById(R.id.report_message)).setText(message);
        report.findViewById(R.id.report_send).performClick();
        String sent = report.getString(R.string.report_sent_message_successfully);
        // Sending is asynchronous, so the helper polls until the success alert replaces the
        // earlier no-message one.
        waitFor(() -> sent.equals(latestAlert()));
        // Stored reports are matched by their message text, so each call needs a message that no
        // other report on the server has.
        for (JsonNode stored : server.getReports()) {
            if (message.equals(stored.path("message").asText())) {
                return stored;
            }
        }
        throw new AssertionError("report not on the server");
    }

    @Test
    public void carAndImageReportsReachTheServer() {
        startMain("reporter@example.com");
        CarActivity car = Robolectric.buildActivity(CarActivity.class, new Intent().putExtra("licensePlate", "23-61-PT")).setup().get();
        JsonNode carReport = report(car, R.id.report_car, "Cor errada no registo",
                ReportType.CAR_WITH_WRONG_INFORMATION, ReportType.CAR_DELETE_BY_OWNER);
        assertEquals("23-61-PT", carReport.path("licensePlate").asText());
        assertEquals("CAR_WITH_WRONG_INFORMATION", carReport.path("type").asText());
        // The email is the account the main screen was started with, so a report carries the
        // signed-in user.
        assertEquals("reporter@example.com", carReport.path("email").asText());

        ServerPhotoDto photo = new ServerPhotoDto();
        photo.setId(1L);
        photo.setLicensePlate("AB-12-CD");
        photo.setVisibility(true);
        ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class, new Intent().putExtra("serverPhotoDto", photo)).setup().get();
        JsonNode imageReport = report(image, R.id.image_report_button, "Esta foto é minha",
                ReportType.IMAGE_DELETE_BY_CAR_OWNER, ReportType.IMAGE_DELETE_BY_AUTHOR);
        assertEquals("2.1", imageReport.path("pictureId").asText());
        assertEquals("AB-12-CD", imageReport.path("licensePlate").asText());
    }
}
