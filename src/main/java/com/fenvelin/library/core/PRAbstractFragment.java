/*
 * Records a screen view through the shared PRAnalytics instance each time the fragment's view is
 * created, then leaves building the view to subclasses through onCreateViewLogic.
 */
package com.fenvelin.library.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class PRAbstractFragment extends Fragment {

    protected abstract String getScreenName();

    protected abstract int getScreenId();
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// PRAnalytics.createInstance must have run before any subclass is shown, since getInstance
    	// returns null until then.
    	PRAnalytics.getInstance().googleAnalytics(this.getScreenName());
    	return this.onCreateViewLogic(inflater, container, savedInstanceState);
    }
    
    /**
     * The default returns null, giving a fragment with no view.
     */
    protected View onCreateViewLogic(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return null;
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

}
