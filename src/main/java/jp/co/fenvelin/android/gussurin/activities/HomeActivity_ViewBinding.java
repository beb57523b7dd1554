/*
 * Connects HomeActivity's four tab views to its click methods. Each view is looked up by id in the
 * source view, given a DebouncingOnClickListener that forwards to the matching method, and kept in
 * a field. unbind detaches those listeners and drops the references, and it may run only once.
 */
package jp.co.fenvelin.android.gussurin.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.fenvelin.android.gussurin.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View view7f090146;

  private View view7f090147;

  private View view7f090144;

  private View view7f090145;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the activity's decor view as the source, so the lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the method when the id is absent, rather than
    // returning null.
    view = Utils.findRequiredView(source, R.id.tab_sound, "method 'clickSound'");
    view7f090146 = view;
    // The shared debounce ignores further taps on these views until the main thread's next
    // message, so a double tap handles only one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSound(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_square, "method 'clickSquare'");
    view7f090147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSquare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_knowledge, "method 'clickKnowledge'");
    view7f090144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickKnowledge(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_setting, "method 'clickSetting'");
    view7f090145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are cleared so the views no longer hold the activity through them.
    view7f090146.setOnClickListener(null);
    view7f090146 = null;
    view7f090147.setOnClickListener(null);
    view7f090147 = null;
    view7f090144.setOnClickListener(null);
    view7f090144 = null;
    view7f090145.setOnClickListener(null);
    view7f090145 = null;
  }
}
