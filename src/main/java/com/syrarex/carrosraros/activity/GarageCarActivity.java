/*
 * Shows and edits one garage car received as the serialized "ownerCarDto" intent extra. Two
 * spinners, for visibility and contact, and two switches, for search and image notifications, are
 * preset from the DTO. Each change writes into that same DTO and sends all of it through
 * updateMyCar. makeRequest fetches the car by id with a GarageCarListener, and updateSettings
 * applies fetched values to the DTO in the intent and refreshes the switches.
 */
package com.syrarex.carrosraros.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.adapter.OwnerCarVisibilityArrayAdapter;
import com.syrarex.carrosraros.adapter.OwnerContactArrayAdapter;
import com.syrarex.carrosraros.api.dto.OwnerCarDto;
import com.syrarex.carrosraros.api.dto.OwnerCarVisibility;
import com.syrarex.carrosraros.api.dto.OwnerContact;
import com.syrarex.carrosraros.client.OwnerCarClient;
import com.syrarex.carrosraros.client.listener.GarageCarListener;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.CarUtil;
import com.syrarex.carrosraros.utility.Util;

/**
 * Car Garage Activity is used to be able to see the settings for a car already in your garage
 * Also it sets the notification settings of the car
 *
 */
public class GarageCarActivity extends BaseActivity {

    private OwnerCarClient ownerCarClient;

    /**
     * Stays null until onCreate reads the extra; makeRequest does nothing while it is null.
     */
    private Long ownerCarId = null;

    private Switch searchNotificationSwitchButton;
    private Switch imageNotificationSwitchButton;

    /**
     * Must run after setContentView, or findViewById cannot find the switches.
     */
    private void loadViews() {
        searchNotificationSwitchButton = findViewById(R.id.garage_car_search_notification);
        imageNotificationSwitchButton = findViewById(R.id.garage_car_image_notification);
    }

    @Override
    protected void makeRequest(Boolean forceReload) {
        if (ownerCarId != null) {
            ownerCarClient.getMyCar(ownerCarId, new GarageCarListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ownerCarClient = new OwnerCarClient(getApplicationContext());

        Util.checkTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_car);

        loadViews();

        // The activity finishes if the extra is missing.
        final OwnerCarDto ownerCarDto = (OwnerCarDto) this.getIntent().getSerializableExtra("ownerCarDto");
        if (ownerCarDto != null) {
            ownerCarId = ownerCarDto.getId();
        } else {
            // Without a car there is nothing to show.
            finish();
            // Returning here prevents the code below from using the null DTO.
            return;
        }

        TextView textView = findViewById(R.id.garage_car_text_top);
        textView.setText(ownerCarDto.getLicensePlate());

        // Only these two visibility values are offered; their order sets the spinner positions.
        OwnerCarVisibility[] ownerCarVisibilities = {
                OwnerCarVisibility.NONE,
                OwnerCarVisibility.VERSION
        };

        Spinner spinner = (Spinner) findViewById(R.id.garage_car_visibility_spinner);
        OwnerCarVisibilityArrayAdapter dataAdapter = new OwnerCarVisibilityArrayAdapter(this, R.layout.spinner_visibility_item, ownerCarVisibilities);
        spinner.setAdapter(dataAdapter);

        // Set initial value if available
        if (ownerCarDto.getVisibility() != null) {
            // position always equals i, so the matching index is selected. For example, VERSION
            // selects position 1.
            int position = 0;
            for (int i = 0; i < ownerCarVisibilities.length; i++) {
                if (ownerCarVisibilities[i].equals(ownerCarDto.getVisibility())) {
                    spinner.setSelection(position);
                }
                position++;
            }
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int picked, long id) {

                // The adapter row id is cast to int and looked up with OwnerCarVisibility.getById.
                ownerCarDto.setVisibility(OwnerCarVisibility.getById(((int) id)));

                // The whole DTO is sent, so the current contact and notification values are sent
                // along with the visibility.
                ownerCarClient.updateMyCar(ownerCarDto, new GenericListener(GarageCarActivity.this));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Three contact options; their order sets the spinner positions, for example PUBLIC is
        // position 2.
        OwnerContact[] ownerContacts = {
                OwnerContact.NONE,
                OwnerContact.VERSION,
                OwnerContact.PUBLIC
        };

        Spinner contactSpinner = (Spinner) findViewById(R.id.garage_car_contact_spinner);
        OwnerContactArrayAdapter contactDataAdapter = new OwnerContactArrayAdapter(this, R.layout.spinner_visibility_item, ownerContacts);
        contactSpinner.setAdapter(contactDataAdapter);

        // Set initial value if available
        if (ownerCarDto.getContact() != null) {
            // Same search as for visibility: the index of the matching contact becomes the
            // selection.
            int position = 0;
            for (int i = 0; i < ownerContacts.length; i++) {
                if (ownerContacts[i].equals(ownerCarDto.getContact())) {
                    contactSpinner.setSelection(position);
                }
                position++;
            }
        }

        contactSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int picked, long id) {

                // The adapter row id is cast to int and looked up with OwnerContact.getById, then
                // the full DTO is sent.
                ownerCarDto.setContact(OwnerContact.getById(((int) id)));

                ownerCarClient.updateMyCar(ownerCarDto, new GenericListener(GarageCarActivity.this));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button viewCarButton = findViewById(R.id.garage_car_view_button);
        viewCarButton.setText(ownerCarDto.getLicensePlate());
        viewCarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the car's details by its license plate, the same text shown on the button.
                final CarUtil carUtil = new CarUtil(GarageCarActivity.this);
                carUtil.viewCar(ownerCarDto.getLicensePlate());
            }
        });

        // Each switch starts from the value stored in the DTO.
        searchNotificationSwitchButton.setChecked(ownerCarDto.getNotificationSearch());
        searchNotificationSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time the click listener runs, the switch has already toggled, so
                // isChecked() gives the new value.
                ownerCarDto.setNotificationSearch(searchNotificationSwitchButton.isChecked());
                ownerCarClient.updateMyCar(ownerCarDto, new GenericListener(GarageCarActivity.this));
            }
        });

        imageNotificationSwitchButton.setChecked(ownerCarDto.getNotificationImage());
        imageNotificationSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the search switch: store the toggled value, then send the whole
                // DTO.
                ownerCarDto.setNotificationImage(imageNotificationSwitchButton.isChecked());
                ownerCarClient.updateMyCar(ownerCarDto, new GenericListener(GarageCarActivity.this));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies active, both notification flags and visibility from the given DTO onto the DTO read
     * from the launching intent, then sets both switches from the result.
     */
    public void updateSettings(OwnerCarDto ownerCarDto) {
        final OwnerCarDto ownerCarDtoUpdate = (OwnerCarDto) this.getIntent().getSerializableExtra("ownerCarDto");

        ownerCarDtoUpdate.setActive(ownerCarDto.getActive());
        ownerCarDtoUpdate.setNotificationImage(ownerCarDto.getNotificationImage());
        ownerCarDtoUpdate.setNotificationSearch(ownerCarDto.getNotificationSearch());
        ownerCarDtoUpdate.setVisibility(ownerCarDto.getVisibility());

        searchNotificationSwitchButton.setChecked(ownerCarDtoUpdate.getNotificationSearch());
        imageNotificationSwitchButton.setChecked(ownerCarDtoUpdate.getNotificationImage());
    }
}
