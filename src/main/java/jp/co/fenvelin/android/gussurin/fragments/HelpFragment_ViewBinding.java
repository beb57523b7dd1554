/*
 * Connects HelpFragment's back and reset buttons to clickBack and clickReset when ButterKnife.bind
 * runs, and removes those listeners in unbind. No fields of the fragment are bound, so unbind only
 * clears the two stored views and target.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.fenvelin.android.gussurin.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  private View view7f09004a;

  private View view7f090104;

  @UiThread
  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    View view;
    // Throws if back_button is absent from the layout, naming clickBack in the error message.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'clickBack'");
    view7f09004a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_button, "method 'clickReset'");
    view7f090104 = view;
    // Debounced, so repeat taps on reset that arrive before the first is handled are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReset(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f09004a.setOnClickListener(null);
    view7f09004a = null;
    view7f090104.setOnClickListener(null);
    view7f090104 = null;
  }
}
