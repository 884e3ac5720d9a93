/*
 * Builds the main menu. onActivityCreated records the page view, switches SoundManager to menu
 * music and wires five buttons. Each button forwards to a listener that onAttach took from the
 * host activity. Play starts the game through the restart listener, then switches to game music
 * played from its start. enablePlay and disablePlay let the caller gate Play by changing the
 * button's enabled state, its text colour and the orientation hint image together.
 */
package com.zendavel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zendavel.Main;
import com.zendavel.android.R;
import com.zendavel.interfaces.OnOptionsSelectedListener;
import com.zendavel.interfaces.OnRestartSelectedListener;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.services.AnalyticsUtils;
import com.zendavel.utils.SoundManager;

/**
 * Main menu. The host activity must implement the five listener interfaces cast in onAttach.
 */
public class Menu_F extends Fragment {

	/**
	 * Stays null until onActivityCreated. enablePlay and disablePlay treat it as the sign that the
	 * views exist.
	 */
	private Button MENU_play = null;
	private ImageView MENU_play_orientation = null;

	/**
	 * All five fields hold the same host activity, each cast to a different interface in onAttach.
	 */
	private OnRestartSelectedListener		mRestartSelectedListener;
	private OnOptionsSelectedListener		mOptionsSelectedListener;
	private OnMenuThemesSelectedListener	mThemesSelectedListener;
	private OnMenuScoreSelectedListener		mScoreSelectedListener;
	private OnMenuRulesSelectedListener		mRulesSelectedListener;

	/* Container Activity must implement these interfaces */
	public interface OnMenuThemesSelectedListener {
		/**
		 * Called by the Themes button.
		 */
		public void onMenuThemesSelected();
	}

	public interface OnMenuScoreSelectedListener {
		/**
		 * Called by the Scores button.
		 */
		public void onMenuScoreSelected();
	}

	public interface OnMenuRulesSelectedListener {
		/**
		 * Called by the Rules button.
		 */
		public void onMenuRulesSelected();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AnalyticsUtils.getInstance(getActivity()).trackPageView("/MENU");

		// Back in the menu: menu music
		SoundManager.getInstance().changeMode(SoundManager.MUSIC_MODE_MENU);
		SoundManager.getInstance().playMusic();

		// Set before MENU_play, since enablePlay and disablePlay only test MENU_play.
		MENU_play_orientation = (ImageView) getView().findViewById(R.id.MENU_play_orientation);

		MENU_play = (Button) getView().findViewById(R.id.MENU_play);
		MENU_play.setTypeface(Main.typeface);
		MENU_play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The event label carries the current theme id, read at the moment of the tap.
				AnalyticsUtils.getInstance(getActivity()).trackEvent("MENU", "play", "Theme: " + PreferencesManager.getInstance().getCurrentThemeId(), 0);
				// Start the game, then its music from the beginning.
				mRestartSelectedListener.onRestartSelected();
				// The music switch happens only after onRestartSelected returns, and it restarts
				// the game track from its beginning.
				SoundManager.getInstance().changeMode(SoundManager.MUSIC_MODE_GAME);
				SoundManager.getInstance().playMusicFromStart();
			}
		});

		// Like the Scores, Rules and Options buttons below, this one does nothing itself and hands
		// the tap to its listener.
		Button MENU_themes = (Button) getView().findViewById(R.id.MENU_themes);
		MENU_themes.setTypeface(Main.typeface);
		MENU_themes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mThemesSelectedListener.onMenuThemesSelected();
			}
		});

		Button MENU_scores = (Button) getView().findViewById(R.id.MENU_scores);
		MENU_scores.setTypeface(Main.typeface);
		MENU_scores.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mScoreSelectedListener.onMenuScoreSelected();
			}
		});

		Button MENU_rules = (Button) getView().findViewById(R.id.MENU_rules);
		MENU_rules.setTypeface(Main.typeface);
		MENU_rules.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mRulesSelectedListener.onMenuRulesSelected();
			}
		});

		Button MENU_options = (Button) getView().findViewById(R.id.MENU_options);
		MENU_options.setTypeface(Main.typeface);
		MENU_options.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mOptionsSelectedListener.onOptionsSelected();
			}
		});
	}

	/*** PUBLIC METHODS ***/

	public void enablePlay() {
		// Null before onActivityCreated, so a call that early does nothing.
		if (MENU_play != null) {
			MENU_play.setEnabled(true);
			// The hint image is hidden while Play can be used; disablePlay shows it again.
			MENU_play_orientation.setVisibility(View.INVISIBLE);
			// The colour is read from the button's own resources, so this call does not need
			// getActivity().
			MENU_play.setTextColor(MENU_play.getResources().getColor(R.color.white));
		}
	}

	/** phone not held flat, no play allowed **/
	public void disablePlay() {
		if (MENU_play != null) {
			MENU_play.setEnabled(false);
			MENU_play_orientation.setVisibility(View.VISIBLE);
			// The label turns transparent, so only the hint image is visible while Play is
			// disabled.
			MENU_play.setTextColor(MENU_play.getResources().getColor(R.color.transparent));
		}
	}

	/*** INTERFACE POINTERS ***/

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The casts run in order, and the first interface the host lacks throws. The rethrown
		// message lists all five interfaces either way.
		try {
			mRestartSelectedListener	= (OnRestartSelectedListener) activity;
			mOptionsSelectedListener	= (OnOptionsSelectedListener) activity;
			mThemesSelectedListener		= (OnMenuThemesSelectedListener) activity;
			mScoreSelectedListener		= (OnMenuScoreSelectedListener) activity;
			mRulesSelectedListener		= (OnMenuRulesSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnRestartSelectedListener, " + "OnOptionsSelectedListener, "
					+ "OnMenuThemesSelectedListener, " + "OnMenuScoreSelectedListener, " + "OnMenuRulesSelectedListener");
		}
	}
}
