/*
 * Shows the live proximity of one BLE beacon, passed in as the "mBeaconMap" extra, and keeps it
 * current by rescanning. onCreate makes this activity the scan listener and starts a scan.
 * updateBle picks the result whose name matches beaconName, setData draws distance or signal
 * strength, and the next scan is queued through handler while the activity is started. A broadcast
 * receiver shows or hides the Bluetooth and internet warning panel, and the orientation sensor
 * turns a compass pin. Scans, the refresh button and the loader are kept in step through
 * refreshDevices, updateBle and updateButton.
 */
package com.evbebex.proximitor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.progresviews.ProgressLine;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.evbebex.proximitor.R;
import com.evbebex.proximitor.Utils.CommonUtils;
import com.evbebex.proximitor.Utils.Utils;
import com.evbebex.proximitor.bean.BeaconInfo;
import com.evbebex.proximitor.bean.LinkedBeacon;
import com.evbebex.proximitor.listener.BleUpdateListener;
import com.evbebex.proximitor.manager.BleScanHelper;
import com.evbebex.proximitor.realm.RealmHelper;
import com.wang.avi.AVLoadingIndicatorView;

import global.moko.support.MokoSupport;

import java.util.ArrayList;

public class TrackerDetailActivity extends BaseActivity implements BleUpdateListener, SensorEventListener {

    @BindView(R.id.mTvBleName)
    TextView mTvBleName;
    @BindView(R.id.mTvProximeter)
    TextView mTvProximeter;
    @BindView(R.id.progressCloserDevicePercentage)
    ProgressLine progressCloserDevicePercentage;
    @BindView(R.id.mTvCloserDevicePercentage)
    TextView mTvCloserDevicePercentage;
    /**
     * Static and assigned with findViewById in onCreate rather than bound, so it holds the view of
     * the most recently created instance.
     */
    public static CardView cardRefresh;
    @BindView(R.id.circularProgressBar)
    CircularProgressBar circularProgressBar;
    @BindView(R.id.additionalInfo)
    LinearLayout additionalInfo;
    @BindView(R.id.txtTemp)
    TextView txtTemp;
    @BindView(R.id.txtHumidity)
    TextView txtHumidity;
    @BindView(R.id.txtRssi)
    TextView txtRssi;
    @BindView(R.id.rl_indicator)
    RelativeLayout rlIndicator;
    @BindView(R.id.mTvLinkedAsset)
    TextView mTvLinkedAsset;
    @BindView(R.id.av_indicator)
    AVLoadingIndicatorView avIndicator;
    @BindView(R.id.img_pin)
    ImageView img_pin;
    @BindView(R.id.mTxtRefresh)
    TextView mTxtRefresh;
    @BindView(R.id.imgTracker)
    ImageView imgTracker;
    @BindView(R.id.card_ble_message)
    CardView cardBleMessage;
    @BindView(R.id.card_internet_message)
    CardView cardInternetMessage;
    @BindView(R.id.ll_ble_message)
    LinearLayout llBleMessage;
    String beaconName;
    /**
     * Length in milliseconds of every circular bar animation here, also read by the reset
     * runnables.
     */
    int animationDuration = 2500;
    @BindView(R.id.ll_compass_pin)
    LinearLayout ll_compass_pin;
    SharedPreferences preferences;
    TextView mTvPerFromDevice;
    ProgressLine progressPerFromDevice;
    BleScanHelper bleScanHelper;
    private RealmHelper realmHelper;
    /**
     * Absolute RSSI of the last result, used for the display only when the beacon reports no
     * distance.
     */
    int closerDistance;
    BeaconInfo mBeaconInfo = new BeaconInfo();
    ArrayList<BeaconInfo> mBeaconInfosFound = new ArrayList<>();
    /**
     * Holds the queued commonRunnable so that refreshDevices and onStop can cancel it.
     */
    private Handler handler = new Handler();
    /**
     * End angle of the last compass animation, so the next rotation starts where the previous one
     * stopped.
     */
    private float currentDegree;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private String assetId = "";

