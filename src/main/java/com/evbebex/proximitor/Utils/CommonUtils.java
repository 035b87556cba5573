/*
 * Static helpers shared across screens: one progress dialog, network and permission checks,
 * classic Bluetooth setup, RSSI sorting and date formatting. progressDialog is a single static
 * slot. Each create call replaces it, and showProgressDialog and hideProgressDialog act on
 * whichever dialog was created last; before any create call they do nothing. The permission checks
 * only query current grants and never request them.
 */
package com.evbebex.proximitor.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothClassicService;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothConfiguration;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothService;
import com.evbebex.proximitor.R;
import com.evbebex.proximitor.bean.BeaconInfo;
import com.evbebex.proximitor.listener.BleUpdateListener;
import com.evbebex.proximitor.manager.RssiComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public class CommonUtils {

    /**
     * This holds a reference to the Activity the dialog was created with until the next create
     * call replaces it.
     */
    public static ProgressDialog progressDialog;
    public static boolean isBleScanning;

    /**
     * The dialog cannot be cancelled, so the back key will not dismiss it. It stays up until
     * hideProgressDialog is called.
     */
    public static void createProgressDialog(Activity context) {
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }


    /**
     * The scanning variant can be cancelled, so the user can dismiss it with back.
     */
    public static void createProgressDialogScanning(Activity context) {
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage(context.getString(R.string.scanning_dialog));
        progressDialog.setCancelable(true);
    }


    /**
     * The isShowing check stops repeated calls from showing the same dialog twice.
     */
    public static void showProgressDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public static void hideProgressDialog() {
        if (progressDialog == null) return;
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Reports only that an active network is connected or connecting, not that the internet
     * actually answers. isInternetReachable below runs the same check from any Context.
     */
    public static boolean isOnline(Activity activity) {
        ConnectivityManager connMgr = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());

    }

    public static boolean isInternetReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }
    /**
     * All three permissions must be granted. A null activity gives false.
     */
    public static boolean checkPermission(Activity activity) {
        if (activity != null) {
            int permissionLocation = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionBT = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.BLUETOOTH);
            int permissionBTADMIN = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.BLUETOOTH_ADMIN);
            return permissionLocation == PackageManager.PERMISSION_GRANTED
                    && permissionBT == PackageManager.PERMISSION_GRANTED
                    && permissionBTADMIN == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    public static boolean checkGPSPermission(Activity activity) {
        int permissionLocation = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionLocation == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Same result as checkPermission.
     */
    public static boolean isPermissionGranted(Activity activity){
        return checkPermission(activity);
    }
    public static boolean checkBluetoothPermission(Activity activity) {
        int permissionBT = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.BLUETOOTH);
        int permissionBTADMIN = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.BLUETOOTH_ADMIN);
        return permissionBT == PackageManager.PERMISSION_GRANTED
                && permissionBTADMIN == PackageManager.PERMISSION_GRANTED;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void setBluetoothConfiguration(Activity activity) {

        /*For Android-Bluetooth-Library*/
        BluetoothConfiguration config = new BluetoothConfiguration();
        // Using the application context means the configuration does not keep the Activity alive.
        config.context = activity.getApplicationContext();
        config.bluetoothServiceClass = BluetoothClassicService.class;
        // Sets a 2048-byte buffer and uses the newline character as the message delimiter.
        config.bufferSize = 2048;
        config.characterDelimiter = '\n';
        config.deviceName = activity.getResources().getString(R.string.app_name);
        // Listeners are called on the main thread, so they can update views directly.
        config.callListenersInMainThread = true;
        // This is the standard Serial Port Profile UUID, used to connect to SPP devices.
        config.uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        // Registers this configuration with the library's BluetoothService.
        BluetoothService.init(config);
        /*For Android-Bluetooth-Library*/

    }

    public static BleUpdateListener bleUpdateListener;

    /**
     * Sorts by rssi as numbers, strongest signal first. For example -59 sorts before -100.
     */
    public static void sortDevicesByRssiValue(ArrayList<BeaconInfo> beaconInfoArrayList) {
        // Sorts the given list in place using RssiComparator.
        Collections.sort(beaconInfoArrayList, new RssiComparator());
    }


    /**
     * Locale.US keeps digits and names in English whatever the device locale. A new
     * SimpleDateFormat is created per call because that class is not thread-safe to share.
     */
    public static String calendar2strDate(Calendar calendar, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return sdf.format(calendar.getTime());
    }
}
