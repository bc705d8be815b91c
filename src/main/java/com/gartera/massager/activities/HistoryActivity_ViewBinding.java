/*
 * Connects HistoryActivity's @BindView fields to the views in its layout and clears them again.
 * The one-argument constructor searches from the activity's window decor view. The two-argument
 * constructor looks up each id and casts the view to its field's type. unbind sets every field and
 * the stored target to null.
 */
package com.gartera.massager.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aigestudio.datepicker.views.DatePicker;

import com.gartera.massager.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; a null value marks the bindings as already
   * cleared.
   */
  private HistoryActivity target;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // mismatch between layout and fields fails at bind time and not on first use.
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.datePicker, "field 'datePicker'", DatePicker.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    target.textCreateTime = Utils.findRequiredViewAsType(source, R.id.text_create_time, "field 'textCreateTime'", TextView.class);
    target.textDuraTime = Utils.findRequiredViewAsType(source, R.id.text_dura_time, "field 'textDuraTime'", TextView.class);
    target.textPower = Utils.findRequiredViewAsType(source, R.id.text_power, "field 'textPower'", TextView.class);
    target.btnStartTreatment = Utils.findRequiredViewAsType(source, R.id.btn_start_treatment, "field 'btnStartTreatment'", Button.class);
    target.containerTreatmentDetail = Utils.findRequiredViewAsType(source, R.id.container_treatment_detail, "field 'containerTreatmentDetail'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'title'", TextView.class);
    target.imgMode = Utils.findRequiredViewAsType(source, R.id.img_mode, "field 'imgMode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so from here on this binding counts as unbound.
    this.target = null;

    target.datePicker = null;
    target.toolbar = null;
    target.rcv = null;
    target.textCreateTime = null;
    target.textDuraTime = null;
    target.textPower = null;
    target.btnStartTreatment = null;
    target.containerTreatmentDetail = null;
    target.title = null;
    target.imgMode = null;
  }
}
