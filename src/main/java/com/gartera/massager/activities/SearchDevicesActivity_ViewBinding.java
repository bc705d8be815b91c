/*
 * Butter Knife binding for SearchDevicesActivity. Construction fills the activity's toolbar, rcv,
 * progress and btnRefresh fields from a view tree. unbind sets those fields to null again, so the
 * binding stops holding the activity or its views. Each binding can be unbound once; a second call
 * throws.
 */
package com.gartera.massager.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartera.massager.R;

/**
 * Assigns SearchDevicesActivity's views by id; each lookup throws if the view is absent or of
 * another type.
 */
public class SearchDevicesActivity_ViewBinding implements Unbinder {
  private SearchDevicesActivity target;

  @UiThread
  public SearchDevicesActivity_ViewBinding(SearchDevicesActivity target) {
    // Uses the window's decor view as the root, so the activity must already have set its content
    // view before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDevicesActivity_ViewBinding(SearchDevicesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDevicesActivity target = this.target;
    // target also serves as the bound flag: it is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rcv = null;
    target.progress = null;
    target.btnRefresh = null;
  }
}
