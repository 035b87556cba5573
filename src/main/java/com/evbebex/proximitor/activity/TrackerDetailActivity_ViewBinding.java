/*
 * Binds the views of a TrackerDetailActivity layout to the activity's fields and sends clicks on
 * four views to its onViewClicked(View), and unbind undoes both. The constructor looks up each
 * view by id under a root view and stores it in the matching activity field. For each clickable
 * view it also keeps its own reference, so unbind can remove the listener even where the activity
 * has no field for that view. unbind may run once after construction; a second call throws.
 */
package com.evbebex.proximitor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.progresviews.ProgressLine;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.evbebex.proximitor.R;
import com.wang.avi.AVLoadingIndicatorView;

public class TrackerDetailActivity_ViewBinding implements Unbinder {
  private TrackerDetailActivity target;

  /**
   * These four references exist only for unbind; imgClose, cardRefresh and img_close_ble have no
   * activity field, so this is the only handle on them.
   */
  private View imgTrackerViewRef;

  private View imgCloseViewRef;

  private View cardRefreshViewRef;

  private View imgCloseBleViewRef;

  @UiThread
  public TrackerDetailActivity_ViewBinding(TrackerDetailActivity target) {
    // The window's decor view is the search root, so every bound id must exist somewhere in the
    // activity's whole window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrackerDetailActivity_ViewBinding(final TrackerDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the requested class; the quoted
    // text names the field in that error message.
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.circularProgressBar, "field 'circularProgressBar'", CircularProgressBar.class);
    target.progressCloserDevicePercentage = Utils.findRequiredViewAsType(source, R.id.progressCloserDevicePercentage, "field 'progressCloserDevicePercentage'", ProgressLine.class);
    target.mTvBleName = Utils.findRequiredViewAsType(source, R.id.mTvBleName, "field 'mTvBleName'", TextView.class);
    target.mTvCloserDevicePercentage = Utils.findRequiredViewAsType(source, R.id.mTvCloserDevicePercentage, "field 'mTvCloserDevicePercentage'", TextView.class);
    target.mTvProximeter = Utils.findRequiredViewAsType(source, R.id.mTvProximeter, "field 'mTvProximeter'", TextView.class);
    target.img_pin = Utils.findRequiredViewAsType(source, R.id.img_pin, "field 'img_pin'", ImageView.class);
    target.ll_compass_pin = Utils.findRequiredViewAsType(source, R.id.ll_compass_pin, "field 'll_compass_pin'", LinearLayout.class);
    target.llBleMessage = Utils.findRequiredViewAsType(source, R.id.ll_ble_message, "field 'llBleMessage'", LinearLayout.class);
    target.cardBleMessage = Utils.findRequiredViewAsType(source, R.id.card_ble_message, "field 'cardBleMessage'", CardView.class);
    target.cardInternetMessage = Utils.findRequiredViewAsType(source, R.id.card_internet_message, "field 'cardInternetMessage'", CardView.class);
    target.mTxtRefresh = Utils.findRequiredViewAsType(source, R.id.mTxtRefresh, "field 'mTxtRefresh'", TextView.class);
    // imgTracker is both a field and a click target, so it is found once, cast for the field, and
    // then wired to the listener.
    view = Utils.findRequiredView(source, R.id.imgTracker, "field 'imgTracker' and method 'onViewClicked'");
    target.imgTracker = Utils.castView(view, R.id.imgTracker, "field 'imgTracker'", ImageView.class);
    imgTrackerViewRef = view;
    // The debouncing listener ignores rapid repeat clicks, and the clicked view is passed on so
    // the one onViewClicked handler can tell the four sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvLinkedAsset = Utils.findRequiredViewAsType(source, R.id.mTvLinkedAsset, "field 'mTvLinkedAsset'", TextView.class);
    target.avIndicator = Utils.findRequiredViewAsType(source, R.id.av_indicator, "field 'avIndicator'", AVLoadingIndicatorView.class);
    target.rlIndicator = Utils.findRequiredViewAsType(source, R.id.rl_indicator, "field 'rlIndicator'", RelativeLayout.class);
    target.txtRssi = Utils.findRequiredViewAsType(source, R.id.txtRssi, "field 'txtRssi'", TextView.class);
    target.txtTemp = Utils.findRequiredViewAsType(source, R.id.txtTemp, "field 'txtTemp'", TextView.class);
    target.txtHumidity = Utils.findRequiredViewAsType(source, R.id.txtHumidity, "field 'txtHumidity'", TextView.class);
    target.additionalInfo = Utils.findRequiredViewAsType(source, R.id.additionalInfo, "field 'additionalInfo'", LinearLayout.class);
    // These three views are only click targets, so the view is kept here and never cast to a field
    // type.
    view = Utils.findRequiredView(source, R.id.imgClose, "method 'onViewClicked'");
    imgCloseViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardRefresh, "method 'onViewClicked'");
    cardRefreshViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close_ble, "method 'onViewClicked'");
    imgCloseBleViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackerDetailActivity target = this.target;
    // Clearing target first makes a second unbind fail at once instead of reaching the already
    // nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any code in the activity that still uses these fields sees null.
    target.circularProgressBar = null;
    target.progressCloserDevicePercentage = null;
    target.mTvBleName = null;
    target.mTvCloserDevicePercentage = null;
    target.mTvProximeter = null;
    target.img_pin = null;
    target.ll_compass_pin = null;
    target.llBleMessage = null;
    target.cardBleMessage = null;
    target.cardInternetMessage = null;
    target.mTxtRefresh = null;
    target.imgTracker = null;
    target.mTvLinkedAsset = null;
    target.avIndicator = null;
    target.rlIndicator = null;
    target.txtRssi = null;
    target.txtTemp = null;
    target.txtHumidity = null;
    target.additionalInfo = null;

    // Removing the listeners drops their hold on the activity through the captured target.
    imgTrackerViewRef.setOnClickListener(null);
    imgTrackerViewRef = null;
    imgCloseViewRef.setOnClickListener(null);
    imgCloseViewRef = null;
    cardRefreshViewRef.setOnClickListener(null);
    cardRefreshViewRef = null;
    imgCloseBleViewRef.setOnClickListener(null);
    imgCloseBleViewRef = null;
  }
}
