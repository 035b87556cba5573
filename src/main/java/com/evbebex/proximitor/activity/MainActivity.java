/*
 * Runs the tracker list screen: it scans for BLE beacons, shows the results, fills in asset names
 * from a Firestore "linked" collection mirrored into Realm, and saves each named reading to Realm.
 * Scan results arrive through the BleUpdateListener callback updateBle, which re-enables the scan
 * button and, while the screen is started, queues the next scan through handler and
 * commonRunnable. onResume drives setup through initialize, which checks Bluetooth and
 * permissions, starts a scan and starts and binds MokoService. Once the service is bound,
 * mReceiver follows its broadcasts through a connect, lock-state and unlock exchange that ends by
 * opening the uploaded-records screen. The fields mPassword, unLockResponse and
 * isBeaconDisconnected carry that exchange's state between broadcasts.
 */
package com.evbebex.proximitor.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.evbebex.proximitor.R;
import com.evbebex.proximitor.Utils.AppConstants;
import com.evbebex.proximitor.Utils.CommonUtils;
import com.evbebex.proximitor.Utils.Utils;
import com.evbebex.proximitor.adapter.BeaconListAdapter;
import com.evbebex.proximitor.bean.BeaconInfo;
import com.evbebex.proximitor.bean.BeaconInfoRealm;
import com.evbebex.proximitor.bean.LinkedBeacon;
import com.evbebex.proximitor.bean.UserInfo;
import com.evbebex.proximitor.listener.BleUpdateListener;
import com.evbebex.proximitor.location.LocationManagerService;
import com.evbebex.proximitor.manager.BleScanHelper;
import com.evbebex.proximitor.realm.RealmHelper;
import com.evbebex.proximitor.service.MokoService;
import com.wang.avi.AVLoadingIndicatorView;

import global.moko.support.MokoSupport;
import global.moko.support.entity.ConfigKeyEnum;
import global.moko.support.entity.OrderType;
import global.moko.support.handler.MokoCharacteristicHandler;
import global.moko.support.log.LogModule;
import global.moko.support.task.OrderTaskResponse;
import global.moko.support.utils.MokoUtils;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the scan listener itself: onCreate and onResume store this instance in
 * CommonUtils.bleUpdateListener, so BleScanHelper reports results to updateBle.
 */
public class MainActivity extends BaseActivity implements BleUpdateListener {

    /**
     * Delay in milliseconds between a finished scan and the next automatic one: 100 * 1000 =
     * 100000 ms, that is 100 seconds.
     */
    public static final int AUTO_SCAN_PERIOD = 100 * 1000;
    public static final int SCAN_STOP_PERIOD = 4 * 1000;
    /**
     * Request code for the location-only permission request made by startLocationManagerService,
     * and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Request code for the location and Bluetooth permission request made by requestPermission.
     * onActivityResult also treats a non-OK result with this code as a cue to run initialize
     * again.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 101;
    
    /**
     * Assigned in initFireStore; onCreate calls that before getAllLinkedBeacons, which reads it.
     */
    private FirebaseFirestore db;
    /**
     * Handle of the Firestore snapshot listener on "linked"; removing it in onDestroy stops
     * further writes into Realm.
     */
    private ListenerRegistration linkedRegistration;
    /**
     * Static, so it refers to the adapter built by the latest initView; saveLinkedDataToRealm and
     * updateBle both work through it.
     */
    public static BeaconListAdapter beaconListAdapter;
    @BindView(R.id.cardScan)
    CardView cardScan;
    @BindView(R.id.av_indicator)
    AVLoadingIndicatorView avIndicator;
    @BindView(R.id.rl_indicator)
    RelativeLayout rlIndicator;
    @BindView(R.id.imgHistory)
    ImageView imgHistory;
    @BindView(R.id.imgLogout)
    ImageView imgLogout;
    @BindView(R.id.txtScan)
    TextView txtScan;
    @BindView(R.id.mTxtScanDevices)
    TextView mTxtScanDevices;
    @BindView(R.id.listTrackers)
    RecyclerView listTrackers;
    @BindView(R.id.card_internet_message)
    CardView cardInternetMessage;
    @BindView(R.id.card_ble_message)
    CardView cardBleMessage;
    @BindView(R.id.img_close_ble)
    ImageView imgClose;
    @BindView(R.id.ll_ble_message)
    LinearLayout llBleMessage;
    /**
     * Null until onServiceConnected runs; connectToBLE checks for null before it connects, while
     * the receiver paths use it directly.
     */
    private MokoService mMokoService;
    RealmHelper realmHelper;
    private Intent mServiceIntent;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * MAC of the beacon picked in connectToBLE; the lock-state branch reconnects to this address
     * after it disconnects.
     */
    private String mSelectedBeaconXMac;
    /**
     * Beacon picked in connectToBLE, handed to UploadedRecordsListActivity through that class's
     * static field.
     */
    private BeaconInfo mSelectedBeaconX;
    BleScanHelper mBleScanHelper;
    SharedPreferences preferences;
    /**
     * Starts as the list given to the adapter in initView. Each non-empty updateBle replaces it
     * with the scan list, which is then handed to the adapter.
     */
    private ArrayList<BeaconInfo> mBeaconInfosFound = new ArrayList<>();
    private ArrayList<BeaconInfo> mTempBeaconInfosFound= new ArrayList<>();
    /**
     * Last row tapped in the tracker list; written on each item click.
     */
    int selectedBlePosition = 0;


