/*
 * Binds the two text views of a temperature row holder to their views in an inflated row and
 * clears them again. The constructor looks up both views by id and fails if either is missing or
 * has the wrong type. unbind nulls both fields and may run only once per binding.
 */
package com.evbebex.proximitor.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbebex.proximitor.R;

public class UploadedTemperatureAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UploadedTemperatureAdapter.ViewHolder target;

  @UiThread
  public UploadedTemperatureAdapter$ViewHolder_ViewBinding(UploadedTemperatureAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtTemp = Utils.findRequiredViewAsType(source, R.id.txtTemp, "field 'txtTemp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadedTemperatureAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDate = null;
    target.txtTemp = null;
  }
}
