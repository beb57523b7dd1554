/*
 * Binds a SoundFragment's views by looking each one up by resource id under the source view,
 * filling three fields and wiring five click handlers to fragment methods through debouncing
 * listeners. The constructor must run before the fragment touches mPlayStopButton,
 * mHardwareSeekbar or mIndicator. unbind clears those fields and detaches every listener, and it
 * can succeed only once, because a second call finds target null and throws.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.views.IndicatorView;

public class SoundFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings are already cleared.
   */
  private SoundFragment target;

  /**
   * Each view7f... field keeps one clicked view so unbind can later remove its listener.
   */
  private View view7f0900d7;

  private View view7f09005c;

  private View view7f090088;

  private View view7f09015e;

  private View view7f090123;

  public SoundFragment_ViewBinding(final SoundFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error. The play/stop view is both a field and a click target, so it is cast
    // to CheckBox and also stored for unbind.
    view = Utils.findRequiredView(source, R.id.music_play_stop_button, "field 'mPlayStopButton' and method 'play'");
    target.mPlayStopButton = Utils.castView(view, R.id.music_play_stop_button, "field 'mPlayStopButton'", CheckBox.class);
    view7f0900d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play(p0);
      }
    });
    // These two views are fields only and get no click handler, so nothing is stored for them.
    target.mHardwareSeekbar = Utils.findRequiredViewAsType(source, R.id.hardware_volume, "field 'mHardwareSeekbar'", SeekBar.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", IndicatorView.class);
    view = Utils.findRequiredView(source, R.id.clear_button, "method 'clickClear'");
    view7f09005c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.favorite_button, "method 'clickFavorite'");
    view7f090088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFavorite(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_button, "method 'clickTimer'");
    view7f09015e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTimer(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_button, "method 'clickShare'");
    view7f090123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SoundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so any later unbind throws instead of calling
    // setOnClickListener on null views.
    this.target = null;

    target.mPlayStopButton = null;
    target.mHardwareSeekbar = null;
    target.mIndicator = null;

    view7f0900d7.setOnClickListener(null);
    view7f0900d7 = null;
    view7f09005c.setOnClickListener(null);
    view7f09005c = null;
    view7f090088.setOnClickListener(null);
    view7f090088 = null;
    view7f09015e.setOnClickListener(null);
    view7f09015e = null;
    view7f090123.setOnClickListener(null);
    view7f090123 = null;
  }
}
