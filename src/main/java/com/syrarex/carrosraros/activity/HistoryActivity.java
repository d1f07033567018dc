/*
 * Lists the license plates the user has searched, in the reverse of the order CarUtil returns
 * them. Tapping a row opens that car through CarUtil.viewCar. The photo history button opens
 * PhotoHistory and is hidden when no email is stored.
 */
package com.syrarex.carrosraros.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.adapter.HistoryListArrayAdapter;
import com.syrarex.carrosraros.model.CarHistoryItem;
import com.syrarex.carrosraros.utility.CarUtil;
import com.syrarex.carrosraros.utility.Util;

import java.util.Collections;
import java.util.List;

/**
 * History Activity displays the list of all license plates searched
 */
public class HistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        Util.checkTheme(this);

        // The preferences are read before super.onCreate but used only after the layout is set.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        final CarUtil carUtil = new CarUtil(this);
        final List<CarHistoryItem> carHistoryItemList = carUtil.getCarSearchHistory();
        // The list is reversed in place, and both the adapter and the click handler use this same
        // list, so row n matches index n.
        Collections.reverse(carHistoryItemList);

        Button historyImageButton = (Button) findViewById(R.id.button_image_history);
        // The default of "" means a missing email and an empty email both hide the button.
        // INVISIBLE keeps its space in the layout, and the click listener is still attached.
        if (prefs.getString("email", "").isEmpty()) {
            historyImageButton.setVisibility(View.INVISIBLE);
        }
        historyImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HistoryActivity.this, PhotoHistory.class);
                startActivity(intent);
            }
        });

        ListView resultListView = (ListView) findViewById(R.id.history_license_plate);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // The position is looked up in the reversed list, which is the order shown on
                // screen.
                final CarHistoryItem item = carHistoryItemList.get(position);
                new CarUtil(HistoryActivity.this).viewCar(item.getLicensePlate());
            }

        });

        // The adapter gets the reversed list, so the rows appear in the same order the click
        // handler uses.
        final HistoryListArrayAdapter historyListArrayAdapter = new HistoryListArrayAdapter(this, android.R.layout.simple_list_item_1, carHistoryItemList);
        resultListView.setAdapter(historyListArrayAdapter);
    }
}