    @OnClick({R.id.cardRefresh, R.id.imgTracker, R.id.img_close_ble, R.id.imgClose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cardRefresh:
                // Disabled here as well as in refreshDevices, because refreshDevices returns early
                // during a scan; the button then stays grey until updateBle enables it.
                cardRefresh.setClickable(false);
                cardRefresh.setCardBackgroundColor(ContextCompat.getColor(TrackerDetailActivity.this, R.color.grey));
                refreshDevices();
                break;
            case R.id.imgTracker:
                // mBeaconInfo is null after a scan that missed the beacon, and then the tap does
                // nothing; a null asset name is sent as "".
                if (mBeaconInfo != null) {
                    startActivity(new Intent(this, MapActivity.class)
                            .putExtra("deviceName", mBeaconInfo.name)
                            .putExtra("linkedWith", (assetName == null) ? "" : assetName));
                }
                break;
            case R.id.img_close_ble:
                llBleMessage.setVisibility(View.GONE);
                break;
            case R.id.imgClose:
                onBackPressed();
                break;
        }
    }

    /**
     * Set by checkLinkedBeaconInRealm to the linked asset's name or id; null when no link is
     * stored.
     */
    private String assetName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker_detail);
        ButterKnife.bind(this);
        realmHelper = new RealmHelper();
        cardRefresh = findViewById(R.id.cardRefresh);
        llBleMessage.setVisibility(View.GONE);
        mBeaconInfo = (BeaconInfo) getIntent().getSerializableExtra("mBeaconMap");
        preferences = PreferenceManager.getDefaultSharedPreferences(TrackerDetailActivity.this);
        // Set before BleScanHelper is built, so the helper reports scan results to updateBle of
        // this activity.
        CommonUtils.bleUpdateListener = this;
        bleScanHelper = new BleScanHelper(this, CommonUtils.bleUpdateListener);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // beaconName stays fixed from here and is the key updateBle matches results against, so
        // mBeaconInfo becoming null later does not lose the target.
        beaconName = mBeaconInfo.name;
        initFireStore();
        setInitialData();
        // First scan; it needs cardRefresh and bleScanHelper assigned above, since updateButton
        // and startScanForBle use them.
        refreshDevices();
    }

    private void setInitialData() {

        if (mBeaconInfo != null) {
            // A failing Realm lookup is printed and swallowed, so the screen still opens with the
            // name shown.
            try {
                mTvBleName.setText(mBeaconInfo.name);
                checkLinkedBeaconInRealm(mBeaconInfo.name);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private FirebaseFirestore db;

    private void initFireStore() {
        db = FirebaseFirestore.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // values[0] of the orientation sensor is the heading in degrees; registering here and
        // unregistering in onPause turns the compass only while the activity is resumed.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so warnings update only while the activity
        // is visible.
        registerReceiver(broadcastReceiverForBluetoothState, new IntentFilter("BLUETOOTH"));
    }

    BroadcastReceiver broadcastReceiverForBluetoothState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The panel is hidden only when Bluetooth is on and isInternetIsConnected is true; for
            // example, isOn true with no internet still shows it.
            if (intent.hasExtra("isOn")) {
                boolean isOn = intent.getBooleanExtra("isOn", false);
                if (isOn && isInternetIsConnected) {
                    needToDisplayBluetoothMessageScreen(false);
                } else {
                    needToDisplayBluetoothMessageScreen(true);
                }
            } else if (intent.hasExtra("isInternetOn")) {
                // An internet change carries no Bluetooth state, so Bluetooth is read from
                // MokoSupport instead.
                if (MokoSupport.getInstance().isBluetoothOpen() && isInternetIsConnected) {
                    needToDisplayBluetoothMessageScreen(false);
                } else {
                    needToDisplayBluetoothMessageScreen(true);
                }
            }
        }
    };

    public void needToDisplayBluetoothMessageScreen(boolean visible) {
        if (visible) {
            llBleMessage.setVisibility(View.VISIBLE);
            showHideBLEMessageScreenContent();
        } else
            llBleMessage.setVisibility(View.GONE);
    }

    private void showHideBLEMessageScreenContent() {
        // Each card is chosen on its own, so both cards show when Bluetooth is off and the
        // internet is unreachable.
        if (MokoSupport.getInstance().isBluetoothOpen())
            cardBleMessage.setVisibility(View.GONE);
        else
            cardBleMessage.setVisibility(View.VISIBLE);

        if (CommonUtils.isInternetReachable(this))
            cardInternetMessage.setVisibility(View.GONE);
        else
            cardInternetMessage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(broadcastReceiverForBluetoothState);
        // Drops a queued rescan so that no scan starts while the activity is stopped.
        removeHandlerCallbacks();
    }

    private void setData() {

        if (mBeaconInfo != null) {
            try {
                mTvBleName.setText(mBeaconInfo.name);
                Log.e("Distance", mBeaconInfo.distance + "======");
                // Used when no distance is known. For example, rssi -65 gives 65, shown later as
                // "0.65 m" and "35%", so a stronger signal shows as nearer.
                closerDistance = Math.abs(mBeaconInfo.rssi);
                // With a distance the circular bar runs on a scale of 10: a distance of "2.5"
                // animates to 7.5 of 10. Without one it runs on 100: rssi -65 gives 35.
                if (mBeaconInfo.distance != null) {
                    float maxValue = 10;
                    circularProgressBar.setProgressMax(maxValue);
                    circularProgressBar.setProgressWithAnimation(maxValue - Float.parseFloat(mBeaconInfo.distance), animationDuration);
                } else {
                    circularProgressBar.setProgressMax(100);
                    circularProgressBar.setProgressWithAnimation(100 - closerDistance, animationDuration);
                }

                // The labels are set 500 ms later and read mBeaconInfo only then. A parse error,
                // or mBeaconInfo turning null in between, falls back to the "0" text in the catch
                // block.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mBeaconInfo.distance != null) {
                                mTvProximeter.setText(mBeaconInfo.distance + " " + getString(R.string.meter));
                                float percentage = (10 - Float.parseFloat(mBeaconInfo.distance));
                                // Only the top is clamped: "-1" gives 11, is cut to 10 and shown
                                // as 100%. A distance over 10 gives a negative percentage.
                                if (percentage > 10) {
                                    percentage = 10;
                                }
                                percentage *= 10;
                                // Two decimals in the default locale: a distance of "2.5" shows
                                // "75.00%" and fills the bar to 75.
                                mTvCloserDevicePercentage.setText(String.format("%.02f", percentage) + "%");
                                progressCloserDevicePercentage.setmPercentage((int) percentage);
                            } else {
                                mTvProximeter.setText((closerDistance / 100.0) + " " + getString(R.string.meter));
                                mTvCloserDevicePercentage.setText((100 - closerDistance) + "%");
                                progressCloserDevicePercentage.setmPercentage(100 - closerDistance);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTvProximeter.setText("0\n" + getString(R.string.proximeters));
                        }
                    }
                }, 500);

                // The sensor row appears only when a temperature is present; a missing humidity is
                // shown as "-".
                if (!Utils.isNull(mBeaconInfo.getTemp())) {
                    additionalInfo.setVisibility(View.VISIBLE);
                    String temp = mBeaconInfo.getTemp();
                    txtTemp.setText(temp + "℃");
                    txtHumidity.setText(mBeaconInfo.getHumidity() != null ? mBeaconInfo.getHumidity() + "%" : "-");

                    String rssiData = "RSSI@0m:" + mBeaconInfo.getRssi() + "dBm";

                    txtRssi.setText(rssiData);
                } else {
                    additionalInfo.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("===", "exception::: " + "  " + e.getMessage());
            }

        } else {
            // No matching beacon: the name label says so and the readings are zeroed.
            mTvBleName.setText(R.string.device_not_found);
            setDefaultData();
        }
    }

    /**
     * Returns 10 minus the distance in meters, cut toward zero: 2.7 m gives 7.3 and then 7. A null
     * distance becomes the string "null", which fails to parse and returns -1, as does exactly 11
     * m.
     */
    public int getDistance(BeaconInfo beaconInfo) {
        double distance = 0;
        try {
            double meters = Double.parseDouble(beaconInfo.getDistance() + "");
            distance = 10 - meters;
            Log.e("Rssi value", (distance) + "====");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return (int) ((distance * 100) / 100);
    }

    /**
     * Looks up the local Realm store. The asset id is shown when the asset name is
     * empty.
     */
    private void checkLinkedBeaconInRealm(String name) {

        LinkedBeacon beaconData = realmHelper.getAssetNameFromSerialNumber(name);
        if (beaconData != null) {
            // An empty asset name falls back to the asset id, and the chosen text is also passed
            // to MapActivity.
            assetName = beaconData.getAssetName().isEmpty() ? beaconData.getAssetId() : beaconData.getAssetName();
            mTvLinkedAsset.setVisibility(View.VISIBLE);
            mTvLinkedAsset.setText(Html.fromHtml(getResources().getString(R.string.linked_with) + " <b>" + assetName + "</b>"));
        } else {
            mTvLinkedAsset.setVisibility(View.GONE);
        }
    }

    private void checkLastLocation(BeaconInfo beaconInfo) {
        // Reads the "lastLocation" document keyed by the beacon name. The map icon is shown only
        // when the read succeeds and the document has data. The callback runs later, after this
        // method has returned.
        db.collection("lastLocation").document(beaconInfo.getName()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && task.getResult().getData() != null) {
                            imgTracker.setVisibility(View.VISIBLE);
                        } else {
                            imgTracker.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Posted AUTO_SCAN_PERIOD (100 s) after each scan result to start the next scan.
     */
    Runnable commonRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDevices();
        }
    };

    final void refreshDevices() {
        // A scan is already running, so nothing changes; its own result will enable the button
        // again.
        if (CommonUtils.isBleScanning)
            return;
        updateButton(false);
        showLoader();
        bleScanHelper.startScanForBle();
        // Runs after the scan starts so that a queued automatic refresh is dropped; updateBle
        // queues a fresh one, which restarts the period from this scan.
        removeHandlerCallbacks();

    }

    private void hideLoader() {
        if (rlIndicator.getVisibility() == View.VISIBLE) {
            rlIndicator.setVisibility(View.GONE);
        }
    }

    private void showLoader() {
        if (rlIndicator.getVisibility() == View.GONE) {
            rlIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void removeHandlerCallbacks() {


        // Both fields are set when the activity is constructed, so the null check only guards the
        // removal.
        if (handler != null &&
                commonRunnable != null) {
            handler.removeCallbacks(commonRunnable);
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void updateBle(ArrayList<BeaconInfo> mBleInfoArrayList) {
        hideLoader();
        updateButton(true);
        if (mBleInfoArrayList.size() > 0) {
            MainActivity.beaconListAdapter.notifyDataSetChanged();
            // The first entry whose name matches wins. Entries before it set mBeaconInfo to null,
            // so it stays null only when none match: for [A, B] looking for B it goes null and
            // then B.
            for (int i = 0; i < mBleInfoArrayList.size(); i++) {
                if (beaconName.equals(mBleInfoArrayList.get(i).name)) {
                    mBeaconInfo = mBleInfoArrayList.get(i);

                    break;
                } else {
                    mBeaconInfo = null;
                }

            }
            setData();
        } else {
            // An empty result counts as not found, so setData shows the not-found state.
            mBeaconInfo = null;
            setData();
        }
        // A result that arrives after onStop queues no refresh, as onStop drops a queued one.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            handler.postDelayed(commonRunnable, MainActivity.AUTO_SCAN_PERIOD);
        }

    }

    private void updateButton(boolean enable) {
        // Clickable with the primary colour when enabled, grey and unclickable otherwise; the scan
        // flow calls it with false before scanning and true after.
        cardRefresh.setClickable(enable);
        cardRefresh.setCardBackgroundColor(ContextCompat.getColor(this, enable ? R.color.colorPrimary : R.color.grey));

    }

    public void setDefaultData() {
        // Called from ResetStatusRunnable too; runOnUiThread runs the block at once on the UI
        // thread and posts it otherwise. The "per from device" views are left as they are.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();
                circularProgressBar.setProgressWithAnimation(0, animationDuration);
                progressCloserDevicePercentage.setmPercentage(0);
                mTvCloserDevicePercentage.setText("0%");
                mTvProximeter.setText("0m");
            }
        });

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The heading is rounded to whole degrees and negated, so the pin turns against the
        // device's rotation: a heading of 90 rotates it to -90 degrees around its centre.
        float degree = Math.round(event.values[0]);

        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setDuration(210);

        // Keeps the end rotation after the 210 ms animation, which lets the next animation start
        // from currentDegree without a jump.
        ra.setFillAfter(true);

        ll_compass_pin.startAnimation(ra);
        currentDegree = -degree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy changes are only logged and do not affect the compass.
        Log.e("onAccuracyChanges", "Heading: " + sensor.getName());
    }


}
