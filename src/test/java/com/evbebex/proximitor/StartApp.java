/*
 * Runs the app once under Robolectric from the command line: main hands this one test to JUnit and
 * exits with its result. The test first plays the host: it enables Bluetooth, creates MokoService
 * and answers bindService with it. It then launches the package's launcher activity and creates
 * each other service the app started. If that first screen finished itself after starting another,
 * it follows that one hop. Last, it prints the visible texts and renders the window to a PNG. Each
 * main-looper idle lets posted work finish before the next step reads its result.
 */
package com.evbebex.proximitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbebex.proximitor.service.MokoService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: `mvn -q test-compile exec:java`. It launches the manifest's
 * launcher activity, does the host's part (Bluetooth on, the app's services created when started or
 * bound), prints the screen's texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * JUnitCore.runClasses does not end the process itself, so the exit status is set here: 0 when
     * the test passed, 1 otherwise, with each failure's stack trace on stderr.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth is switched on before any activity is built, so the launcher sees an enabled
        // adapter on its first run.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MokoService mokoService = Robolectric.buildService(MokoService.class).create().get();
        // The binder from this instance is what any bindService call for MokoService receives, so
        // the activity and this code share one service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MokoService.class), mokoService.onBind(null));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted during setup, such as service starts or activity starts, so the queues
        // read below are filled.
        shadowOf(Looper.getMainLooper()).idle();
        // Started services are created as the phone would create them.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // MokoService is skipped because the instance above already exists and is bound;
            // creating another would give the app a second, unbound service.
            if (service != MokoService.class) {
                Robolectric.buildService(service, started).create().startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed: when the launcher finished itself and started another
        // activity, that one is built and shown instead; e.g. LoginActivity forwarding to
        // MainActivity when a user is saved.
        if (activity.isFinishing() && next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; it fails if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /**
     * Walks the view tree depth-first, parents before children; an INVISIBLE or GONE view is
     * skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Falls back to the hint only when the text is empty, so an unfilled field prints its
            // hint; getHint may be null, which the next check covers.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
