/*
 * Connects UploadedRecordsListActivity's layout to its fields through ButterKnife and routes taps
 * on three views to onViewClicked, which tells them apart by id. Of the clickable views, only
 * ll_sync_progress is also kept as a field; imgClose and ll_delete are bound for the click alone.
 * unbind reverses both steps and can run only once.
 */
package com.evbebex.proximitor.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbebex.proximitor.R;

/**
 * Binds the views and click handlers of UploadedRecordsListActivity, and clears them again in
 * unbind.
 */
public class UploadedRecordsListActivity_ViewBinding implements Unbinder {
  private UploadedRecordsListActivity target;

  private View imgCloseViewRef;

  private View llSyncProgressViewRef;

  private View llDeleteViewRef;

  @UiThread
  public UploadedRecordsListActivity_ViewBinding(UploadedRecordsListActivity target) {
    // Searches from the window's decor view, so the content view has to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadedRecordsListActivity_ViewBinding(final UploadedRecordsListActivity target, View source) {
    this.target = target;

    View view;
    // One debouncing listener is shared by the three clickable views and drops rapid repeat taps.
    DebouncingOnClickListener onViewClicked = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    // Each lookup throws IllegalStateException naming the field if the layout lacks the id or the
    // view has another type.
    target.rvUploadedList = Utils.findRequiredViewAsType(source, R.id.rv_uploaded_list, "field 'rvUploadedList'", RecyclerView.class);
    target.progressSync = Utils.findRequiredViewAsType(source, R.id.progressSync, "field 'progressSync'", ProgressBar.class);
    target.txtSync = Utils.findRequiredViewAsType(source, R.id.txtSync, "field 'txtSync'", TextView.class);
    // ll_sync_progress is both a field and a click target, so its view is also kept for unbind.
    view = Utils.findRequiredView(source, R.id.ll_sync_progress, "field 'llSyncProgress' and method 'onViewClicked'");
    target.llSyncProgress = Utils.castView(view, R.id.ll_sync_progress, "field 'llSyncProgress'", LinearLayout.class);
    llSyncProgressViewRef = view;
    view.setOnClickListener(onViewClicked);
    target.txtAssetName = Utils.findRequiredViewAsType(source, R.id.txtAssetName, "field 'txtAssetName'", TextView.class);
    target.txtBeaconName = Utils.findRequiredViewAsType(source, R.id.txtBeaconName, "field 'txtBeaconName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgClose, "method 'onViewClicked'");
    imgCloseViewRef = view;
    view.setOnClickListener(onViewClicked);
    view = Utils.findRequiredView(source, R.id.ll_delete, "method 'onViewClicked'");
    llDeleteViewRef = view;
    view.setOnClickListener(onViewClicked);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadedRecordsListActivity target = this.target;
    // target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUploadedList = null;
    target.progressSync = null;
    target.txtSync = null;
    target.llSyncProgress = null;
    target.txtAssetName = null;
    target.txtBeaconName = null;

    // The listeners reach the activity through the captured target, so they are removed before
    // their references are dropped.
    imgCloseViewRef.setOnClickListener(null);
    imgCloseViewRef = null;
    llSyncProgressViewRef.setOnClickListener(null);
    llSyncProgressViewRef = null;
    llDeleteViewRef.setOnClickListener(null);
    llDeleteViewRef = null;
  }
}
