/*
 * Reads the temperature and humidity records saved on a connected beacon, lists them, uploads them
 * to Firestore and then asks the device to erase them. onCreate binds MokoService, and
 * onServiceConnected registers the broadcast receiver. If Bluetooth is on, it sends the startup
 * orders, the last of which switches on saved-record notifications. Each htSavedData notification
 * is decoded in the receiver into one or two TemperatureData entries, which are appended to the
 * static temperatureData list the adapter shows. The delete button closes notifications and writes
 * each listed record to Firestore. The erase order goes out only after the count of successful
 * writes reaches the list size. The SET_TH_EMPTY reply then clears the list. mMokoService stays
 * null until the service connects, so every order-sending path depends on that callback having run
 * first.
 */
package com.evbebex.proximitor.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evbebex.proximitor.R;
import com.evbebex.proximitor.Utils.AppConstants;
import com.evbebex.proximitor.Utils.CommonUtils;
import com.evbebex.proximitor.Utils.Utils;
import com.evbebex.proximitor.adapter.UploadedTemperatureAdapter;
import com.evbebex.proximitor.bean.BeaconInfo;
import com.evbebex.proximitor.bean.TemperatureData;
import com.evbebex.proximitor.service.MokoService;

import global.moko.support.MokoSupport;
import global.moko.support.entity.ConfigKeyEnum;
import global.moko.support.entity.OrderType;
import global.moko.support.log.LogModule;
import global.moko.support.task.OrderTaskResponse;
import global.moko.support.utils.MokoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * showProgressDialog and hideProgressDialog are inherited, not declared here. All device replies
 * reach this screen through mReceiver rather than through return values.
 */
public class UploadedRecordsListActivity extends BaseActivity {

    @BindView(R.id.rv_uploaded_list)
    RecyclerView rvUploadedList;
    @BindView(R.id.progressSync)
    ProgressBar progressSync;
    @BindView(R.id.txtSync)
    TextView txtSync;
    @BindView(R.id.ll_sync_progress)
    LinearLayout llSyncProgress;


    /**
     * Set in onServiceConnected. Every sendOrder call in this class builds its order through this
     * field, so it must be non-null by then.
     */
    private MokoService mMokoService;
    /**
     * Read from the launching intent and passed, together with the device's challenge bytes, to
     * setUnLock.
     */
    private String mPassword;
    /**
     * Hex form of the unlock challenge. It is only written to the log.
     */
    private String unLockResponse;
    /**
     * Records whether mReceiver is registered, so onDestroy unregisters only then. Unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private boolean mReceiverTag = false;
    /**
     * True while saved-record notifications are meant to be open. The sync button reads it to
     * decide which way to toggle.
     */
    private boolean isSync;
    /**
     * While true, a disconnect broadcast is ignored. back() sets it to false, so the disconnect
     * that follows a back press still shows the exit dialog.
     */
    private boolean mIsClose;
    /**
     * Successful Firestore writes in the current upload round. It is reset to zero before each
     * round and compared with the list size in each completion callback.
     */
    private int uploadedCount;
    UploadedTemperatureAdapter adapter;
    /**
     * Shared by reference with the adapter. Because it is static, its records outlive this
     * activity instance within the process. Records are only appended here until a successful
     * erase clears the list.
     */
    public static List<TemperatureData> temperatureData = new ArrayList<>();
    /**
     * Must be set by the caller before an upload, because its name becomes the Firestore document
     * ID. initView tolerates null, but updateDataToFirestore does not check it.
     */
    public static BeaconInfo mSelectedBeaconX = null;
    FirebaseFirestore db = null;
    @BindView(R.id.txtAssetName)
    TextView txtAssetName;
    @BindView(R.id.txtBeaconName)
    TextView txtBeaconName;

    /**
     * The intent carries no extras, so mPassword read in onCreate is null when the activity is
     * started this way.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, UploadedRecordsListActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaded_records_list);
        // Must run before initView and initRecyclerView, which both use the bound views.
        ButterKnife.bind(this);
        db = FirebaseFirestore.getInstance();
        mPassword = getIntent().getStringExtra(AppConstants.EXTRA_KEY_PASSWORD);
        // Binding is asynchronous, so mMokoService is still null when the next two calls run.
        // Device orders start only in the connection callback.
        startService();
        initView();
        initRecyclerView();
    }

    private void startService() {
        Intent mokoServiceIntent = new Intent(this, MokoService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running. The binding is
        // released by unbindService in onDestroy.
        bindService(mokoServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Show the selected beacon's asset name and name
     */
    private void initView() {
        if (mSelectedBeaconX != null) {
            txtAssetName.setText(mSelectedBeaconX.assetName);
            txtBeaconName.setText(mSelectedBeaconX.name);
        }
    }

