/*
 * Wires MainActivity's layout to its fields through ButterKnife. The constructor looks up each
 * view by id, stores the ones MainActivity keeps and attaches one click listener to the five
 * clickable views. Every click goes to MainActivity.onViewClicked with the tapped view, so that
 * method tells them apart by id. The ViewRef fields remember the clickable views so unbind can
 * detach their listeners. unbind then clears MainActivity's fields and may run only once.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbebex.proximitor.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Binds the views and click handlers of MainActivity, and clears them again in unbind.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View cardScanViewRef;

  private View imgHistoryViewRef;

  private View imgLogoutViewRef;

  private View imgSettingViewRef;

  private View imgCloseBleViewRef;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // One debouncing listener serves every clickable view, so rapid repeat taps are dropped rather
    // than delivered twice.
    DebouncingOnClickListener onViewClicked = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    // findRequiredView throws IllegalStateException quoting this description if the layout lacks
    // the id; castView does the same when the view has another type.
    view = Utils.findRequiredView(source, R.id.cardScan, "field 'cardScan' and method 'onViewClicked'");
    target.cardScan = Utils.castView(view, R.id.cardScan, "field 'cardScan'", CardView.class);
    cardScanViewRef = view;
    view.setOnClickListener(onViewClicked);
    target.avIndicator = Utils.findRequiredViewAsType(source, R.id.av_indicator, "field 'avIndicator'", AVLoadingIndicatorView.class);
    target.rlIndicator = Utils.findRequiredViewAsType(source, R.id.rl_indicator, "field 'rlIndicator'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.imgHistory, "field 'imgHistory' and method 'onViewClicked'");
    target.imgHistory = Utils.castView(view, R.id.imgHistory, "field 'imgHistory'", ImageView.class);
    imgHistoryViewRef = view;
    view.setOnClickListener(onViewClicked);
    view = Utils.findRequiredView(source, R.id.imgLogout, "field 'imgLogout' and method 'onViewClicked'");
    target.imgLogout = Utils.castView(view, R.id.imgLogout, "field 'imgLogout'", ImageView.class);
    imgLogoutViewRef = view;
    view.setOnClickListener(onViewClicked);
    target.txtScan = Utils.findRequiredViewAsType(source, R.id.txtScan, "field 'txtScan'", TextView.class);
    target.mTxtScanDevices = Utils.findRequiredViewAsType(source, R.id.mTxtScanDevices, "field 'mTxtScanDevices'", TextView.class);
    target.listTrackers = Utils.findRequiredViewAsType(source, R.id.listTrackers, "field 'listTrackers'", RecyclerView.class);
    target.cardInternetMessage = Utils.findRequiredViewAsType(source, R.id.card_internet_message, "field 'cardInternetMessage'", CardView.class);
    target.cardBleMessage = Utils.findRequiredViewAsType(source, R.id.card_ble_message, "field 'cardBleMessage'", CardView.class);
    // The id img_close_ble fills the field imgClose.
    view = Utils.findRequiredView(source, R.id.img_close_ble, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.img_close_ble, "field 'imgClose'", ImageView.class);
    imgCloseBleViewRef = view;
    view.setOnClickListener(onViewClicked);
    target.llBleMessage = Utils.findRequiredViewAsType(source, R.id.ll_ble_message, "field 'llBleMessage'", LinearLayout.class);
    // imgSetting is bound for its click only: no MainActivity field holds it, so this reference
    // exists just for unbind.
    view = Utils.findRequiredView(source, R.id.imgSetting, "method 'onViewClicked'");
    imgSettingViewRef = view;
    view.setOnClickListener(onViewClicked);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The first unbind sets target to null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object itself lives on.
    target.cardScan = null;
    target.avIndicator = null;
    target.rlIndicator = null;
    target.imgHistory = null;
    target.imgLogout = null;
    target.txtScan = null;
    target.mTxtScanDevices = null;
    target.listTrackers = null;
    target.cardInternetMessage = null;
    target.cardBleMessage = null;
    target.imgClose = null;
    target.llBleMessage = null;

    // Each listener still holds the activity through the captured target and would keep calling
    // onViewClicked, so it is removed before the reference is dropped.
    cardScanViewRef.setOnClickListener(null);
    cardScanViewRef = null;
    imgHistoryViewRef.setOnClickListener(null);
    imgHistoryViewRef = null;
    imgLogoutViewRef.setOnClickListener(null);
    imgLogoutViewRef = null;
    imgSettingViewRef.setOnClickListener(null);
    imgSettingViewRef = null;
    imgCloseBleViewRef.setOnClickListener(null);
    imgCloseBleViewRef = null;
  }
}
