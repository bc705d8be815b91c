/*
 * Binds StartFragment's layout. The constructor looks up seven views into the fragment's fields
 * and routes clicks on the mode, history and two strength buttons to onViewClicked, and unbind
 * undoes all of it. ButterKnife.bind in onCreateView creates this binding and onDestroyView calls
 * unbind, so the fields are set only between those two calls. Each lookup throws when its view is
 * missing from the layout, naming the field or method it was for.
 */
package com.gartera.massager.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartera.massager.R;

public class StartFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings were already released.
   */
  private StartFragment target;

  /**
   * These view references are kept only so unbind can remove their click listeners.
   */
  private View btnModeView;

  private View btnHistoryView;

  private View btnPowerDownView;

  private View powerUpView;

  @UiThread
  public StartFragment_ViewBinding(final StartFragment target, View source) {
    this.target = target;

    View view;
    target.imgMode = Utils.findRequiredViewAsType(source, R.id.img_mode, "field 'imgMode'", ImageView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.progressTime = Utils.findRequiredViewAsType(source, R.id.progress_time, "field 'progressTime'", SeekBar.class);
    target.textPower = Utils.findRequiredViewAsType(source, R.id.text_power, "field 'textPower'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", ImageView.class);
    target.textRemainTime = Utils.findRequiredViewAsType(source, R.id.text_remain_time, "field 'textRemainTime'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.btn_mode, "method 'onViewClicked'");
    btnModeView = view;
    // DebouncingOnClickListener ignores a click that closely follows one already handled, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_history, "method 'onViewClicked'");
    btnHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_power_down, "method 'onViewClicked'");
    btnPowerDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_up, "method 'onViewClicked'");
    powerUpView = view;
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
    StartFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMode = null;
    target.textTime = null;
    target.progressTime = null;
    target.textPower = null;
    target.btnStart = null;
    target.textRemainTime = null;
    target.btnBack = null;

    // The listeners are removed because each one holds the fragment through target.
    btnModeView.setOnClickListener(null);
    btnModeView = null;
    btnHistoryView.setOnClickListener(null);
    btnHistoryView = null;
    btnPowerDownView.setOnClickListener(null);
    btnPowerDownView = null;
    powerUpView.setOnClickListener(null);
    powerUpView = null;
  }
}