    /**
     * Initialize recyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager  linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(false);
        rvUploadedList.setLayoutManager(linearLayoutManager);
        // The adapter receives the same list object that the receiver appends to, so updateMe is
        // called after changes to redraw it. Item clicks do nothing.
        adapter = new UploadedTemperatureAdapter(this, temperatureData, new UploadedTemperatureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        rvUploadedList.setAdapter(adapter);
    }

    /**
     * The label shows the action the next tap will take: stop while syncing, scan otherwise. The
     * progress bar is visible only during syncing.
     */
    private void showSyncingProgressDialog(boolean isStart) {
        if (isStart) {
            progressSync.setVisibility(View.VISIBLE);
            txtSync.setText(getResources().getString(R.string.stop));
        } else {
            txtSync.setText(getResources().getString(R.string.scan));
            progressSync.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the flag, the button state and the device order in step. Any caller must wait until
     * the service has connected, because the order is built on mMokoService.
     */
    private void THNotifyOpen(boolean isOpen) {
        isSync = isOpen;
        showSyncingProgressDialog(isOpen);
        if (isOpen) {
            MokoSupport.getInstance().sendOrder(mMokoService.setSavedTHNotifyOpen());
        } else {
            MokoSupport.getInstance().sendOrder(mMokoService.setSavedTHNotifyClose());
        }
    }

    private void uploadDataToFirebaseAndThenDelete() {
        // Notifications are closed before the writes are issued. The close order is only queued,
        // so a record that still arrives afterwards is appended to the same list and raises the
        // size the completion count is compared with.
        THNotifyOpen(false);
        // With no records there is no write to wait for, so no progress dialog is shown.
        if (temperatureData.size() > 0) {
            showProgressDialog();
        }
        // Each index is passed along only so the callback can log it. For three records, three
        // writes start, and emptyTempData runs when the third success brings uploadedCount to 3.
        // If one write fails, the count stops at 2, a failure toast appears and no erase order is
        // sent.
        Log.e("Size", temperatureData.size()+"===");
        // One Firestore write is issued per record without waiting for the previous one, so
        // completions can arrive in any order; they are counted.
        uploadedCount = 0;
        for (int i = 0; i < temperatureData.size(); i++) {
            updateDataToFirestore(temperatureData.get(i), i);
        }
    }

    private void updateDataToFirestore(TemperatureData temperatureData, int position) {
        if (temperatureData != null) {
            // Runs of hyphens, colons and spaces are removed from the stored time, so "a-b: c"
            // becomes "abc". Two records with the same time map to one document, so the later set
            // overwrites the earlier, yet both completions are still counted.
            String replyID = temperatureData.time.replaceAll("[-: ]+", "");
            // The document path is logData/{beacon name}/syncData/{replyID}, so uploads from
            // different beacons stay apart.
            DocumentReference logDocumentRef = db.collection("logData").document(mSelectedBeaconX.name)
                    .collection("syncData").document(replyID);
            Map<String, Object> tempData = new HashMap<>();
            tempData.put("id", replyID);
            tempData.put("timeStamp", temperatureData.time);
            tempData.put("temperature", temperatureData.temperature);
            tempData.put("humidity", temperatureData.humidity);
            // set replaces the whole document at that path. Firestore delivers the completion
            // listener on the main thread, so the shared counter is only touched there.
            logDocumentRef.set(tempData).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.e("Uploaded", "POS====" + position);
                        // Empty the device once every record has been uploaded
                        if (++uploadedCount == UploadedRecordsListActivity.temperatureData.size()) {
                            emptyTempData();
                        }
                    } else {
                        // The device keeps its data when a write fails.
                        hideProgressDialog();
                        CommonUtils.showToast(UploadedRecordsListActivity.this, "Failed");
                    }
                }
            });
        }

    }

    /**
     * Call for disconnecting Beacon device
     */
    private void disconnectBeacon() {
        MokoSupport.getInstance().disConnectBle();
    }

    /**
     * Return to MainActivity in a fresh task
     */
    private void goBack() {
        // NEW_TASK with CLEAR_TASK removes every activity in the current task and makes
        // MainActivity the only one left, so Back from there cannot return here.
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Stop the saved T&H notifications and disconnect the beacon.
     */
    private void back() {
        // This does not finish the activity. The resulting disconnect broadcast opens the "device
        // disconnected" dialog, and its Exit button calls goBack.
        MokoSupport.getInstance().sendOrder(mMokoService.setSavedTHNotifyClose());
        disconnectBeacon();
        mIsClose = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed without calling super, so the default back handling is skipped. The
        // screen stays open until the disconnect dialog is answered.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播
        if (mReceiverTag) {
            mReceiverTag = false;
            unregisterReceiver(mReceiver);
        }
        // This is paired with bindService in onCreate. Unbinding lets the service stop if nothing
        // else holds it.
        unbindService(mServiceConnection);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only because MokoService runs in this process and returns its
            // LocalBinder.
            mMokoService = ((MokoService.LocalBinder) service).getService();
            // 注册广播接收器
            IntentFilter filter = new IntentFilter();
            // These string actions must match the ones the service broadcasts. The receiver tells
            // them apart only by action name.
            filter.addAction("com.moko.beaconxpro.ACTION_ORDER_RESULT");
            filter.addAction("com.moko.beaconxpro.ACTION_ORDER_TIMEOUT");
            filter.addAction("com.moko.beaconxpro.ACTION_ORDER_FINISH");
            filter.addAction("com.moko.beaconxpro.ACTION_CURRENT_DATA");
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction("com.moko.beaconxpro.ACTION_DISCOVER_SUCCESS");
            filter.addAction("com.moko.beaconxpro.ACTION_CONN_STATUS_DISCONNECTED");
            // Priority only affects ordered broadcasts. Normal broadcasts reach all receivers
            // regardless.
            filter.setPriority(400);
            // Registration happens before the Bluetooth check, so the receiver is already
            // listening for state changes when enableBluetooth is called below.
            registerReceiver(mReceiver, filter);
            mReceiverTag = true;
            if (MokoSupport.getInstance().isBluetoothOpen()) {
                if (mMokoService == null) {
                    goBack();
                    return;
                }
                isSync = true;
                showSyncingProgressDialog(true);
                // The orders go out as one batch, in this order. The GET_DEVICE_TIME reply may
                // trigger a clock correction, the GET_TH_PERIOD reply is only logged, and the last
                // order starts the flow of saved records into htSavedData.
                MokoSupport.getInstance().sendOrder(mMokoService.setConfigNotify(),
                        mMokoService.getConnectable(),
                        mMokoService.getDeviceTime(),
                        mMokoService.getTHPeriod(),
                        mMokoService.setSavedTHNotifyOpen());
            } else {
                // 没有开启蓝牙，让用户去打开
                MokoSupport.getInstance().enableBluetooth();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * A single receiver handles every registered action through independent if-blocks. Any
     * exception thrown while handling one is caught at the end, which hides the progress dialog.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            try {
                String action = intent.getAction();
                if ("com.moko.beaconxpro.ACTION_ORDER_TIMEOUT".equals(action)) {
                    Log.e("RECEIVER", "ORDER TIME OUT====");
                }
                if ("com.moko.beaconxpro.ACTION_ORDER_FINISH".equals(action)) {
                    Log.e("RECEIVER", "ORDER FINISH====");
                }
                if ("com.moko.beaconxpro.ACTION_CONN_STATUS_DISCONNECTED".equals(action)) {
                    // mIsClose suppresses the dialog. When Bluetooth is off, no dialog is shown
                    // either, because the state-change branch already reports that case.
                    if (mIsClose) return;
                    if (MokoSupport.getInstance().isBluetoothOpen()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(UploadedRecordsListActivity.this);
                                builder.setTitle("Dismiss");
                                builder.setCancelable(false);
                                builder.setMessage("The device disconnected!");
                                builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goBack();
                                    }
                                });
                                builder.show();
                            }
                        });
                    }
                }
                if ("com.moko.beaconxpro.ACTION_DISCOVER_SUCCESS".equals(action)) {
                    // The lock-state query is delayed by 1000 ms on the service's handler, not
                    // sent at once.
                    mMokoService.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MokoSupport.getInstance().sendOrder(mMokoService.getLockState());
                        }
                    }, 1000);

                }
                if ("com.moko.beaconxpro.ACTION_ORDER_RESULT".equals(action)) {
                    Log.e("RECEIVER", "ORDER RESULT====");
                    // The response is not checked for null. A missing extra ends up in the catch
                    // block, which hides the progress dialog.
                    OrderTaskResponse response = (OrderTaskResponse) intent.getSerializableExtra("EXTRA_KEY_RESPONSE_ORDER_TASK");
                    OrderType orderType = response.orderType;
                    int responseType = response.responseType;
                    byte[] value = response.responseValue;
                    switch (orderType) {
                        case writeConfig:
                            if (value.length >= 2) {
                                // Byte 1 carries the config key. Masking with 0xff reads it as
                                // 0–255, so a byte of -1 becomes 255 before lookup. An unknown key
                                // ends the handling and hides the dialog.
                                ConfigKeyEnum configKeyEnum = ConfigKeyEnum.fromConfigKey(value[1] & 0xff);
                                if (configKeyEnum == null) {
                                    hideProgressDialog();
                                    return;
                                }
                                switch (configKeyEnum) {
                                    case SET_TH_EMPTY:
                                        Log.e("Empty", "==============");
                                        // Byte 3 is the result code, and only 0 counts as success.
                                        // On success the shared list is cleared and the adapter
                                        // redrawn, which ends the erase flow started by
                                        // emptyTempData.
                                        if (value.length > 3) {
                                            int result = value[3] & 0xff;
                                            if (result == 0) {
                                                CommonUtils.showToast(UploadedRecordsListActivity.this, "Empty success!");
                                                hideProgressDialog();
                                                temperatureData.clear();
                                                runOnUiThread(new Runnable() {
                                                    @Override public void run() {
                                                        adapter.updateMe(temperatureData);
                                                    }
                                                });
                                            } else {
                                                hideProgressDialog();
                                                CommonUtils.showToast(UploadedRecordsListActivity.this, "Failed");
                                            }
                                        } else {
                                            hideProgressDialog();
                                            CommonUtils.showToast(UploadedRecordsListActivity.this, "Failed");
                                        }
                                        break;
                                    case GET_DEVICE_TIME:
                                        // Bytes 4 to 9 hold year, month, day, hour, minute and
                                        // second. The year is stored as an offset from 2000 and
                                        // the month is 1-based, so a month byte of 1 becomes
                                        // Calendar.MONTH 0. Fields that are not set, such as
                                        // milliseconds, keep the current time's values.
                                        if (value.length > 9) {
                                            int year = value[4] & 0xFF;
                                            int month = value[5] & 0xFF;
                                            int day = value[6] & 0xFF;
                                            int hour = value[7] & 0xFF;
                                            int minute = value[8] & 0xFF;
                                            int second = value[9] & 0xFF;
                                            //Get deviceDate
                                            Calendar deviceTime = Calendar.getInstance();
                                            deviceTime.set(Calendar.YEAR, year + 2000);
                                            deviceTime.set(Calendar.MONTH, month - 1);
                                            deviceTime.set(Calendar.DAY_OF_MONTH, day);
                                            deviceTime.set(Calendar.HOUR_OF_DAY, hour);
                                            deviceTime.set(Calendar.MINUTE, minute);
                                            deviceTime.set(Calendar.SECOND, second);
                                            Log.e("Device Date", CommonUtils.calendar2strDate(deviceTime, AppConstants.PATTERN_YYYY_MM_DD_HH_MM_SS));

                                            //Get phoneDate
                                            Calendar nowTime = Calendar.getInstance();
                                            // Any non-null result from Utils.compareTwoDates leads
                                            // to the device clock being set to the phone's current
                                            // time.
                                            String timeDifference = Utils.compareTwoDates(deviceTime.getTime(), nowTime.getTime());
                                            if (timeDifference != null) {
                                                Calendar now = Calendar.getInstance();
                                                // This encodes the time the same way it was decoded,
                                                // but in reverse: the year minus 2000 and the month
                                                // plus 1.
                                                MokoSupport.getInstance().sendOrder(mMokoService.setDeviceTime(now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));
                                            }
                                        }
                                        break;
                                    case SET_DEVICE_TIME:
                                        // Byte 3 is again the result code. A reply shorter than
                                        // four bytes is reported as a failure too.
                                        if (value.length > 3) {
                                            int result = value[3] & 0xFF;
                                            if (result == 0) {
                                                CommonUtils.showToast(UploadedRecordsListActivity.this, getString(R.string.device_time_updated));
                                            } else {
                                                CommonUtils.showToast(UploadedRecordsListActivity.this, getString(R.string.device_time_update_failed));
                                            }
                                        } else {
                                            CommonUtils.showToast(UploadedRecordsListActivity.this, getString(R.string.device_time_update_failed));
                                        }
                                        break;
                                    case GET_TH_PERIOD:
                                        if (value.length > 4) {
                                            // The period is read from the two bytes starting at
                                            // index 4 and is only logged.
                                            int period = MokoUtils.toInt(Arrays.copyOfRange(value, 4, 6));
                                            Log.e("Data Period", period + "====");
                                        }
                                        break;
                                }
                            }
                            break;
                        // With responseType 0, the value holds the device's challenge. It is
                        // answered with setUnLock, which combines mPassword with those bytes. With
                        // responseType 1, the lock state is queried.
                        case unLock:
                            if (responseType == 0) {
                                unLockResponse = MokoUtils.bytesToHexString(value);
                                LogModule.i("返回的随机数：" + unLockResponse);
                                MokoSupport.getInstance().sendOrder(mMokoService.setConfigNotify(),
                                        mMokoService.setUnLock(mPassword, value));
                            }
                            //解锁成功后要获取锁的状态，来锁的类型判断是否锁了
                            if (responseType == 1) {
                                MokoSupport.getInstance().sendOrder(mMokoService.getLockState());
                            }
                            break;
                    }
                }
                if ("com.moko.beaconxpro.ACTION_CURRENT_DATA".equals(action)) {
                    // Unsolicited device data carries its type and raw bytes as separate extras.
                    OrderType orderType = (OrderType) intent.getSerializableExtra("EXTRA_KEY_CURRENT_DATA_TYPE");
                    byte[] value = intent.getByteArrayExtra("EXTRA_KEY_RESPONSE_VALUE");
                    switch (orderType) {
                        case notifyConfig:
                            String valueHex = MokoUtils.bytesToHexString(value);
                            // The notification's hex is lowercased so a fixed lowercase value can
                            // match it. On a match, the screen stops showing progress, reports the
                            // device as locked and disconnects.
                            if ("eb63000100".equals(valueHex.toLowerCase())) {
                                hideProgressDialog();
                                CommonUtils.showToast(UploadedRecordsListActivity.this, "Device Locked!");
                                disconnectBeacon();
                            }
                            break;
                        case htSavedData:
                            // A packet of 20 or more bytes holds two 10-byte records, and any
                            // bytes past 20 are ignored. A packet of 10 to 19 bytes holds one
                            // record, and a shorter one adds nothing. Each record is six time
                            // bytes (year offset from 2000, month 1-based), then a signed two-byte
                            // temperature and a two-byte humidity, each in tenths.
                            if (value.length > 19) {
                                byte[] dataValid1 = Arrays.copyOfRange(value, 0, 10);
                                byte[] dataValid2 = Arrays.copyOfRange(value, 10, 20);

                                int year = dataValid1[0] & 0xFF;
                                int month = dataValid1[1] & 0xFF;
                                int day = dataValid1[2] & 0xFF;
                                int hour = dataValid1[3] & 0xFF;
                                int minute = dataValid1[4] & 0xFF;
                                int second = dataValid1[5] & 0xFF;
                                // The temperature is read as signed, so a raw value of 250 gives
                                // 25.0 and -50 gives -5.0. It is then formatted with one decimal
                                // place.
                                float temp = MokoUtils.byte2short(Arrays.copyOfRange(dataValid1, 6, 8)) * 0.1f;
                                float hum = MokoUtils.toInt(Arrays.copyOfRange(dataValid1, 8, 10)) * 0.1f;
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year + 2000);
                                calendar.set(Calendar.MONTH, month - 1);
                                calendar.set(Calendar.DAY_OF_MONTH, day);
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                calendar.set(Calendar.SECOND, second);
                                String time = CommonUtils.calendar2strDate(calendar, AppConstants.PATTERN_YYYY_MM_DD_HH_MM_SS);
                                String temperatureText = MokoUtils.getDecimalFormat("0.0").format(temp);
                                String humidityText = MokoUtils.getDecimalFormat("0.0").format(hum);
                                TemperatureData data = new TemperatureData(time, temperatureText, humidityText);
                                temperatureData.add(data);
                                int year1 = dataValid2[0] & 0xFF;
                                int month1 = dataValid2[1] & 0xFF;
                                int day1 = dataValid2[2] & 0xFF;
                                int hour1 = dataValid2[3] & 0xFF;
                                int minute1 = dataValid2[4] & 0xFF;
                                int second1 = dataValid2[5] & 0xFF;
                                float temp1 = MokoUtils.byte2short(Arrays.copyOfRange(dataValid2, 6, 8)) * 0.1f;
                                float hum1 = MokoUtils.toInt(Arrays.copyOfRange(dataValid2, 8, 10)) * 0.1f;
                                Calendar calendar1 = Calendar.getInstance();
                                calendar1.set(Calendar.YEAR, year1 + 2000);
                                calendar1.set(Calendar.MONTH, month1 - 1);
                                calendar1.set(Calendar.DAY_OF_MONTH, day1);
                                calendar1.set(Calendar.HOUR_OF_DAY, hour1);
                                calendar1.set(Calendar.MINUTE, minute1);
                                calendar1.set(Calendar.SECOND, second1);
                                String time1 = CommonUtils.calendar2strDate(calendar1, AppConstants.PATTERN_YYYY_MM_DD_HH_MM_SS);
                                String temperatureText1 = MokoUtils.getDecimalFormat("0.0").format(temp1);
                                String humidityText1 = MokoUtils.getDecimalFormat("0.0").format(hum1);
                                TemperatureData temperatureData1 = new TemperatureData(time1, temperatureText1, humidityText1);
                                temperatureData.add(temperatureData1);
                            } else if (value.length > 9) {
                                int year = value[0] & 0xFF;
                                int month = value[1] & 0xFF;
                                int day = value[2] & 0xFF;
                                int hour = value[3] & 0xFF;
                                int minute = value[4] & 0xFF;
                                int second = value[5] & 0xFF;
                                float temp = MokoUtils.byte2short(Arrays.copyOfRange(value, 6, 8)) * 0.1f;
                                float hum = MokoUtils.toInt(Arrays.copyOfRange(value, 8, 10)) * 0.1f;
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year + 2000);
                                calendar.set(Calendar.MONTH, month - 1);
                                calendar.set(Calendar.DAY_OF_MONTH, day);
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                calendar.set(Calendar.SECOND, second);
                                String time = CommonUtils.calendar2strDate(calendar, AppConstants.PATTERN_YYYY_MM_DD_HH_MM_SS);
                                String temperatureText = MokoUtils.getDecimalFormat("0.0").format(temp);
                                String humidityText = MokoUtils.getDecimalFormat("0.0").format(hum);
                                TemperatureData data = new TemperatureData(time, temperatureText, humidityText);
                                temperatureData.add(data);
                            }

                            // The adapter is refreshed only when the list holds something, and it
                            // receives the same shared list object.
                            if (temperatureData.size() > 0) {
                                adapter.updateMe(temperatureData);
                            }
                            break;
                    }
                }
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    Log.e("RECEIVER", "BLE State Changes====");
                    // The default of 0 matches none of the state constants, so a missing extra
                    // does nothing.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    // Only the turning-off state is handled. Other states are logged and ignored.
                    if (blueState == BluetoothAdapter.STATE_TURNING_OFF) {
                        hideProgressDialog();
                        AlertDialog.Builder builder = new AlertDialog.Builder(UploadedRecordsListActivity.this);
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
    };
    /**
     * ButterKnife routes the clicks of these three views here.
     */
    @OnClick({R.id.imgClose, R.id.ll_sync_progress,R.id.ll_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                back();
                break;
            case R.id.ll_sync_progress:
                // Each tap toggles the sync. THNotifyOpen changes isSync and the button label (stop
                // or scan) together.
                if (!isSync) {
                    THNotifyOpen(true);
                } else {
                    THNotifyOpen(false);
                }
                break;
            case R.id.ll_delete:
                // The delete button uploads first and only erases the device after every write has
                // succeeded.
                uploadDataToFirebaseAndThenDelete();
                break;
        }
    }

    /**
     * Choosing Yes sends the erase order straight away, without uploading the listed records
     * first.
     */
    private void showDeleteConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning!");
        builder.setCancelable(false);
        builder.setMessage("Are you sure to empty the saved T&H datas?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                emptyTempData();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Notifications are closed before the erase order is sent. The progress dialog stays visible
     * until the SET_TH_EMPTY reply, a failed result or an exception in the receiver hides it.
     */
    private void emptyTempData() {
        THNotifyOpen(false);
        showProgressDialog();
        MokoSupport.getInstance().sendOrder(mMokoService.setTHEmpty());
    }
}
