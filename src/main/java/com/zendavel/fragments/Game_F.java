package com.zendavel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendavel.Main;
import com.zendavel.android.R;
import com.zendavel.utils.BuildSettingsManager;
import com.zendavel.utils.GameStats;
import com.zendavel.utils.MoneyManager;

/**
 * In-game HUD over the panel: score, apples counter and the invincibility bar. The public methods
 * are called from the game thread, also before the views exist and after this fragment was
 * replaced, so they post to the UI thread and do nothing without an activity or a view.
 */
public class Game_F extends Fragment {

	private TextView GAME_score = null;
	private TextView GAME_money = null;
	private ProgressBar GAME_progressbar = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.game, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		GAME_score = (TextView) getView().findViewById(R.id.GAME_score);
		GAME_score.setTypeface(Main.typeface);
		GAME_money = (TextView) getView().findViewById(R.id.GAME_money);
		GAME_money.setTypeface(Main.typeface);
		GAME_progressbar = (ProgressBar) getView().findViewById(R.id.GAME_progressbar);

		// Start from the current values: the panel updates them only in GAME and PAUSE.
		GAME_score.setText("" + GameStats.getInstance().getScore());
		GAME_money.setText("" + MoneyManager.getInstance().getMoneyAmount());

		// Christmas or full version: hide the money counter
		if (BuildSettingsManager.getInstance().isChristmasEdition() || BuildSettingsManager.getInstance().isFullVersion())
			getView().findViewById(R.id.GAME_ll_money).setVisibility(View.INVISIBLE);
	}

	public void setScore(final int score) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (GAME_score != null)
					GAME_score.setText("" + score);
			}
		});
	}

	public void setMoneyCounter(final int money) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (GAME_money != null)
					GAME_money.setText("" + money);
			}
		});
	}

	public void displayProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (GAME_progressbar != null) {
					GAME_progressbar.setProgress(100);
					GAME_progressbar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideProgressbar() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (GAME_progressbar != null)
					GAME_progressbar.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * @param percent invincibility time left, 0..100
	 */
	public void setProgressbar(final int percent) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (GAME_progressbar != null)
					GAME_progressbar.setProgress(percent);
			}
		});
	}

	private void runOnUiThread(Runnable r) {
		// Null once this fragment is detached, or before it is attached.
		Activity a = getActivity();
		if (a != null)
			a.runOnUiThread(r);
	}
}
