/*
 * Shows the newsletter prompt with an address field and two buttons. Subscribe checks the trimmed
 * address against a simple pattern. On a match it records a page view, opens an e-mail app
 * addressed to the list with the player's address as the body, stores the subscribed flag and goes
 * back. On a mismatch it shows a toast and changes nothing. No thanks plays haptic feedback and
 * goes back. onAttach requires the host to be Main.
 */
package com.zendavel.fragments;

import android.app.Activity;
import android.content.Intent;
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
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.services.AnalyticsUtils;
import com.zendavel.utils.HapticManager;
import com.zendavel.utils.See;

/**
 * Newsletter screen: a valid address is sent by e-mail to the list and marks the player subscribed.
 */
public class Newsletter_F extends Fragment {

	private final See see = new See(Newsletter_F.class.getName(), false);
	/**
	 * Set in onAttach; both buttons go back through it.
	 */
	private Main mMain;
	private LinearLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = (LinearLayout)inflater.inflate(R.layout.newsletter, container, false);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		see.i(".onActivityCreated()");

		TextView NEWSLETTER_title = (TextView)layout.findViewById(R.id.NEWSLETTER_title);
		NEWSLETTER_title.setTypeface(Main.typeface);

		TextView NEWSLETTER_text = (TextView)layout.findViewById(R.id.NEWSLETTER_text);
		NEWSLETTER_text.setTypeface(Main.typeface);

		final EditText NEWSLETTER_email = (EditText)layout.findViewById(R.id.NEWSLETTER_email);

		Button NEWSLETTER_subscribe = (Button)layout.findViewById(R.id.NEWSLETTER_subscribe);
		NEWSLETTER_subscribe.setTypeface(Main.typeface);
		NEWSLETTER_subscribe.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {
			// Trimmed, so spaces around a pasted address do not fail the match.
			String address = NEWSLETTER_email.getText().toString().trim();
			// One @, no spaces, and a dot in the domain.
			if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				// Uses the application context, so the toast does not depend on this fragment's
				// activity.
				Toast.makeText(GrubApplication.CONTEXT, R.string.newsletter_invalid_email, Toast.LENGTH_LONG).show();
				return;
			}
			AnalyticsUtils.getInstance(getActivity()).trackPageView("/NEWSLETTER/subscribe");
			// ACTION_SENDTO with a mailto URI offers only apps that handle mailto links, and the
			// list address comes from resources.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.newsletter_address)));
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.newsletter_subject));
			intent.putExtra(Intent.EXTRA_TEXT, address);
			startActivity(intent);
			// The flag is stored right after the e-mail app is launched, before the player
			// returns.
			PreferencesManager.getInstance().setNewsletterSubscribed(true);
			mMain.onPreviousSelected();
		  }
		});

		Button NEWSLETTER_no_thanks = (Button)layout.findViewById(R.id.NEWSLETTER_no_thanks);
		NEWSLETTER_no_thanks.setTypeface(Main.typeface);
		NEWSLETTER_no_thanks.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {
			HapticManager.getInstance().play(0);
			// Leaves without storing anything, so the subscribed flag keeps its earlier value.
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
