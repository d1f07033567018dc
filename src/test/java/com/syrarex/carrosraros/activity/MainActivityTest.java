package com.syrarex.carrosraros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrarex.carrosraros.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithSearchFieldButtonAndCounter() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        EditText plate = activity.findViewById(R.id.text_license_plate);
        Button search = activity.findViewById(R.id.button_license_plate);
        TextView counter = activity.findViewById(R.id.appInfo);
        assertNotNull(plate);
        assertNotNull(search);
        assertEquals("Pedidos: 0/5", counter.getText().toString());
    }
}
