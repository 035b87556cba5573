/*
 * Binds the close button and tracker list of a TrackerHistoryActivity, sends close clicks to its
 * onViewClicked(), and clears both in unbind, which throws if called twice.
 */
package com.evbebex.proximitor.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbebex.proximitor.R;

public class TrackerHistoryActivity_ViewBinding implements Unbinder {
  private TrackerHistoryActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's imgClose field has been
   * cleared.
   */
  private View imgCloseViewRef;

  @UiThread
  public TrackerHistoryActivity_ViewBinding(TrackerHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrackerHistoryActivity_ViewBinding(final TrackerHistoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgClose, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.imgClose, "field 'imgClose'", ImageView.class);
    imgCloseViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because this handler takes no arguments.
        target.onViewClicked();
      }
    });
    target.listTrackers = Utils.findRequiredViewAsType(source, R.id.listTrackers, "field 'listTrackers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackerHistoryActivity target = this.target;
    // Clearing target first makes a repeat unbind fail fast instead of dereferencing the already
    // nulled imgCloseViewRef.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.listTrackers = null;

    // Removing the listener drops its hold on the activity through the captured target.
    imgCloseViewRef.setOnClickListener(null);
    imgCloseViewRef = null;
  }
}
