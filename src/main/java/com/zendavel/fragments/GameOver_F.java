/*
 * Game-over screen: it shows the final score and the stored high score, takes a player name, and
 * passes button presses to the host activity through six listener interfaces. onAttach casts the
 * activity to every interface before onActivityCreated looks up the views and wires them. The
 * click handlers, enableRestart, disableRestart and refreshMoneyCounter then work on those stored
 * views. Leaving via the menu, restart or a share button saves the score under the trimmed typed
 * name first. Pausing also saves, but only while the panel mode is GAMEOVER. Builds that are
 * neither full nor Christmas edition may show one of two promo notifications, and some players are
 * offered the newsletter.
 */
package com.zendavel.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.GrubApplication;
import com.zendavel.Main;
import com.zendavel.Panel;
import com.zendavel.android.R;
import com.zendavel.interfaces.OnMenuSelectedListener;
import com.zendavel.interfaces.OnNewsletterSelectedListener;
import com.zendavel.interfaces.OnRestartSelectedListener;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.services.AnalyticsUtils;
import com.zendavel.utils.BuildSettingsManager;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.GameStats;
import com.zendavel.utils.MoneyManager;
import com.zendavel.utils.Share;
import com.zendavel.utils.SoundManager;
import com.zendavel.utils.ThemeArray;

import java.util.Random;

/**
 * Implements View.OnClickListener so the share buttons and notification buttons can all route to
 * the single onClick below.
 */
public class GameOver_F extends Fragment implements View.OnClickListener
{
	/**
	 * Score and high-score views; both are filled once in onActivityCreated.
	 */
	private TextView score;
	private TextView highscore;
	/**
	 * Restart button and its orientation image, stored so enableRestart and disableRestart can
	 * toggle them later. Both stay null until onActivityCreated runs.
	 */
	private Button GAMEOVER_restart;
	private ImageView GAMEOVER_restart_orientation;
	/**
	 * Name field read by getUsername for every score save.
	 */
	private EditText username_edit;

	// INTERFACES :
	private OnGameOverSaveScoreInDBListener mSaveScoreInDB;
	/**
	 * The listener fields in this group all end up holding the same host activity, cast in
	 * onAttach.
	 */
	private OnRestartSelectedListener mRestartSelectedListener;
	private OnMenuSelectedListener mMenuSelectedListener;
	private OnGameOverTwitterSelectedListener mTwitterSelectedListener;
	private OnGameOverThemesSelectedListener mThemesSelectedListener;
	private OnNewsletterSelectedListener mNewsletterSelectedListener;
	
	/**
	 * Stays null until onActivityCreated, so refreshMoneyCounter must not run before that.
	 */
	private TextView GAMEOVER_tv_money = null;
	
	// notification.
	private LinearLayout NOTIF_layout = null;
	/**
	 * Views of the buy-a-theme notification; its text comes from buildNotificationMessage.
	 */
	private TextView NOTIF_tv_text = null;
	private Button NOTIF_bt_close = null;
	private Button NOTIF_bt_shop = null;
	
	// notification for christmas
	private LinearLayout NOTIFXMAS_layout = null;
	/**
	 * Views of the Christmas-edition notification; the play button and the icon open the same
	 * store page.
	 */
	private Button NOTIFXMAS_bt_play = null;
	private Button NOTIFXMAS_bt_close = null;
	private ImageView NOTIFXMAS_iv_icon = null;

	/**
	 * Callback used to save the player's score in the database.
	 */
	public interface OnGameOverSaveScoreInDBListener {
		/**
		 * Receives the activity context and the trimmed name from getUsername; called before every
		 * navigation away from this screen.
		 */
		void onGameOverSaveScoreInDB(Context context, String username);
	}
	
	public interface OnGameOverTwitterSelectedListener {
		/**
		 * Called once a network connection is confirmed, after the score has been saved.
		 */
		void onGameOverTwitterSelected();
	}
	
