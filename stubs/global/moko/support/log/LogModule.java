// Stand-in for the beacon vendor's BLE SDK: its log and its saved T&H file.
package global.moko.support.log;

import android.content.Context;
import android.util.Log;

import global.moko.support.MokoSupport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogModule {
    public static final String TAG = "MokoSupport";
    /** The saved T&H text when MokoSupport has no context to keep a file under. */
    public static String thText = "";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /** Replaces the saved T&H text ("" empties it) in TH.txt under the app's files folder. */
    public static void writeTHFile(String text) {
        Context context = MokoSupport.getInstance().context;
        if (context == null) {
            thText = text;
            return;
        }
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "TH.txt"))) {
            writer.write(text);
        } catch (IOException ex) {
            e("writeTHFile: " + ex);
        }
    }
}
