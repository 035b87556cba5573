/*
 * Opens with the device name and linked asset from the intent and a "no location" text. That text
 * is replaced once the Firestore read of the beacon's lastLocation document completes.
 * LocationManagerService writes that document with the same latitude, longitude and timeStamp keys
 * that are read back here.
 */
package com.evbebex.proximitor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evbebex.proximitor.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Map;

/**
 * Shows a beacon ("deviceName"), its linked asset ("linkedWith") and the last location stored for
 * it in "lastLocation/{deviceName}", or that none is known yet.
 */
public class MapActivity extends AppCompatActivity {

    TextView txtLocation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        String deviceName = getIntent().getStringExtra("deviceName");
        ((TextView) findViewById(R.id.txtDeviceName)).setText(deviceName);
        ((TextView) findViewById(R.id.txtLinkedWith)).setText(getIntent().getStringExtra("linkedWith"));
        txtLocation = findViewById(R.id.txtLocation);
        // Set first so the screen says something while the read is pending, and keeps saying it if
        // the read fails or finds nothing.
        txtLocation.setText(R.string.no_location);
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The read is asynchronous, and its callback only updates txtLocation.
        FirebaseFirestore.getInstance().collection("lastLocation").document(deviceName).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // getData is null when the document does not exist, for example for a
                        // beacon with no stored fix yet; the default text then stays.
                        if (task.isSuccessful() && task.getResult().getData() != null) {
                            Map<String, Object> data = task.getResult().getData();
                            // The three values fill the format arguments of last_location in this
                            // order.
                            txtLocation.setText(getString(R.string.last_location, data.get("latitude"), data.get("longitude"), data.get("timeStamp")));
                        }
                    }
                });
    }
}
