/*
 * Scores screen: shows lifetime stats and the saved high-score list from DataBase, and offers a
 * back button plus up to three share buttons. Each share button stays only if its boolean resource
 * allows it; otherwise it is removed with GONE. A kept button first checks that a network is
 * connected or connecting and shows a long toast if not. Facebook and email sharing go straight to
 * Share with the activity, while Twitter and the back button call the host activity, cast in
 * onAttach.
 */
package com.zendavel.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.GrubApplication;
import com.zendavel.Main;
import com.zendavel.android.R;
import com.zendavel.interfaces.OnMenuSelectedListener;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.HapticManager;
import com.zendavel.utils.Share;

public class Scores_F extends Fragment {

	/**
	 * Both listeners are the host activity, cast in onAttach, and used only from click handlers.
	 */
	private OnMenuSelectedListener mMenuSelectedListener;
	private OnScoresTwitterSelectedListener mTwitterSelectedListener;
	
	/* Container Activity must implement this interface */
	public interface OnScoresTwitterSelectedListener {
		/**
		 * Called from the Twitter button only after the network check passes.
		 */
		public void onScoresTwitterSelected();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The view is not kept in a field; onActivityCreated reaches it through getView().
		return inflater.inflate(R.layout.scores, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Button SCORES_menu = (Button)getView().findViewById(R.id.SCORES_menu);
		SCORES_menu.setTypeface(Main.typeface);

		SCORES_menu.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {

				// Haptic feedback comes before the host is told to show the menu.
				HapticManager.getInstance().play(0);

				mMenuSelectedListener.onMenuSelected();

			}
		});

		// Share best score on Facebook
		Button SCORES_facebook = (Button)getView().findViewById(R.id.SCORES_facebook);
		
		// When the resource is false the button is GONE and gets no listener, so it takes no space
		// and cannot be tapped.
		if(getResources().getBoolean(R.bool.share_facebook)){

			SCORES_facebook.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{

					ConnectivityManager cm = (ConnectivityManager)GrubApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
					// getActiveNetworkInfo returns null when no network is active, so the null
					// test must come before isConnectedOrConnecting; a connection still being set
					// up counts as online here.
					NetworkInfo netInfo = cm.getActiveNetworkInfo();
					if (netInfo != null && netInfo.isConnectedOrConnecting()){

						// Facebook sharing is done here directly, whereas the Twitter button below
						// defers to the host.
						Share.facebookHighScore(getActivity());

					}
					else{
						Toast.makeText(GrubApplication.CONTEXT, R.string.msg_check_internet_connection, Toast.LENGTH_LONG).show();
					}
				}
			});
		
		}
		else{
			SCORES_facebook.setVisibility(View.GONE);
		}

		// Tweet best score
		Button SCORES_twitter = (Button)getView().findViewById(R.id.SCORES_twitter);
		
		if(getResources().getBoolean(R.bool.share_twitter)){

			SCORES_twitter.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) {

					ConnectivityManager cm = (ConnectivityManager)GrubApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = cm.getActiveNetworkInfo();
					if (netInfo != null && netInfo.isConnectedOrConnecting()){

						// Unlike Facebook and email, the tweet is handed to the host activity.
						mTwitterSelectedListener.onScoresTwitterSelected();
							
					}
					else{
						Toast.makeText(GrubApplication.CONTEXT, R.string.msg_check_internet_connection, Toast.LENGTH_LONG).show();
					}
				}
			});
		
		}
		else{
			SCORES_twitter.setVisibility(View.GONE);
		}
		
		// Email best score
		Button SCORES_email = (Button)getView().findViewById(R.id.SCORES_email);
		
		if(getResources().getBoolean(R.bool.share_email)){

			SCORES_email.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{

					ConnectivityManager cm = (ConnectivityManager)GrubApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = cm.getActiveNetworkInfo();
					if (netInfo != null && netInfo.isConnectedOrConnecting()){

						Share.emailHighScore(getActivity());

					}
					else{
						Toast.makeText(GrubApplication.CONTEXT, R.string.msg_check_internet_connection, Toast.LENGTH_LONG).show();
					}
				}
			});
		
		}
		else{
			SCORES_email.setVisibility(View.GONE);
		}

		// Stats highscores
		TextView SCORES_max_length = (TextView)getView().findViewById(R.id.SCORES_max_length);
		TextView SCORES_apples_eaten = (TextView)getView().findViewById(R.id.SCORES_apples_eaten);
		TextView SCORES_enemies_killed = (TextView)getView().findViewById(R.id.SCORES_enemies_killed);
		TextView SCORES_total_play_time = (TextView)getView().findViewById(R.id.SCORES_total_play_time);
		TextView SCORES_total_games_played = (TextView)getView().findViewById(R.id.SCORES_total_games_played);
		TextView SCORES_longest_play_time = (TextView)getView().findViewById(R.id.SCORES_longest_play_time);

		// Each stat value is formatted into its own string resource; unlike the buttons and the
		// no-score text, these six views get no typeface here.
		SCORES_max_length.setText(getString(R.string.max_length_x, DataBase.getInstance().getMaxLength()));
		SCORES_apples_eaten.setText(getString(R.string.apples_eaten_x, DataBase.getInstance().getApplesEaten()));
		SCORES_enemies_killed.setText(getString(R.string.enemies_killed_x, DataBase.getInstance().getEnemiesKilled()));
		SCORES_total_play_time.setText(getString(R.string.total_play_time_x, DataBase.getInstance().getTotalPlayTime()));
		SCORES_total_games_played.setText(getString(R.string.total_games_played_x, DataBase.getInstance().getTotalGamesPlayed()));
		SCORES_longest_play_time.setText(getString(R.string.longest_play_time, DataBase.getInstance().getLongestPlayTime()));

		// Highscore list
		ListView SCORES_list			= (ListView)getView().findViewById(R.id.SCORES_list);
		TextView SCORES_no_highscore	= (TextView)getView().findViewById(R.id.SCORES_no_score);
		SCORES_no_highscore.setTypeface(Main.typeface);

		
		// An empty array shows the no-score text and hides the list; otherwise each entry becomes
		// one plain text row.
		String[] scores = DataBase.getInstance().getScores();
		if(scores.length > 0){
			SCORES_no_highscore.setVisibility(View.GONE);
			SCORES_list.setVisibility(View.VISIBLE);
			// The row layout is the app's own simple_list_item_1 from com.zendavel.android.R, not
			// the platform one.
			SCORES_list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, scores));
		}
		else{
			SCORES_no_highscore.setVisibility(View.VISIBLE);
			SCORES_list.setVisibility(View.GONE);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// As in Pause_F, a missing interface becomes one ClassCastException naming both,
			// thrown at attach time.
			mMenuSelectedListener		= (OnMenuSelectedListener) activity;
			mTwitterSelectedListener	= (OnScoresTwitterSelectedListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()	+ " must implement OnMenuSelectedListener, " + "OnScoresTwitterSelectedListener");
		}
	}
}
