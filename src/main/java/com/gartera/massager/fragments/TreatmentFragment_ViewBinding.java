/*
 * Connects the fragment to its inflated layout. The constructor looks up each id in the root view,
 * assigns the fragment's fields, and routes clicks on the areas image and on both rotate buttons
 * to onViewClicked. unbind reverses this by nulling those fields and detaching the three click
 * listeners, and it may be called only once.
 */
package com.gartera.massager.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartera.massager.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class TreatmentFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a non-null value means the binding is still live.
   */
  private TreatmentFragment target;

  /**
   * The three clicked views are kept only so unbind can remove their listeners; the rotate buttons
   * have no matching field in the fragment.
   */
  private View ivAreasView;
  private View rotateLeftView;
  private View rotateRightView;

  @UiThread
  public TreatmentFragment_ViewBinding(final TreatmentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // description string goes into that message.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.ivStandingMan = Utils.findRequiredViewAsType(source, R.id.iv_standing_man, "field 'ivStandingMan'", ImageView.class);
    target.containerRotate = Utils.findRequiredViewAsType(source, R.id.container_rotate, "field 'containerRotate'", PercentLinearLayout.class);
    // iv_areas needs both a field and a click handler, so it is looked up once, cast, and then
    // also kept for unbind.
    View view = Utils.findRequiredView(source, R.id.iv_areas, "field 'ivAreas' and method 'onViewClicked'");
    target.ivAreas = Utils.castView(view, R.id.iv_areas, "field 'ivAreas'", ImageView.class);
    ivAreasView = view;
    // The debouncing listener ignores further clicks until its re-enable task runs on the main
    // thread, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textTreatmentContent = Utils.findRequiredViewAsType(source, R.id.text_treatment_content, "field 'textTreatmentContent'", TextView.class);
    target.ivTreatmentImage = Utils.findRequiredViewAsType(source, R.id.iv_treatment_image, "field 'ivTreatmentImage'", ImageView.class);
    target.containerTreatmentDetail = Utils.findRequiredViewAsType(source, R.id.container_treatment_detail, "field 'containerTreatmentDetail'", LinearLayout.class);
    target.btnStartTreatment = Utils.findRequiredViewAsType(source, R.id.btn_startTreatment, "field 'btnStartTreatment'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.textTreatTitle = Utils.findRequiredViewAsType(source, R.id.text_treat_title, "field 'textTreatTitle'", TextView.class);
    target.btnBackMain = Utils.findRequiredViewAsType(source, R.id.btn_back_main, "field 'btnBackMain'", ImageButton.class);
    // The rotate buttons reuse the local view variable; only their click listeners are wired.
    view = Utils.findRequiredView(source, R.id.iv_rotateLeft, "method 'onViewClicked'");
    rotateLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rotateRight, "method 'onViewClicked'");
    rotateRightView = view;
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
    TreatmentFragment target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.ivStandingMan = null;
    target.containerRotate = null;
    target.ivAreas = null;
    target.textTreatmentContent = null;
    target.ivTreatmentImage = null;
    target.containerTreatmentDetail = null;
    target.btnStartTreatment = null;
    target.btnBack = null;
    target.textTreatTitle = null;
    target.btnBackMain = null;

    // Removing the listeners keeps the detached views from calling back into the fragment.
    ivAreasView.setOnClickListener(null);
    ivAreasView = null;
    rotateLeftView.setOnClickListener(null);
    rotateLeftView = null;
    rotateRightView.setOnClickListener(null);
    rotateRightView = null;
  }
}
