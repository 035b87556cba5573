/*
 * Clears the tracker detail screen to an empty state: it calls setDefaultData, then zeroes the
 * circular bar, both percentage bars and labels, and writes "0%" plus the proximeters string into
 * the proximity label.
 */
package com.evbebex.proximitor.activity;

import com.evbebex.proximitor.R;

class ResetStatusRunnable implements Runnable {

    final TrackerDetailActivity activity;

    ResetStatusRunnable(TrackerDetailActivity trackerDetailActivity) {
        activity = trackerDetailActivity;
    }

    @Override
    public void run() {
        // runOnUiThread inside setDefaultData runs at once when called on the UI thread, so its
        // "0m" text is then replaced by the label set below.
        activity.setDefaultData();
        activity.circularProgressBar.setProgressWithAnimation(0, activity.animationDuration);
        activity.progressCloserDevicePercentage.setmPercentage(0);
        activity.mTvCloserDevicePercentage.setText("0%");

        activity.progressPerFromDevice.setmPercentage(0);
        activity.mTvPerFromDevice.setText("0%");
        activity.mTvProximeter.setText("0%\n" + activity.getString(R.string.proximeters));
    }
}