    /**
     * Set to true just before the reconnect that uses the stored password.
     */
    private boolean mInputPassword;

    /**
     * Chooses the first order after a connection: empty sends a lock-state query, non-empty sends
     * an unlock request. It is cleared on disconnect and set to AppConstants.BeaconXProPassword
     * before the password reconnect.
     */
    private String mPassword;

    /**
     * Copy of mPassword, taken when a lock-state reply is neither "00" nor "02".
     */
    private String mSavedPassword;
    /**
     * Hex text of the challenge returned by the unLock order. Empty means no unlock was tried on
     * this connection, which decides how the "00" lock-state reply is handled.
     */
    private String unLockResponse;
    /**
     * Replaced with a fresh Handler in onCreate; it carries only the queued commonRunnable.
     */
    Handler handler = new Handler();
    /**
     * True until ACTION_DISCOVER_SUCCESS arrives. The 15 second check in connectToBLE gives up on
     * the connection only while this is still true.
     */
    boolean isBeaconDisconnected = true;
    /**
     * Guards the unregister of mReceiver in onDestroy; it is set in onServiceConnected.
     */
    boolean isBroadcastRegistered = false;
    /**
     * Set after bindService so onDestroy unbinds only when a bind was attempted.
     */
    private boolean isServiceBound = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come first: hideLoader and initView below use the injected views, which are
        // null before this call.
        ButterKnife.bind(this);
        realmHelper = new RealmHelper();
        hideLoader();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The listener is stored before BleScanHelper is built with the same value, so the
        // helper's results reach updateBle.
        CommonUtils.bleUpdateListener = this;
        mBleScanHelper = new BleScanHelper(this, CommonUtils.bleUpdateListener);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        handler = new Handler();
        initView();
        initFireStore();
        getAllLinkedBeacons();
        // Asks the user to turn Bluetooth on with request code 1001. onActivityResult calls
        // initialize on RESULT_OK and opens BluetoothMessageActivity on any other result.
        if (!MokoSupport.getInstance().isBluetoothOpen()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1001);
        }

        // The logout icon shows only when FastSave holds a "user" object; logoutCurrentUser clears
        // that session.
        if (FastSave.getInstance().getObject("user", UserInfo.class) !=null){
            imgLogout.setVisibility(View.VISIBLE);
        } else {
            imgLogout.setVisibility(View.GONE);
        }


    }

    /**
     * The local linked table is emptied once, before the listener fills it. Later snapshots only
     * upsert, so documents deleted remotely stay in the table until the next onCreate. The
     * listener is removed in onDestroy.
     */
    private void getAllLinkedBeacons() {
        realmHelper.deleteLinkedData();
        linkedRegistration = db.collection("linked")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException e) {
                        // Firestore passes a null snapshot when it reports an error in e, and that
                        // event is ignored, so the table keeps its rows.
                        if (value != null) {
                            List<LinkedBeacon> linkedBeaconsList = new ArrayList<>();
                            for (DocumentSnapshot doc : value.getDocuments()) {
                                Map<String, Object> map = doc.getData();
                                LinkedBeacon linkedBeacon = new LinkedBeacon();
                                // Each document must carry assetId, assetName, deviceSerialNumber
                                // and status. Values are converted with toString, and status must
                                // parse as an int, so a stored 1 or "1" both give 1.
                                linkedBeacon.setAssetId(map.get("assetId").toString());
                                linkedBeacon.setAssetName(map.get("assetName").toString());
                                linkedBeacon.setDeviceSerialNumber(map.get("deviceSerialNumber").toString());
                                linkedBeacon.setStatus(Integer.parseInt(map.get("status").toString()));
                                // The Firestore document id becomes the linked id, tying each
                                // Realm row to its remote document.
                                linkedBeacon.setLinkedId(doc.getId());
                                linkedBeaconsList.add(linkedBeacon);
                            }
                            saveLinkedDataToRealm(linkedBeaconsList);
                        }
                    }
                });
    }

    private void saveLinkedDataToRealm(List<LinkedBeacon> linkedBeaconsList) {
        // try-with-resources closes this Realm instance once the transaction has committed, so no
        // instance stays open on this thread.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmList<LinkedBeacon> linkedBeacons = new RealmList<>();
                    linkedBeacons.addAll(linkedBeaconsList);
                    realm.insertOrUpdate(linkedBeacons);
                }
            });
        }

        // When a scan list is already showing, the list is redrawn and the name lookup runs again.
        // This gives newly linked beacons their asset names and saves them.
        if (mBeaconInfosFound.size() > 0) {
            beaconListAdapter.notifyDataSetChanged();
            updateBeaconListWithAssetsNames();
        }
        Log.e("Beacon", "List added to databse");
    }

    private void initFireStore() {
        db = FirebaseFirestore.getInstance();
    }


    private void initView() {

        llBleMessage.setVisibility(View.GONE);
        listTrackers.setLayoutManager(new LinearLayoutManager(this));
        // The adapter begins with the same list instance held in mBeaconInfosFound; a tap opens
        // TrackerDetailActivity with the tapped item as the "mBeaconMap" extra.
        beaconListAdapter = new BeaconListAdapter(this, mBeaconInfosFound, new BeaconListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    selectedBlePosition =position;
                    // The index comes from the adapter's own items, and a stale position after a
                    // list change is caught below.
                    startActivity(new Intent(MainActivity.this, TrackerDetailActivity.class).putExtra("mBeaconMap", beaconListAdapter.getItems().get(position)));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });
        listTrackers.setAdapter(beaconListAdapter);
    }

    /**
     * Has three outcomes. With Bluetooth off it shows the message panel and stops. Without
     * permission it requests them, and a grant in onRequestPermissionsResult calls this again.
     * Otherwise it starts a scan and starts and binds MokoService.
     */
    private void initialize() {

        if (!MokoSupport.getInstance().isBluetoothOpen()) {
            llBleMessage.setVisibility(View.VISIBLE);
            return;
        }
        llBleMessage.setVisibility(View.GONE);
        if (CommonUtils.isPermissionGranted(this)) {
            // The scan card stays grey and unclickable until updateBle calls updateButtonUI(true).
            cardScan.setClickable(false);
            cardScan.setCardBackgroundColor(ContextCompat.getColor(this, R.color.grey));
            setBroadCastForBleScan(true);
            startServices();
        } else {
            requestPermission();
        }
    }

    /**
     * The handled ids are the five listed in the annotation; any other view id falls through the
     * switch and does nothing.
     */
    @OnClick({R.id.imgLogout,R.id.cardScan, R.id.imgHistory, R.id.imgSetting, R.id.img_close_ble})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgLogout:
                logoutCurrentUser();
                break;
            // A manual scan locks the button the same way initialize does; the button comes back
            // when the next updateBle runs.
            case R.id.cardScan:
                cardScan.setCardBackgroundColor(ContextCompat.getColor(this, R.color.grey));
                cardScan.setClickable(false);
                txtScan.setVisibility(View.VISIBLE);
                setBroadCastForBleScan(false);
                break;
            case R.id.imgHistory:
                startActivity(new Intent(this, TrackerHistoryActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.imgSetting:
                startActivityForResult(new Intent(this, SettingActivity.class), 10000);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.img_close_ble:
                llBleMessage.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Signs out of Firebase and clears the FastSave session. finish removes this screen, so Back
     * does not return to it after LoginActivity opens.
     */
    private void logoutCurrentUser() {
        FirebaseAuth.getInstance().signOut();
        FastSave.getInstance().clearSession();
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        finish();
    }

    private void hideLoader() {
        rlIndicator.setVisibility(View.GONE);
    }

    private void showLoader() {
        rlIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Permissions are requested only on API 23 and above. Below that nothing is asked, and
     * onRequestPermissionsResult is not reached from here.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // Only the first result is checked, which is ACCESS_FINE_LOCATION because it is first
            // in the request array; the Bluetooth results are not read.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initialize();
            } else {
                Toast.makeText(this, R.string.please_allow_access_to_continue, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // The first entry here is ACCESS_FINE_LOCATION. checkLocationPermission accepts either
            // location permission, so it can still pass later on coarse alone.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationManagerService();
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Outcomes: code 1001 with RESULT_OK runs initialize. Code 1001 with any other result
        // opens BluetoothMessageActivity. REQUEST_CODE_ASK_PERMISSIONS with a non-OK result runs
        // initialize. The settings result (10000) matches no branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                initialize();
            }
        } else {
            if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
                initialize();
            } else {

                if (requestCode == 1001) {
                    displayBluetoothScreen();
                }
            }
        }
    }

    private void displayBluetoothScreen() {
        startActivity(new Intent(MainActivity.this, BluetoothMessageActivity.class));
    }

    /**
     * The listener is registered again so scan results come back to this screen after it returns
     * to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.bleUpdateListener = this;
        // A pending automatic scan is dropped first, so the scan that initialize starts is the
        // only one running.
        removeHandlerCallbacks();
        initialize();
        startLocationManagerService();
    }

    /**
     * Paired with the unregister in onStop; the receiver listens for the app-defined "BLUETOOTH"
     * action only while the screen is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(broadcastReceiverForBluetoothState, new IntentFilter("BLUETOOTH"));
    }

    /**
     * Showing the panel also cancels the queued automatic scan.
     */
    public void needToDisplayBluetoothMessageScreen(boolean isDisplay) {
        if (isDisplay) {
            llBleMessage.setVisibility(View.VISIBLE);
            removeHandlerCallbacks();
            showHideBLEMessageScreenContent();
        } else {
            llBleMessage.setVisibility(View.GONE);
        }

    }

    /**
     * Each card is toggled on its own. With Bluetooth off and internet up, only cardBleMessage
     * shows.
     */
    private void showHideBLEMessageScreenContent() {
        if (MokoSupport.getInstance().isBluetoothOpen()) {
            cardBleMessage.setVisibility(View.GONE);
        } else {
            cardBleMessage.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.isInternetReachable(this)) {
            cardInternetMessage.setVisibility(View.GONE);
        } else {
            cardInternetMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the message panel only when Bluetooth and the isInternetIsConnected flag are both
     * true. For example, an "isOn" true extra while that flag is false still shows the panel.
     */
    BroadcastReceiver broadcastReceiverForBluetoothState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("isOn")) {
                boolean isOn = intent.getBooleanExtra("isOn", false);
                // For an "isOn" extra, the Bluetooth state comes from the intent; for
                // "isInternetOn" it is read from MokoSupport, and that extra's own value is not
                // read.
                if (isOn && isInternetIsConnected) {
                    needToDisplayBluetoothMessageScreen(false);
                } else {
                    needToDisplayBluetoothMessageScreen(true);
                }
            } else if (intent.hasExtra("isInternetOn")) {
                if (MokoSupport.getInstance().isBluetoothOpen() && isInternetIsConnected) {
                    needToDisplayBluetoothMessageScreen(false);
                } else {
                    needToDisplayBluetoothMessageScreen(true);
                }
            }

        }
    };


    /**
     * Cancelling the queued scan here, along with the STARTED check in updateBle, keeps automatic
     * scans from running while the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        removeHandlerCallbacks();
        unregisterReceiver(broadcastReceiverForBluetoothState);
        hideLoader();

    }


    /**
     * Shows the loader, stops any scan in progress, drops the queued automatic scan and starts a
     * new scan through BleScanHelper. The button stays disabled until results reach updateBle.
     */
    private void setBroadCastForBleScan(boolean animStop) {
        showLoader();

        // Stopping first keeps two scans from running at once when a manual or automatic scan
        // starts during an active one.
        if (CommonUtils.isBleScanning) {
            MokoSupport.getInstance().stopScanDevice();
        }
        removeHandlerCallbacks();
        mBleScanHelper.startScanForBle();
        updateButtonUI(false);

    }


    /**
     * true enables the card in the primary colour and hides txtScan; false greys the card, makes
     * it unclickable and shows txtScan.
     */
    private void updateButtonUI(boolean isUpdated) {
        txtScan.setVisibility(isUpdated ? View.GONE : View.VISIBLE);
        cardScan.setCardBackgroundColor(ContextCompat.getColor(this, isUpdated ? R.color.colorPrimary : R.color.grey));
        cardScan.setClickable(isUpdated);
    }

    /**
     * Matches by name only and stops at the first match; the argument's name must be non-null
     * because equals is called on it.
     */
    private boolean checkDeviceInList(BeaconInfo beaconInfo) {
        boolean isDeviceAvailable = false;
        for (int i = 0; i < mTempBeaconInfosFound.size(); i++) {
            if (beaconInfo.getName().equals(mTempBeaconInfosFound.get(i).getName())) {
                isDeviceAvailable = true;
                break;
            }
        }
        return isDeviceAvailable;
    }


    /**
     * Same name-only match as checkDeviceInList, but against the list currently shown.
     */
    private boolean checkDeviceInMainList(BeaconInfo beaconInfo) {
        Log.e( "Decovred Device: == ",beaconInfo.toString());
        boolean isDeviceAvailable = false;
        for (int i = 0; i < mBeaconInfosFound.size(); i++) {
            if (beaconInfo.getName().equals(mBeaconInfosFound.get(i).getName())) {
                Log.e( "Device", "is already in the list === " + beaconInfo.getName());
                isDeviceAvailable = true;
                break;
            }
        }
        return isDeviceAvailable;
    }


    /**
     * Each run starts a new scan; updateBle queues it, and removeHandlerCallbacks takes it off the
     * queue.
     */
    Runnable commonRunnable = new Runnable() {
        @Override
        public void run() {
            setBroadCastForBleScan(false);
        }
    };


    private void removeHandlerCallbacks() {
        if (handler != null && commonRunnable != null) {
            handler.removeCallbacks(commonRunnable);
        }
    }


    /**
     * A non-empty result replaces the shown list, then asset names are filled in and the beacons
     * saved to Realm. An empty or null result hides the list but leaves mBeaconInfosFound as it
     * was.
     */
    @Override
    public void updateBle(ArrayList<BeaconInfo> lst) {
        hideLoader();
        if (lst != null && lst.size() > 0) {
            mBeaconInfosFound = lst;
            beaconListAdapter.addItems(mBeaconInfosFound);
            listTrackers.setVisibility(View.VISIBLE);
            txtScan.setVisibility(View.GONE);
            checkIsBeaconLinked();
        } else {
            listTrackers.setVisibility(View.GONE);
        }
        // Runs even on an empty result. It re-enables the scan button and, while the screen is
        // started, queues the next automatic scan. onResume starts the cycle again.
        updateButtonUI(true);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            handler.postDelayed(commonRunnable, AUTO_SCAN_PERIOD);
        }

    }

    /**
     * Builds one BeaconInfoRealm per named beacon, stamped with the current time in
     * AppConstants.dateFormat, and upserts them in one transaction.
     */
    private void setBeaconIntoLocalDB(ArrayList<BeaconInfo> mBeaconInfosFoundCopy) {

        List<BeaconInfoRealm> beaconInfoRealmList = new ArrayList<>();
        for (int i = 0; i < mBeaconInfosFoundCopy.size(); i++) {
            if (mBeaconInfosFoundCopy.get(i).getName() != null && !TextUtils.isEmpty(mBeaconInfosFoundCopy.get(i).getName())) {
                BeaconInfoRealm beaconInfoRealm = new BeaconInfoRealm();
                beaconInfoRealm.setName(mBeaconInfosFoundCopy.get(i).getName());
                beaconInfoRealm.setAssetName(mBeaconInfosFoundCopy.get(i).getAssetName());
                beaconInfoRealm.setAssetId(mBeaconInfosFoundCopy.get(i).getAssetId());
                // Temperature and humidity are stored only when a temperature is present; a
                // missing humidity is then stored as "". For example, temp "22.5" with a null
                // humidity is saved as "22.5" and "".
                if (!Utils.isNull(mBeaconInfosFoundCopy.get(i).getTemp())) {
                    beaconInfoRealm.setTemp(mBeaconInfosFoundCopy.get(i).getTemp());
                    beaconInfoRealm.setHumidity(mBeaconInfosFoundCopy.get(i).getHumidity() == null ? "" : mBeaconInfosFoundCopy.get(i).getHumidity());
                }
                beaconInfoRealm.setRssi(mBeaconInfosFoundCopy.get(i).getRssi());
                beaconInfoRealm.setTimeStamp(Utils.getCurrentDate(AppConstants.dateFormat));
                beaconInfoRealmList.add(beaconInfoRealm);
            } else {
                // An entry with a null or empty name is skipped; the named entries are still
                // written.
                continue;
            }
        }
        // The transaction is skipped when no beacon had a name, so an empty write never opens
        // Realm.
        if (beaconInfoRealmList.size() > 0) {
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmList<BeaconInfoRealm> infoRealmRealmList = new RealmList<>();
                        infoRealmRealmList.addAll(beaconInfoRealmList);
                        realm.insertOrUpdate(infoRealmRealmList);
                    }
                });
            }
        }
    }

    private void checkIsBeaconLinked() {
        updateBeaconListWithAssetsNames();
    }

    /**
     * Looks up the linked row for each found beacon, passing the beacon's name as the serial
     * number. On a match, the asset name and id are written into the same BeaconInfo object before
     * the list is saved.
     */
    private void updateBeaconListWithAssetsNames() {
        ArrayList<BeaconInfo> tempBeaconInfoList = new ArrayList<>();
        for (int i = 0; i < mBeaconInfosFound.size(); i++) {
            // Beacons with no linked row are still saved, with their asset fields left as they
            // were.
            LinkedBeacon linkedBeacon = realmHelper.getAssetNameFromSerialNumber(mBeaconInfosFound.get(i).getName());
            BeaconInfo beaconInfo = mBeaconInfosFound.get(i);
            if (linkedBeacon != null) {
                beaconInfo.setAssetName(linkedBeacon.getAssetName());
                beaconInfo.setAssetId(linkedBeacon.getAssetId());
            }
            tempBeaconInfoList.add(beaconInfo);
        }
        setBeaconIntoLocalDB(tempBeaconInfoList);
    }

    /**
     * Starts LocationManagerService only when location permission is held, Bluetooth is on, no
     * instance is already running and the screen is not finishing. Without permission it asks for
     * it, and a grant re-enters here. Any exception is only printed.
     */
    public void startLocationManagerService() {
        try {
            if (checkLocationPermission()) {
                // With Bluetooth off the service is not started; onResume calls this again on each
                // return to the screen.
                if (!MokoSupport.getInstance().isBluetoothOpen()) {
                    return;
                }
                mServiceIntent = new Intent(this, LocationManagerService.class);
                if (!isMyServiceRunning(LocationManagerService.class)) {
                    Log.e( "Service","Service is not running");
                    if (!isFinishing()) {
                        Log.e( "Service","Service is gonna start");
                        startService(mServiceIntent);
                    }
                }
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either fine or coarse location counts as granted.
     */
    public boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Scans the running services reported by ActivityManager and compares class names.
     * Integer.MAX_VALUE asks for the whole list, not a first few entries.
     */
    private boolean isMyServiceRunning(final Class<?> serviceClass) {
        final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.e( "Service","Service is already running");
                return true;
            }
        }
        return false;
    }


    /**
     * Connects only when Bluetooth is on, no scan is active, the service is bound and the screen
     * is not finishing. A check 15 seconds later gives up if the link is still open but service
     * discovery never finished.
     */
    public void connectToBLE(BeaconInfo beaconInfo) {
        if (!MokoSupport.getInstance().isBluetoothOpen()) {
            // 蓝牙未打开，开启蓝牙
            MokoSupport.getInstance().enableBluetooth();
            return;
        }
        // If Bluetooth is on but this condition fails, the call does nothing and shows no message.
        if (!CommonUtils.isBleScanning && mMokoService != null && !this.isFinishing()) {
            Log.e( "Connect", "Connecting Beacon====");
            mMokoService.connectBluetoothDevice(beaconInfo.getMac());
            mSelectedBeaconXMac = beaconInfo.getMac();
            mSelectedBeaconX = beaconInfo;
            showProgressDialog();
            Log.e( "Connected",MokoSupport.getInstance().isConnDevice(this, beaconInfo.getMac()) + "=====");
            // After 15000 ms, the check acts only if the device is still connected and
            // isBeaconDisconnected is still true. afterConnectionSuccess clears that flag, so a
            // finished discovery keeps this from firing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && MokoSupport.getInstance().isConnDevice(MainActivity.this, beaconInfo.getMac())) {
                        if(isBeaconDisconnected){
                            hideProgressDialog();
                            disconnectBeacon();
                            CommonUtils.showToast(MainActivity.this,getString(R.string.cant_connect_to_ble));
                        }
                    }
                }
            }, 15 * 1000);
        }
    }


    /**
     * Runs on ACTION_DISCOVER_SUCCESS. It clears the disconnected flag and, if the deviceType
     * characteristic was found, sends the first order after 1000 ms on the service's handler.
     * Otherwise it drops the link.
     */
    private void afterConnectionSuccess() {
        isBeaconDisconnected = false;
        Log.e("Connected","===========");
        hideProgressDialog();
        // A device that does not expose the deviceType characteristic is disconnected at once.
        if (MokoCharacteristicHandler.getInstance().mokoCharacteristicMap.containsKey(OrderType.deviceType)) {
            // With an empty mPassword the first order is a lock-state query. After a password
            // reconnect it is an unlock request, whose reply is handled in the unLock case of
            // mReceiver.
            mMokoService.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(mPassword)) {
                        MokoSupport.getInstance().sendOrder(mMokoService.getLockState());
                    } else {
                        //解锁
                        LogModule.i("锁定状态，获取unLock，解锁");
                        MokoSupport.getInstance().sendOrder(mMokoService.getUnLock());
                    }
                }
            }, 1000);
        } else {
            MokoSupport.getInstance().disConnectBle();
        }


    }


    /**
     * Turns off the saved temperature and humidity notifications before closing the link. Both
     * calls need a bound mMokoService.
     */
    final void disconnectBeacon() {
        MokoSupport.getInstance().sendOrder(mMokoService.setSavedTHNotifyClose());
        MokoSupport.getInstance().disConnectBle();
    }


    /**
     * The beacon travels through a static field on UploadedRecordsListActivity, and the password
     * as an intent extra.
     */
    private void startRecordsActivity() {
        UploadedRecordsListActivity.mSelectedBeaconX = mSelectedBeaconX;
        Intent intent = new Intent(this, UploadedRecordsListActivity.class);
        intent.putExtra(AppConstants.EXTRA_KEY_PASSWORD, mPassword);
        startActivity(intent);
    }



    /**
     * The flags make the unbind and unregister happen only once and only after a matching bind or
     * register; the Firestore listener is removed last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServiceConnection != null && isServiceBound) {
            isServiceBound = false;
            unbindService(mServiceConnection);
        }
        if (isBroadcastRegistered) {
            isBroadcastRegistered = false;
            unregisterReceiver(mReceiver);
        }
        if (linkedRegistration != null) {
            linkedRegistration.remove();
        }

    }

    /**
     * The service is both started and bound, so it keeps running after this screen unbinds.
     * Exceptions are printed, but isServiceBound is set only when bindService returns without
     * throwing.
     */
    private void startServices() {
        try {
            LogModule.e("ServiceStarted");
            Intent service = new Intent(this, MokoService.class);
            startService(service);
            // BIND_AUTO_CREATE creates the service if needed; mMokoService is set in
            // onServiceConnected once the binder arrives.
            bindService(service, mServiceConnection, BIND_AUTO_CREATE);
            isServiceBound = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * mReceiver is registered only after the binder arrives, so its handlers can use mMokoService.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMokoService = ((MokoService.LocalBinder) service).getService();
            // 注册广播接收器
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.moko.beaconxpro.ACTION_ORDER_RESULT");
            filter.addAction("com.moko.beaconxpro.ACTION_ORDER_TIMEOUT");
            filter.addAction("com.moko.beaconxpro.ACTION_ORDER_FINISH");
            filter.addAction("com.moko.beaconxpro.ACTION_CURRENT_DATA");
            filter.addAction("com.moko.beaconxpro.ACTION_DISCOVER_SUCCESS");
            filter.addAction("com.moko.beaconxpro.ACTION_CONN_STATUS_DISCONNECTED");
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Priority affects only ordered broadcasts; it does not change how normal broadcasts
            // reach this receiver.
            filter.setPriority(100);
            try {
                isBroadcastRegistered = true;
                registerReceiver(mReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Each action is tested with its own if, and the order results drive the unlock exchange. Any
     * exception while handling an intent hides the progress dialog and is printed.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    if ("com.moko.beaconxpro.ACTION_ORDER_TIMEOUT".equals(action)) {
                        Log.e( "RECEIVER","ORDER TIME OUT====");
                    }
                    if ("com.moko.beaconxpro.ACTION_ORDER_FINISH".equals(action)) {
                        Log.e( "RECEIVER","ORDER FINISH====");
                    }
                    if ("com.moko.beaconxpro.ACTION_DISCOVER_SUCCESS".equals(action)) {
                        afterConnectionSuccess();


                    }
                    if ("com.moko.beaconxpro.ACTION_CONN_STATUS_DISCONNECTED".equals(action)) {
                        // Clearing the password and the challenge makes the next connection
                        // begin with a plain lock-state query, not an unlock.
                        mPassword = "";
                        unLockResponse = "";
                        isBeaconDisconnected = true;

                        CommonUtils.showToast(MainActivity.this,"Disconnected");
                        hideProgressDialog();
                    }
                    if ("com.moko.beaconxpro.ACTION_ORDER_RESULT".equals(action)) {
                        Log.e( "RECEIVER","ORDER RESULT====");
                        // The response must hold the task's order type, response type and raw
                        // bytes; a missing extra throws and is caught by the outer handler.
                        OrderTaskResponse response = (OrderTaskResponse) intent.getSerializableExtra("EXTRA_KEY_RESPONSE_ORDER_TASK");
                        OrderType orderType = response.orderType;
                        int responseType = response.responseType;
                        byte[] value = response.responseValue;
                        switch (orderType) {

                            // value[1] is the config key. For SET_TH_EMPTY with value[3] == 0, the
                            // stored T&H file is overwritten with empty text. For example, a
                            // 4-byte reply whose value[3] is 0 does this, while a 3-byte reply
                            // fails the length check.
                            case writeConfig:
                                if (value.length >= 2) {
                                    // The mask turns the signed byte into 0..255, so a byte of -1
                                    // gives 255 before the enum lookup.
                                    int cmd = value[1] & 0xFF;
                                    ConfigKeyEnum configKeyEnum = ConfigKeyEnum.fromConfigKey(cmd);
                                    if (configKeyEnum == null) {
                                        return;
                                    }
                                    switch (configKeyEnum) {
                                        case SET_TH_EMPTY:
                                            // An unknown key returns early above, which skips the
                                            // Bluetooth-state check at the end of this receiver
                                            // for this intent.
                                            if (value.length > 3 && value[3] == 0) {
                                                LogModule.writeTHFile("");
                                            }
                                            break;

                                    }
                                }
                                break;

                            // Full exchange: the first lock-state reply "00", before any
                            // challenge, reconnects with the stored password. After the new
                            // connection the unlock request returns a challenge, the answer is
                            // sent, and the lock state is read again. Then "00" means the password
                            // was rejected, while "02" or any other value opens the records
                            // screen.
                            case lockState:
                                String data = MokoUtils.bytesToHexString(value);
                                if ("00".equals(data)) {
                                    // 设备已加锁，解锁
                                    if (TextUtils.isEmpty(unLockResponse)) {
                                        // 未解锁，重新连接，解锁
                                        mInputPassword = true;
                                        // This disconnect starts the 2000 ms reconnect path below.
                                        MokoSupport.getInstance().disConnectBle();
                                        // The reconnect waits 2000 ms on a Timer thread, not the
                                        // main thread. Any view work from this task has to go
                                        // through runOnUiThread, as the progress dialog does.
                                        // The task cancels its timer, so the thread ends.
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                timer.cancel();
                                                if (!MokoSupport.getInstance().isBluetoothOpen()) {
                                                    // 蓝牙未打开，开启蓝牙
                                                    MokoSupport.getInstance().enableBluetooth();
                                                } else {
                                                    // The password is set inside the task after the
                                                    // disconnect, so afterConnectionSuccess sends an
                                                    // unlock request on the new connection.
                                                    mPassword = AppConstants.BeaconXProPassword;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showProgressDialog();
                                                        }
                                                    });
                                                    mMokoService.connectBluetoothDevice(mSelectedBeaconXMac);

                                                }
                                            }
                                        }, 2000);
                                    } else {
                                        // 已解锁，密码错误，断开
                                        hideProgressDialog();
                                        // The challenge is cleared so a later connection starts
                                        // from an empty unLockResponse.
                                        unLockResponse = "";
                                        isBeaconDisconnected = true;
                                        MokoSupport.getInstance().disConnectBle();
                                        CommonUtils.showToast(MainActivity.this,"Password error");
                                    }
                                } else if ("02".equals(data)) {
                                    // On "02" the records screen opens without storing
                                    // mSavedPassword.
                                    hideProgressDialog();
                                    unLockResponse = "";
                                    startRecordsActivity();
                                } else {
                                    // Any other reply also opens the records screen, and first
                                    // copies the current password into mSavedPassword.
                                    hideProgressDialog();
                                    unLockResponse = "";
                                    mSavedPassword = mPassword;
                                    startRecordsActivity();
                                }
                                break;

                            // Reply to the unlock request sent from afterConnectionSuccess.
                            case unLock:
                                // A responseType of 0 carries the challenge bytes; they are kept
                                // as hex, which the next "00" lock-state reply reads.
                                if (responseType == 0) {
                                    unLockResponse = MokoUtils.bytesToHexString(value);
                                    LogModule.i("返回的随机数：" + unLockResponse);
                                    // Two orders are sent together: enable config notifications,
                                    // then the unlock answer built from mPassword and the raw
                                    // challenge bytes.
                                    MokoSupport.getInstance().sendOrder(mMokoService.setConfigNotify(), mMokoService.setUnLock(mPassword, value));

                                }
                                // A responseType of 1 triggers another lock-state read, and that
                                // reply decides between the records screen and the password error.
                                if (responseType == 1) {
                                    MokoSupport.getInstance().sendOrder(mMokoService.getLockState());
                                }
                                break;
                        }
                    }
                    // Only STATE_TURNING_OFF is handled. A missing EXTRA_STATE reads as 0, which
                    // matches no Bluetooth state checked here.
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        Log.e( "RECEIVER","BLE State Changes====");
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        // The dialog cannot be cancelled, so the user must press OK, which sends
                        // the notify-close order and disconnects.
                        if (blueState == BluetoothAdapter.STATE_TURNING_OFF) {
                            isBeaconDisconnected = true;
                            hideProgressDialog();
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("Dismiss");
                            builder.setCancelable(false);
                            builder.setMessage("The current system of bluetooth is not available!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    disconnectBeacon();
                                }
                            });
                            builder.show();
                        }
                    }
                } catch (Exception e) {
                    hideProgressDialog();
                    e.printStackTrace();
                }
            }
        }
    };


}
