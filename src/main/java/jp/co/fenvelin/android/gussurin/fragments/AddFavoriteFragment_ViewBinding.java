/*
 * Connects AddFavoriteFragment to its layout when ButterKnife.bind runs. It fills the grid and
 * name-field references and routes the back and save buttons to clickBack and clickSave. unbind
 * reverses all of this by clearing the fields, the listeners and the stored views.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.fenvelin.android.gussurin.R;

public class AddFavoriteFragment_ViewBinding implements Unbinder {
  private AddFavoriteFragment target;

  private View view7f09004a;

  private View view7f090109;

  @UiThread
  public AddFavoriteFragment_ViewBinding(final AddFavoriteFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a mismatched layout fails at bind time rather than as a later null.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.music_grid_view, "field 'mGridView'", GridView.class);
    target.mGroupNameEditText = Utils.findRequiredViewAsType(source, R.id.favorite_group_title, "field 'mGroupNameEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'clickBack'");
    view7f09004a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "method 'clickSave'");
    view7f090109 = view;
    // Debounced like the back button: repeat clicks on save that arrive before the first is
    // handled are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fragment's fields be cleared after this.target is nulled; a second
    // unbind throws at the check below.
    AddFavoriteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null, so any code that touches mGridView or
    // mGroupNameEditText after unbind fails.
    target.mGridView = null;
    target.mGroupNameEditText = null;

    view7f09004a.setOnClickListener(null);
    view7f09004a = null;
    view7f090109.setOnClickListener(null);
    view7f090109 = null;
  }
}
