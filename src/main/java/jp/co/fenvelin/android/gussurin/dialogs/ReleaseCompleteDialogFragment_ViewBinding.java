/*
 * Connects ReleaseCompleteDialogFragment's close and OK buttons to clickClose and clickOK when
 * ButterKnife.bind runs, and removes that wiring in unbind. Each button view is kept only so that
 * unbind can clear its listener.
 */
package jp.co.fenvelin.android.gussurin.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.fenvelin.android.gussurin.R;

public class ReleaseCompleteDialogFragment_ViewBinding implements Unbinder {
  private ReleaseCompleteDialogFragment target;

  private View view7f090062;

  private View view7f0900e1;

  @UiThread
  public ReleaseCompleteDialogFragment_ViewBinding(final ReleaseCompleteDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the string names the bound method
    // in that error.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'clickClose'");
    view7f090062 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the main thread has
    // finished handling the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'clickOK'");
    view7f0900e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOK(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f090062.setOnClickListener(null);
    view7f090062 = null;
    view7f0900e1.setOnClickListener(null);
    view7f0900e1 = null;
  }
}
