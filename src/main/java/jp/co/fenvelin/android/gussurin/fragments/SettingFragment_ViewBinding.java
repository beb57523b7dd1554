/*
 * Butter Knife binding for SettingFragment: the constructor finds the required ListView and
 * assigns it to mListView, and unbind sets it back to null. A second unbind throws because target
 * is already cleared.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.fenvelin.android.gussurin.R;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'mListView'", ListView.class);
    }

    @Override
    public void unbind() {
        SettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
