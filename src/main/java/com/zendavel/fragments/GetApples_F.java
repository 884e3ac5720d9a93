/*
 * Builds the get-apples screen and wires its offer-wall, themes and back buttons. It keeps the
 * apples counter in step with MoneyManager. The order is onAttach, which takes the host as the
 * themes listener, then onActivityCreated, which binds the views and click handlers, then
 * onResume, which updates the money and redraws the counter. The offer button gets a handler only
 * when the tapjoy resource flag is true; otherwise it is removed from the layout.
 */
package com.zendavel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.Main;
import com.zendavel.android.R;
import com.zendavel.services.AnalyticsUtils;
import com.zendavel.utils.HapticManager;
import com.zendavel.utils.MoneyManager;
import com.tapjoy.TapjoyConnect;

/**
 * Get apples screen: the apples counter and the offer wall. Points earned there are collected
 * as apples each time the screen resumes. The host activity must implement
 * OnGetApplesThemesSelectedListener.
 */
public class GetApples_F extends Fragment {

	/**
	 * Set in onAttach, so the themes button can always forward to the host.
	 */
	private OnGetApplesThemesSelectedListener mThemesSelectedListener;

	private LinearLayout layout;
	/**
	 * Null until onActivityCreated. refreshMoneyCounter uses it without a check, so it must not be
	 * called before then.
	 */
	private TextView GETAPPLES_tv_money = null;

	/* Container Activity must implement this interface */
	public interface OnGetApplesThemesSelectedListener {
		public void onGetApplesThemesSelected();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		layout = (LinearLayout)inflater.inflate(R.layout.getapples, container, false);

		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AnalyticsUtils.getInstance(getActivity()).trackPageView("/GETAPPLES");

		TextView GETAPPLES_title = (TextView)layout.findViewById(R.id.GETAPPLES_title);
		GETAPPLES_title.setTypeface(Main.typeface);

		TextView GETAPPLES_text = (TextView)layout.findViewById(R.id.GETAPPLES_text);
		GETAPPLES_text.setTypeface(Main.typeface);

		GETAPPLES_tv_money = (TextView)layout.findViewById(R.id.GETAPPLES_tv_money);
		GETAPPLES_tv_money.setTypeface(Main.typeface);

		// Offer wall, only in builds with Tapjoy
		Button GETAPPLES_offers = (Button)layout.findViewById(R.id.GETAPPLES_offers);
		GETAPPLES_offers.setTypeface(Main.typeface);

		// GrubApplication checks the same resource flag before requesting the Tapjoy connection.
		// showOffers is therefore reachable only in builds where that request was made.
		if(getResources().getBoolean(R.bool.tapjoy)){

			GETAPPLES_offers.setOnClickListener(new OnClickListener()
			{
			  public void onClick(View v) {

				AnalyticsUtils.getInstance(getActivity()).trackEvent("GETAPPLES", "offers", "", 0);

				TapjoyConnect.getTapjoyConnectInstance().showOffers();

			  }
			});

		}
		else{
			// GONE rather than INVISIBLE, so the button takes no space and the other buttons close
			// the gap.
			GETAPPLES_offers.setVisibility(View.GONE);
		}

		Button GETAPPLES_themes = (Button)layout.findViewById(R.id.GETAPPLES_themes);
		GETAPPLES_themes.setTypeface(Main.typeface);

		GETAPPLES_themes.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {

			// The host does the navigation; this fragment only reports the tap.
			mThemesSelectedListener.onGetApplesThemesSelected();

		  }
		});

		Button GETAPPLES_back = (Button)layout.findViewById(R.id.GETAPPLES_back);
		GETAPPLES_back.setTypeface(Main.typeface);

		GETAPPLES_back.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {

			HapticManager.getInstance().play(0);

			// Goes back through the static Main.instance, not through the attached activity.
			Main.instance.onPreviousSelected();

		  }
		});
	}

	/**
	 * Runs after onActivityCreated and again on coming back from the offer wall: the points
	 * earned there are banked as apples (TapjoyApplesUpdater) and the counter is refreshed.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Must come before refreshMoneyCounter, so the counter already includes the apples just
		// added.
		MoneyManager.getInstance().updateMoneyFromTapjoy();
		refreshMoneyCounter();
	}

	public void refreshMoneyCounter(){

		// Concatenating with an empty string turns the int into text. Passing a bare int to
		// setText would be read as a string resource id.
		GETAPPLES_tv_money.setText("" + MoneyManager.getInstance().getMoneyAmount());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mThemesSelectedListener = (OnGetApplesThemesSelectedListener) activity;

		} catch (ClassCastException e) {
			// Fails when the fragment is attached, not later on the first tap of the themes
			// button.
			throw new ClassCastException(activity.toString() + " must implement OnGetApplesThemesSelectedListener");
		}
	}
}
