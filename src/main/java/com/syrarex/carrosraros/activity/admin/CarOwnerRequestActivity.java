/*
 * Displays one owner car request passed in through the launching intent and lets the admin approve
 * it. The request object arrives as the serializable extra "ownerCarRequestDto". Its id, plate,
 * email, insert date and two boolean flags are written into the layout's text views. The approve
 * button sends the same id to OwnerClient.approve with a GenericListener bound to this activity.
 */
package com.syrarex.carrosraros.activity.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.BaseActivity;
import com.syrarex.carrosraros.api.dto.OwnerCarRequestDto;
import com.syrarex.carrosraros.client.OwnerClient;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.Util;

import java.text.SimpleDateFormat;

public class CarOwnerRequestActivity extends BaseActivity {

    private OwnerClient ownerClient;
    /**
     * Renders the insert date as year-month-day followed by 24-hour time with seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.ownerClient = new OwnerClient(getApplicationContext());
        Util.checkTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_car_owner_request);

        // Final so the click listener below can read it; its getters are called without a null
        // check, so the launcher must supply this extra.
        final OwnerCarRequestDto ownerCarRequestDto = (OwnerCarRequestDto) getIntent().getSerializableExtra("ownerCarRequestDto");

        TextView id = (TextView) findViewById(R.id.car_owner_request_id);
        id.setText(String.valueOf(ownerCarRequestDto.getId()));

        TextView licensePlate = (TextView) findViewById(R.id.car_owner_request_license_plate);
        licensePlate.setText(ownerCarRequestDto.getLicensePlate());

        TextView email = (TextView) findViewById(R.id.car_owner_request_email);
        email.setText(ownerCarRequestDto.getEmail());

        TextView date = (TextView) findViewById(R.id.car_owner_request_date);
        String formattedDate = sdf.format(ownerCarRequestDto.getInsertDate());
        date.setText(formattedDate);

        TextView processed = (TextView) findViewById(R.id.car_owner_request_processed);
        // Both flags are shown as the literal words True or False rather than as localized
        // strings.
        if(ownerCarRequestDto.getProcessed()){
            processed.setText("True");
        } else {
            processed.setText("False");
        }

        TextView verified = (TextView) findViewById(R.id.car_owner_request_verified);
        if(ownerCarRequestDto.getVerified()){
            verified.setText("True");
        } else {
            verified.setText("False");
        }

        final Button button = (Button) findViewById(R.id.car_owner_request_approve);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval sends only the request id; the other displayed fields are not used.
                ownerClient.approve(ownerCarRequestDto.getId(), new GenericListener(CarOwnerRequestActivity.this));
            }
        });
    }

}
