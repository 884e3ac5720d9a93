/*
 * Shows a tweet editor prefilled from the share_current_score string, using mScore and the app
 * name. Tweet rejects text that is empty or only spaces with a toast. Otherwise it records a page
 * view and opens twitter_url followed by the encoded text through Share.browser_intent, with a
 * chooser title. Back plays haptic feedback and returns through Main, which onAttach requires the
 * host to be.
 */
package com.zendavel.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.GrubApplication;
import com.zendavel.Main;
import com.zendavel.android.R;
import com.zendavel.services.AnalyticsUtils;
import com.zendavel.utils.HapticManager;
import com.zendavel.utils.See;
import com.zendavel.utils.Share;

/**
 * Twitter screen: an editable tweet of mScore, opened in the browser's tweet page.
 */
public class Twitter_F extends Fragment {

	// Set by Main before this screen is shown.
	public static String mScore;

	private final See see = new See(Twitter_F.class.getName(), false);
	/**
	 * Set in onAttach and used only by the back button.
	 */
	private Main mMain;
	private LinearLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = (LinearLayout)inflater.inflate(R.layout.twitter, container, false);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		see.i(".onActivityCreated() score=" + mScore);

		TextView TWITTER_title = (TextView)layout.findViewById(R.id.TWITTER_title);
		TWITTER_title.setTypeface(Main.typeface);

		final EditText TWITTER_text = (EditText)layout.findViewById(R.id.TWITTER_text);
		// mScore is read only here, when the view is built, so a later change to it does not
		// update the text.
		TWITTER_text.setText(getString(R.string.share_current_score, mScore, getString(R.string.app_name)));

		Button TWITTER_tweet = (Button)layout.findViewById(R.id.TWITTER_tweet);
		TWITTER_tweet.setTypeface(Main.typeface);
		TWITTER_tweet.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {
			// Trimmed, so a text of only spaces counts as empty and is refused below.
			String tweet = TWITTER_text.getText().toString().trim();
			if (tweet.length() == 0) {
				Toast.makeText(GrubApplication.CONTEXT, R.string.twitter_empty, Toast.LENGTH_LONG).show();
				return;
			}
			AnalyticsUtils.getInstance(getActivity()).trackPageView("/TWITTER/tweet");
			// Uri.encode escapes spaces and reserved characters, so the tweet cannot break the URL
			// it is appended to.
			Share.browser_intent(getActivity(), getString(R.string.twitter_url) + Uri.encode(tweet), getString(R.string.browser_chooser_instructions));
		  }
		});

		Button TWITTER_back = (Button)layout.findViewById(R.id.TWITTER_back);
		TWITTER_back.setTypeface(Main.typeface);
		TWITTER_back.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {
			HapticManager.getInstance().play(0);
			mMain.onPreviousSelected();
		  }
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mMain = (Main) activity;
		} catch (ClassCastException e) {
			// Fails when the fragment is attached, if the host is any activity other than Main.
			throw new ClassCastException(activity.toString() + " must be Main");
		}
	}
}
