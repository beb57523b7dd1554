/*
 * Connects FavoriteListFragment to its layout when ButterKnife.bind runs: it sets mEmptyText and
 * routes the close and add-favorite buttons to clickClose and clickAddFavorite. unbind clears that
 * field, both listeners and the stored views, after which the fragment's empty-view reference is
 * null.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.fenvelin.android.gussurin.R;

public class FavoriteListFragment_ViewBinding implements Unbinder {
  private FavoriteListFragment target;

  private View view7f090062;

  private View view7f090042;

  @UiThread
  public FavoriteListFragment_ViewBinding(final FavoriteListFragment target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if empty_view is missing or is not a TextView; onViewCreated relies on
    // this field being set before it runs.
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'clickClose'");
    view7f090062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_favorite_button, "method 'clickAddFavorite'");
    view7f090042 = view;
    // Debounced like the close button: repeat clicks that arrive before the first is handled are
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddFavorite(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteListFragment target = this.target;
    // Clearing target first makes a second unbind throw at the check above instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyText = null;

    view7f090062.setOnClickListener(null);
    view7f090062 = null;
    view7f090042.setOnClickListener(null);
    view7f090042 = null;
  }
}
