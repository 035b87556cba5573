/*
 * Backs the switch with the app's default SharedPreferences under
 * AppConstants.isOtherDeviceEnable. The saved value sets the switch when the screen opens, and
 * each toggle writes the new value at once, so closing the screen needs no save step.
 */
package com.evbebex.proximitor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.Utils.AppConstants;

/**
 * One switch: whether scans also list devices that are not Moko beacons. BleScanHelper reads it.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        CompoundButton switchOtherDevice = findViewById(R.id.switchOtherDevice);
        // false is the default when the key has never been written.
        switchOtherDevice.setChecked(preferences.getBoolean(AppConstants.isOtherDeviceEnable, false));
        switchOtherDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes to disk in the background, but the in-memory value changes
                // immediately, so a scan started right after already sees it.
                preferences.edit().putBoolean(AppConstants.isOtherDeviceEnable, isChecked).apply();
            }
        });
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
