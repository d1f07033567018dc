/*
 * Sends a report about either a picture or a car. The presence of a "pictureId" extra decides
 * which two report types the spinner offers. On send, the chosen type, the message, the
 * "licensePlate" extra and the pictureId are packed into a ReportDto and passed to ReportClient
 * with a SendReportHandler. Authentication is checked at the end of onCreate and again on every
 * resume.
 */
package com.syrarex.carrosraros.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.adapter.ReportTypeArrayAdapter;
import com.syrarex.carrosraros.api.dto.ReportDto;
import com.syrarex.carrosraros.api.dto.ReportType;
import com.syrarex.carrosraros.client.ReportClient;
import com.syrarex.carrosraros.handler.SendReportHandler;
import com.syrarex.carrosraros.utility.Util;

public class ReportActivity extends BaseActivity {

    private ReportClient reportClient;
    private int onResume = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        reportClient = new ReportClient(getApplicationContext());
        Util.checkTheme(this);
        setContentView(R.layout.activity_report);

        final String pictureId = getIntent().getStringExtra("pictureId");

        final Spinner spinner = (Spinner) findViewById(R.id.report_type);
        ReportTypeArrayAdapter reportTypeArrayAdapter;

        // A non-null pictureId means the report concerns an image; otherwise it concerns the car
        // itself.
        if (pictureId != null) {

            reportTypeArrayAdapter = new ReportTypeArrayAdapter(this, R.layout.spinner_item, new ReportType[]{ReportType.IMAGE_DELETE_BY_CAR_OWNER, ReportType.IMAGE_DELETE_BY_AUTHOR});
            spinner.setAdapter(reportTypeArrayAdapter);
        } else {
            reportTypeArrayAdapter = new ReportTypeArrayAdapter(this, R.layout.spinner_item, new ReportType[]{ReportType.CAR_WITH_WRONG_INFORMATION, ReportType.CAR_DELETE_BY_OWNER});
            spinner.setAdapter(reportTypeArrayAdapter);
        }

        final String licensePlate = getIntent().getStringExtra("licensePlate");
        final Button send = (Button) findViewById(R.id.report_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner selection and the message are read at click time, so whatever was
                // edited last is what gets sent.
                ReportType type = (ReportType) spinner.getSelectedItem();
                String message = ((EditText) findViewById(R.id.report_message)).getText().toString();
                ReportDto reportDto = new ReportDto();
                reportDto.setType(type);
                reportDto.setMessage(message);
                reportDto.setLicensePlate(licensePlate);
                // pictureId stays null for car reports, and licensePlate is null when the extra
                // was not supplied.
                reportDto.setPictureId(pictureId);

                // Only an empty message blocks sending. isEmpty does not trim, so a message of
                // only spaces still goes out.
                if (!message.isEmpty()) {
                    reportClient.addReport(reportDto, new SendReportHandler(ReportActivity.this));
                } else {
                    Util.generateAlertDialog(ReportActivity.this, getString(R.string.NO_REPORT_MESSAGE), false);
                }
            }
        });

        final EditText reportMessage = (EditText) findViewById(R.id.report_message);
        reportMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action reuses the button's path, including the empty-message
                // check.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    send.performClick();
                    return true;
                }
                return false;
            }
        });
        Util.checkAuthentication(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so on first display authentication is checked
        // twice, once with the extra true argument.
        Util.checkAuthentication(this, true);
    }
}
