/*
 * Edits the signed-in user's owner profile. makeRequest fetches it through OwnerClient with an
 * OwnerProfileHandler, and the public setters setOwner, setName and setNotification fill the
 * screen and hold the returned data. Name edits change the held OwnerDto in place and are sent
 * only when the activity is destroyed. A notification toggle is sent at once.
 */
package com.syrarex.carrosraros.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.OwnerDto;
import com.syrarex.carrosraros.client.OwnerClient;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.handler.OwnerProfileHandler;
import com.syrarex.carrosraros.utility.Util;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Edit Owner Profile.
 */
public class OwnerProfileActivity extends BaseActivity {
    private EditText name;
    private SwitchMaterial notification;
    private OwnerClient ownerClient;
    private OwnerDto ownerDto;

    SharedPreferences sharedPreferences;
    @Override
    protected void makeRequest(Boolean forceReload) {
        // forceReload is passed to the handler unchanged.
        ownerClient.getMyOwnerProfile(new OwnerProfileHandler(this, forceReload));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(OwnerProfileActivity.this);
        ownerClient = new OwnerClient(getApplicationContext());

        Util.checkTheme(OwnerProfileActivity.this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_owner_profile);

        name = findViewById(R.id.owner_name);
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before setOwner has supplied a profile is not recorded.
                if (ownerDto != null) {
                    ownerDto.setName(s.toString());
                }
            }
        });
        notification = findViewById(R.id.owner_notifications);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the name, a tap before the profile has loaded is not sent.
                if (ownerDto != null) {
                    ownerDto.setEnableNotification(notification.isChecked());
                    // The whole held profile is sent, including any name typed so far.
                    ownerClient.updateMyOwnerProfile(ownerDto, new GenericListener(OwnerProfileActivity.this));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This is the step that saves name changes made in the field.
        ownerClient.updateMyOwnerProfile(ownerDto, new GenericListener(OwnerProfileActivity.this));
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

    public void setName(String name) {
        // Guarded so a call arriving before onCreate has bound the views does nothing.
        if (this.name != null) {
            this.name.setText(name);
        }
    }

    public void setNotification(Boolean notification) {
        if (this.notification != null) {
            // setChecked does not fire the click listener, so filling the switch from loaded data
            // sends no update.
            this.notification.setChecked(notification);
        }
    }

    public void setOwner(OwnerDto ownerDto) {
        this.ownerDto = ownerDto;
    }
}