	public interface OnGameOverThemesSelectedListener {
		/**
		 * Called from both the money counter and the notification shop button.
		 */
		void onGameOverThemesSelected();
	}
	
	
	/*** OVERRIDE ***/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.gameover, container, false);

	}

	/**
	 * Runs after onCreateView, so getView already returns the inflated gameover layout for every
	 * lookup below.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		TextView username_label = (TextView) getView().findViewById(R.id.username_label);
		// Labels and buttons on this screen are given the shared Main.typeface, so they all use
		// one font.
		username_label.setTypeface(Main.typeface);
		username_edit = (EditText) getView().findViewById(R.id.username);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity()); 
		// The name field is only prefilled when a name was saved before; otherwise it keeps the
		// layout's default text.
		if (pref.contains(GameStats.PLAYER_NAME)) {
			username_edit.setText(pref.getString(GameStats.PLAYER_NAME, GameStats.PLAYER_NAME_DEFAULT));
		}
		
		TextView score_label = (TextView) getView().findViewById(R.id.score_label);
		score_label.setTypeface(Main.typeface);
		score = (TextView) getView().findViewById(R.id.score);
		score.setTypeface(Main.typeface);
		TextView highscore_label = (TextView) getView().findViewById(R.id.highscore_label);
		highscore_label.setTypeface(Main.typeface);
		highscore = (TextView) getView().findViewById(R.id.highscore);
		highscore.setTypeface(Main.typeface);
		
		Button GAMEOVER_menu = (Button) getView().findViewById(R.id.GAMEOVER_menu);
		GAMEOVER_menu.setTypeface(Main.typeface);
		GAMEOVER_menu.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Saves the score before the host switches screens, so the name in the field is
        		// still readable.
        		mSaveScoreInDB.onGameOverSaveScoreInDB(getActivity(), getUsername());
        		mMenuSelectedListener.onMenuSelected();
        	}
        });
		
		GAMEOVER_restart = (Button) getView().findViewById(R.id.GAMEOVER_restart);
		GAMEOVER_restart.setTypeface(Main.typeface);
		GAMEOVER_restart.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		mSaveScoreInDB.onGameOverSaveScoreInDB(getActivity(), getUsername());
        		mRestartSelectedListener.onRestartSelected();    		
        		// After the host restarts, the music is switched to game mode and then played from
        		// the beginning.
        		SoundManager.getInstance().changeMode(SoundManager.MUSIC_MODE_GAME);
        		SoundManager.getInstance().playMusicFromStart();
        	}
        });
		
		GAMEOVER_restart_orientation = (ImageView) getView().findViewById(R.id.GAMEOVER_restart_orientation);
		
		
		Button GAMEOVER_facebook = (Button) getView().findViewById(R.id.GAMEOVER_facebook);
		// Per-build boolean resources decide each share button. When enabled it routes to this
		// fragment's onClick; otherwise GONE removes it so it takes no space in the layout.
		if (getResources().getBoolean(R.bool.share_facebook) == true) {
			GAMEOVER_facebook.setOnClickListener(this);
		} else {
			GAMEOVER_facebook.setVisibility(View.GONE);
		}
		Button GAMEOVER_twitter = (Button) getView().findViewById(R.id.GAMEOVER_twitter);
		if (getResources().getBoolean(R.bool.share_twitter) == true) {
			GAMEOVER_twitter.setOnClickListener(this);
		} else {
			GAMEOVER_twitter.setVisibility(View.GONE);
		}
		Button GAMEOVER_email = (Button) getView().findViewById(R.id.GAMEOVER_email);
		if (getResources().getBoolean(R.bool.share_email) == true) {
			GAMEOVER_email.setOnClickListener(this);
		} else {
			GAMEOVER_email.setVisibility(View.GONE);
		}

		// The current game's score comes from GameStats, while the high score is read from the
		// database.
		score.setText(String.valueOf(GameStats.getInstance().getScore()));
		highscore.setText(String.valueOf(DataBase.getInstance().getHighScore()));
		
		// check if christmas edition is in use with main package used.
		if (getResources().getBoolean(R.bool.christmas_version) == true) {
			{
				// The money counter is hidden for Christmas builds and full versions. INVISIBLE
				// keeps its space so the layout does not shift.
				LinearLayout ll = (LinearLayout)getView().findViewById(R.id.GAMEOVER_ll_money);
				ll.setVisibility(View.INVISIBLE);
			}
		}
		// check if full version is in use.
		if (BuildSettingsManager.getInstance().isFullVersion() == true) {
			{
				LinearLayout ll = (LinearLayout)getView().findViewById(R.id.GAMEOVER_ll_money);
				ll.setVisibility(View.INVISIBLE);
			}
		}
		
		// Get the money Text View
		GAMEOVER_tv_money = (TextView)getView().findViewById(R.id.GAMEOVER_tv_money);
		// Must be assigned before refreshMoneyCounter is called just below, which writes into this
		// view.
		GAMEOVER_tv_money.setTypeface(Main.typeface);
		
		// Refresh the money counter.
		refreshMoneyCounter();
		
		// Money button
		LinearLayout GAMEOVER_ll_money = (LinearLayout)getView().findViewById(R.id.GAMEOVER_ll_money);
		GAMEOVER_ll_money.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Logs an analytics event carrying the current theme id before asking the host to
        		// open the theme screen.
        		AnalyticsUtils.getInstance(getActivity()).trackEvent("PAUSE", "themes", "Theme: " + PreferencesManager.getInstance().getCurrentThemeId(), 0);
        		
        		mThemesSelectedListener.onGameOverThemesSelected();
        	}
        });
		
		// Buy a theme notification for main package
		NOTIF_layout = (LinearLayout)getView().findViewById(R.id.NOTIF_ll_layout);
		NOTIF_tv_text = (TextView)getView().findViewById(R.id.NOTIF_tv_text);
		NOTIF_tv_text.setTypeface(Main.typeface);
		// buildNotificationMessage already needs NOTIF_layout, which is why that view is looked up
		// just before this call.
		NOTIF_tv_text.setText(buildNotificationMessage());
		NOTIF_bt_shop = (Button)getView().findViewById(R.id.NOTIF_bt_shop);
		NOTIF_bt_shop.setTypeface(Main.typeface);
		NOTIF_bt_shop.setOnClickListener(this);
		NOTIF_bt_close = (Button)getView().findViewById(R.id.NOTIF_bt_close);
		NOTIF_bt_close.setOnClickListener(this);
		
		// notification for christmas.
		NOTIFXMAS_layout = (LinearLayout)getView().findViewById(R.id.NOTIFXMAS_ll_layout);
		NOTIFXMAS_bt_play = (Button)getView().findViewById(R.id.NOTIFXMAS_bt_play);
		NOTIFXMAS_bt_play.setTypeface(Main.typeface);
		NOTIFXMAS_bt_play.setOnClickListener(this);
		NOTIFXMAS_bt_close = (Button)getView().findViewById(R.id.NOTIFXMAS_bt_close);
		NOTIFXMAS_bt_close.setTypeface(Main.typeface);
		NOTIFXMAS_bt_close.setOnClickListener(this);
		NOTIFXMAS_iv_icon = (ImageView)getView().findViewById(R.id.NOTIFXMAS_iv_icon);
		NOTIFXMAS_iv_icon.setOnClickListener(this);
		
		// default status, no show.
		NOTIF_layout.setVisibility(View.INVISIBLE);
		// Both notifications start hidden; the block below makes at most one of them visible.
		NOTIFXMAS_layout.setVisibility(View.INVISIBLE);
		
		// Only builds that are neither full nor Christmas edition show notifications. A negative
		// gallery id means no locked theme remains, so only the Christmas promo is offered.
		if(BuildSettingsManager.getInstance().isFullVersion() == false && BuildSettingsManager.getInstance().isChristmasEdition() == false){
			// If no locked theme left, display the christmas edition notification.
			if (ThemeArray.getInstance().getRandomLockedLevelGalleryId() < 0) {
				NOTIFXMAS_layout.setVisibility(View.VISIBLE);
			}
			else{
				// randomly alternate between showing notif for lockedTheme or christmas edition.
				Random rand = new Random();
				// Seeding with the current time gives a different choice on each game over.
				rand.setSeed(System.currentTimeMillis());
				// nextInt(2) returns 0 or 1, so each notification has an even chance of being
				// shown.
				int randomChristmasOrBuy = rand.nextInt(2); // Random integers : 0, 1

				if (randomChristmasOrBuy == 0) {
					// show the buy locked theme notification.
					NOTIF_layout.setVisibility(View.VISIBLE);
				} else if (randomChristmasOrBuy == 1) {
					// show the christmas edition notification.
					NOTIFXMAS_layout.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Runs last so the newsletter prompt can appear on top of a fully wired screen.
		launchNewsletterScreen();
	}

	/**
	 * Dispatches on the clicked view's id; any id not listed here is ignored.
	 */
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.NOTIF_bt_shop) {
			// Opens the theme screen through the same listener the money counter uses.
			mThemesSelectedListener.onGameOverThemesSelected();
		
		} else if (id == R.id.NOTIF_bt_close) {
			NOTIF_layout.setVisibility(View.INVISIBLE);
		
		} else if (id == R.id.GAMEOVER_facebook) {

			// getActiveNetworkInfo returns null when no network is active. In that case, or when
			// the network is not connected or connecting, a toast asks the user to check their
			// connection and nothing is shared.
			ConnectivityManager cm = (ConnectivityManager) GrubApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// if wifi is switch on or 3/4G
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {

				AnalyticsUtils.getInstance(getActivity()).trackPageView("/GAMEOVER/facebook");
				mSaveScoreInDB.onGameOverSaveScoreInDB(getActivity(), getUsername());
				// The score is saved before sharing, matching the menu and restart paths.
				Share.facebookCurrentScore(getActivity());

			} else {
				Toast.makeText(GrubApplication.CONTEXT, R.string.msg_check_internet_connection, Toast.LENGTH_LONG).show();
			}
		
		} else if (id == R.id.GAMEOVER_twitter) {
			
			ConnectivityManager cm = (ConnectivityManager) GrubApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// if wifi is switch on or 3/4G
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {

				AnalyticsUtils.getInstance(getActivity()).trackPageView("/GAMEOVER/twitter");
				mSaveScoreInDB.onGameOverSaveScoreInDB(getActivity(), getUsername());
				// Twitter sharing is handed to the host activity, while Facebook and email go
				// straight through Share.
				mTwitterSelectedListener.onGameOverTwitterSelected();
			
			} else {
				Toast.makeText(GrubApplication.CONTEXT, R.string.msg_check_internet_connection, Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.GAMEOVER_email) {
			
			ConnectivityManager cm = (ConnectivityManager) GrubApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// if wifi is switch on or 3/4G
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {

				AnalyticsUtils.getInstance(getActivity()).trackPageView("/GAMEOVER/mail");
				mSaveScoreInDB.onGameOverSaveScoreInDB(getActivity(), getUsername());
				Share.emailCurrentScore(getActivity());
			
			} else {
				Toast.makeText(GrubApplication.CONTEXT, R.string.msg_check_internet_connection, Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.NOTIFXMAS_bt_play) {
			// go to play.google.com
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the Christmas edition's store listing via an ACTION_VIEW intent with a market
			// URI.
			intent.setData(Uri.parse("market://details?id=com.zendavel.androidchristmas"));
			startActivity(intent);
		
		}else if (id == R.id.NOTIFXMAS_iv_icon) {
			// go to play.google.com
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The icon behaves exactly like the play button.
			intent.setData(Uri.parse("market://details?id=com.zendavel.androidchristmas"));
			startActivity(intent);
		
		} else if (id == R.id.NOTIFXMAS_bt_close) {
			// Close buttons only hide their own notification; they do not change what the next
			// game over shows.
			NOTIFXMAS_layout.setVisibility(View.INVISIBLE);
			
		} 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves on pause only while the shared panel is still in GAMEOVER mode.
		if (Main.p.MODE == Panel.MODE_TYPE.GAMEOVER) {
			mSaveScoreInDB.onGameOverSaveScoreInDB(getActivity(), getUsername());
		}
	}

	
	/*** PUBLIC METHODS ***/
	
	public void enableRestart() {
		// The restart button is only set in onActivityCreated, so calls made before that do
		// nothing.
		if (GAMEOVER_restart != null) {
			GAMEOVER_restart.setEnabled(true);
			// Hides the orientation hint and restores white text, undoing disableRestart.
			GAMEOVER_restart_orientation.setVisibility(View.INVISIBLE);
			GAMEOVER_restart.setTextColor(GAMEOVER_restart.getResources().getColor(
					android.R.color.white));
		}
	}

	/** used for portrait mode, no restart allowed **/
	public void disableRestart() {
		if (GAMEOVER_restart != null) {
			// The button stays in place but cannot be clicked. Its text turns transparent and the
			// orientation image is shown over it.
			GAMEOVER_restart_orientation.setImageResource(R.drawable.btnorientation);
			GAMEOVER_restart.setEnabled(false);
			GAMEOVER_restart_orientation.setVisibility(View.VISIBLE);
			GAMEOVER_restart.setTextColor(GAMEOVER_restart.getResources().getColor(
					android.R.color.transparent));
		}
	}

	
	/*** PRIVATE METHODS ***/
	
	private String getUsername() {
		// Leading and trailing spaces are dropped, so "  abc  " is saved as "abc".
		return username_edit.getEditableText().toString().trim();
	}
	
	/**
	 * Refresh the money counter on the screen.
	 */
	public void refreshMoneyCounter(){
		
		// Concatenating with an empty string turns the amount into decimal text, for example 42
		// becomes "42".
		GAMEOVER_tv_money.setText("" + MoneyManager.getInstance().getMoneyAmount());
	}
	
	/**
	 * Build the string for the notification message.
	 */
	private String buildNotificationMessage(){
		
		// Stays empty when no locked theme exists.
		String notification = "";
		
		// ask for a random theme Id in the bundle gallery.
		int idThemeToDownload = ThemeArray.getInstance().getRandomLockedLevelGalleryId();
		
		// return -1 if no locked theme !
		if (idThemeToDownload < 0) {
			// With no locked theme, the buy notification is hidden and the empty string is
			// returned.
			NOTIF_layout.setVisibility(View.INVISIBLE);
		}
		else{
			// Display a notification with the name of the theme if player can have it.
			String drawnameTheme = DataBase.getInstance().getThemeDrawableFromGalleryId(idThemeToDownload);
			// The drawable name and the price are both looked up by the same gallery id picked
			// above.
			int priceTheme = DataBase.getInstance().getThemePrice(idThemeToDownload);

			// With 30 apples and a price of 50, the first message is used with a shortfall of "20"
			// and the theme name. With 50 or more apples, the unlock message is used instead.
			if (MoneyManager.getInstance().getMoneyAmount() < priceTheme){
				// notify that player needs x more apples
				notification = String.format(getResources().getString(R.string.you_need_X_apples_to_unlock_the_Y_theme), 
						Integer.valueOf(priceTheme - MoneyManager.getInstance().getMoneyAmount()).toString(), drawnameTheme);
			}
			else{
				// notify that player can unlock theme X
				notification = String.format(getResources().getString(R.string.you_can_unlock_the_X_theme), drawnameTheme);
			}
		}		

		// Returned text goes straight into NOTIF_tv_text; an empty string leaves the notification
		// blank.
		return notification;
	}
	
	/**
	 * This method asks the user if he has to subscribe to the newsletter mailing list
	 */
	private void launchNewsletterScreen(){
		// The prompt is considered only for players who have not subscribed and who have played at
		// least 15 games.
		if(PreferencesManager.getInstance().getNewsletterSubscribed() == false &&
				DataBase.getInstance().getTotalGamesPlayed() >= 15){
			Random rand = new Random();
			// nextInt(20) yields 0 to 19, so the prompt opens on roughly one in twenty eligible
			// game overs.
			int i = rand.nextInt(20);
			if (i==0){
				mNewsletterSelectedListener.onNewsletterSelected();
			}
		}
	}

	
	/*** INTERFACE POINTERS ***/
	
	@Override
	public void onAttach(Activity activity) {
		// onAttach runs before onActivityCreated, so every listener is set before any view handler
		// can use it.
		super.onAttach(activity);
		
		// The host activity must implement all six interfaces; the first failing cast aborts the
		// rest.
		try {
            mSaveScoreInDB = (OnGameOverSaveScoreInDBListener) activity;
            mMenuSelectedListener = (OnMenuSelectedListener) activity;
            mRestartSelectedListener = (OnRestartSelectedListener) activity;
            mTwitterSelectedListener = (OnGameOverTwitterSelectedListener) activity;
            mThemesSelectedListener = (OnGameOverThemesSelectedListener) activity;
            mNewsletterSelectedListener = (OnNewsletterSelectedListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming every required interface, so a misconfigured host
            // fails as soon as the fragment attaches.
            throw new ClassCastException(activity.toString()
                    + " must implement OnGameOverSaveScoreInDBListener, " + 
                    "OnMenuSelectedListener, " +
                    "OnRestartSelectedListener, " +
                    "OnGameOverTwitterSelectedListener, " +
                    "OnGameOverThemesSelectedListener, " +
                    "OnNewsletterSelectedListener");
        }

	}
}
