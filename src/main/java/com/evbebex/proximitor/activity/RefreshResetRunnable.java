/*
 * Resets the tracker detail screen to a zero reading after asking the activity to rescan: the
 * circular bar animates to 0, both percentage bars and labels show "0%", and the proximity label
 * shows "0m".
 */
package com.evbebex.proximitor.activity;

class RefreshResetRunnable implements Runnable {

    final TrackerDetailActivity  activity;

    RefreshResetRunnable(TrackerDetailActivity trackerDetailActivity) {
        activity = trackerDetailActivity;
    }

    @Override
    public void run() {
        activity.refreshDevices();
        activity.circularProgressBar.setProgressWithAnimation(0, activity.animationDuration);
        activity.progressCloserDevicePercentage.setmPercentage(0);
        activity.mTvCloserDevicePercentage.setText("0%");

        activity.progressPerFromDevice.setmPercentage(0);
        activity.mTvPerFromDevice.setText("0%");
        activity.mTvProximeter.setText("0m");
    }
}
