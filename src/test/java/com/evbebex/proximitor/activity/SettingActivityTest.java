/*
 * Robolectric tests for the settings screen, the screen shown when Bluetooth is refused, and two
 * CommonUtils helpers, each starting from a freshly set-up MainActivity. Each screen is opened
 * from the intent the previous screen started. open first checks that the intent names the
 * expected class, so wrong navigation fails at that assertion. closeFinishes taps the imgClose
 * view and expects the screen to finish.
 */
package com.evbebex.proximitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.TestHost;
import com.evbebex.proximitor.Utils.AppConstants;
import com.evbebex.proximitor.Utils.CommonUtils;
import com.evbebex.proximitor.Utils.CustomLoaderDialog;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothClassicService;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothConfiguration;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void closeFinishes(Activity activity) {
        activity.findViewById(R.id.imgClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingSwitchIsSavedForScansAndKeptOnReopen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgSetting).performClick();
        // Idling runs whatever the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();

        SettingActivity setting = open(SettingActivity.class, intent);
        ((CompoundButton) setting.findViewById(R.id.switchOtherDevice)).performClick();
        closeFinishes(setting);

        // With a false default, a missing preference also fails this check.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(AppConstants.isOtherDeviceEnable, false));
        // Building a second SettingActivity from the same intent must load the saved value back
        // into the switch.
        assertTrue(((CompoundButton) open(SettingActivity.class, intent).findViewById(R.id.switchOtherDevice)).isChecked());
    }

    @Test
    public void refusedBluetoothRequestOpensMessageScreen() {
        TestHost.bluetoothOnWithPermissions();
        // Permissions are granted but the adapter reports disabled, so setting up MainActivity
        // must ask the user to enable Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // Answering that request with RESULT_CANCELED is what must lead MainActivity to start
        // BluetoothMessageActivity.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        BluetoothMessageActivity message = open(BluetoothMessageActivity.class, shadowOf(main).getNextStartedActivity());
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so
        // exactly one view may show the enable-Bluetooth alert.
        message.getWindow().getDecorView().findViewsWithText(found, message.getString(R.string.alert_enable_bluetooth), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        closeFinishes(message);
    }

    @Test
    public void helpersConfigureClassicBluetoothAndShowLoader() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonUtils.setBluetoothConfiguration(main);

        BluetoothConfiguration config = BluetoothService.getDefaultInstance().getConfiguration();
        assertSame(BluetoothClassicService.class, BluetoothService.getDefaultInstance().getClass());
        assertEquals(main.getString(R.string.app_name), config.deviceName);
        // The expected UUID is the standard Serial Port Profile UUID used for RFCOMM links.
        assertEquals("00001101-0000-1000-8000-00805f9b34fb", config.uuid.toString());

        CustomLoaderDialog dialog = new CustomLoaderDialog(main);
        dialog.show();
        // getLatestDialog returns the last dialog shown, so showing the loader must register it as
        // that dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }
}
