/*
 * Inflates the loading layout and, once the activity exists, gives its text the shared game
 * typeface.
 */
package com.zendavel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavel.Main;
import com.zendavel.android.R;

/**
 * Loading screen, shown while the panel loads or resumes.
 */
public class Loading_F extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.loading, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView() returns the layout that onCreateView gave back, so it is already set at this
		// point.
		TextView LOADING_text = (TextView) getView().findViewById(R.id.LOADING_text);
		LOADING_text.setTypeface(Main.typeface);
	}
}
