/*
 * Connects SplashActivity's mProgress field to the donut_progress view, looked up from the
 * window's decor view when no source view is given; unbind() nulls the field and the target, and a
 * second call throws IllegalStateException.
 */
package jp.co.fenvelin.android.gussurin.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;

import jp.co.fenvelin.android.gussurin.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mProgress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'mProgress'", DonutProgress.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
  }
}
