/*
 * Butter Knife binding for MusicsPageFragment: the constructor finds the grid and the root layout
 * in the inflated view and assigns them to the fragment's fields, and unbind sets those fields
 * back to null. findRequiredViewAsType throws when a view is missing or has another type.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.fenvelin.android.gussurin.R;

public class MusicsPageFragment_ViewBinding implements Unbinder {
    private MusicsPageFragment target;

    public MusicsPageFragment_ViewBinding(MusicsPageFragment target, View source) {
        this.target = target;

        target.mGridView = Utils.findRequiredViewAsType(source, R.id.music_gridview, "field 'mGridView'", GridView.class);
        target.mPageBase = Utils.findRequiredViewAsType(source, R.id.music_page_root, "field 'mPageBase'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MusicsPageFragment target = this.target;
        // unbind works only once, because target is cleared and a second call finds it null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGridView = null;
        target.mPageBase = null;
    }
}
