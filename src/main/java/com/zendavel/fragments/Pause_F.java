/*
 * Pause screen shown over a running game: it wires the resume, restart, menu and options buttons
 * to callbacks on the host activity, shows the player's money total, and may show at most one of
 * three promotional panels. Every callback field is filled in onAttach by casting the activity, so
 * each click handler relies on onAttach having run first. onCreateView inflates and keeps the root
 * layout. onActivityCreated then looks up views in it, attaches handlers and picks which panel to
 * show from the build type, newsletter status and whether any theme is still locked. The host can
 * later toggle the resume and restart buttons and refresh the money text through the public
 * methods.
 */
package com.zendavel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.Main;
import com.zendavel.android.R;
import com.zendavel.interfaces.OnMenuSelectedListener;
import com.zendavel.interfaces.OnNewsletterSelectedListener;
import com.zendavel.interfaces.OnOptionsSelectedListener;
import com.zendavel.interfaces.OnRestartSelectedListener;
import com.zendavel.interfaces.OnResumeSelectedListener;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.services.AnalyticsUtils;
import com.zendavel.utils.BuildSettingsManager;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.MoneyManager;
import com.zendavel.utils.ThemeArray;

import java.util.Random;

/**
 * Implements OnClickListener itself so the seven notification controls share one dispatch in
 * onClick, keyed on view id, while the main buttons use their own anonymous listeners.
 */
public class Pause_F extends Fragment implements OnClickListener {
	
	/**
	 * Kept as fields, not locals, because enableButtons and disableButtons change them after
	 * setup; they stay null until onActivityCreated runs.
	 */
	private Button PAUSE_resume	= null;
	private Button PAUSE_restart	= null;	
	/**
	 * Updated by refreshMoneyCounter; null until onActivityCreated looks it up.
	 */
	private TextView PAUSE_tv_money	= null;
	
	// Locked theme notification
	private LinearLayout NOTIF_layout	= null;
	private TextView NOTIF_tv_text		= null;
	private Button NOTIF_bt_close		= null;
	private Button NOTIF_bt_shop		= null;
	
	// Newsletter notification
	private FrameLayout NEWSNOTIF_ll_layout	= null;
	private TextView NEWSNOTIF_tv_text		= null;
	private Button NEWSNOTIF_bt_newsletter	= null;
	private Button NEWSNOTIF_bt_close		= null;
	
	// Christmas edition notification
	private LinearLayout NOTIFXMAS_layout	= null;
	private Button NOTIFXMAS_bt_play	= null;
	private Button NOTIFXMAS_bt_close	= null;
	private ImageView NOTIFXMAS_iv_icon	= null;
		
	/**
	 * All six listeners point at the same host activity, cast in onAttach.
	 */
	private OnMenuSelectedListener		mMenuSelectedListener;
	private OnResumeSelectedListener	mResumeSelectedListener;
	private OnRestartSelectedListener	mRestartSelectedListener;
	private OnOptionsSelectedListener	mOptionsSelectedListener;
	private OnNewsletterSelectedListener mNewsletterSelectedListener;
	private OnPauseThemesSelectedListener	mThemesSelectedListener;
	
	/* Container Activity must implement this interface */
	public interface OnPauseThemesSelectedListener {
		/**
		 * Called both when the player taps the money counter and when the shop button of the
		 * locked-theme panel is tapped.
		 */
		public void onPauseThemesSelected();
	}
	

	/**
	 * Root view kept from onCreateView so onActivityCreated can find its children; the later
	 * lookups through getView() reach the same view.
	 */
	private RelativeLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container itself.
    	layout = (RelativeLayout)inflater.inflate(R.layout.pause, container, false);
    	
    	return layout;
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		
		// Runs after onCreateView, so layout is already set here.
		PAUSE_resume = (Button)layout.findViewById(R.id.PAUSE_resume);
		PAUSE_resume.setTypeface(Main.typeface);
		
		PAUSE_resume.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {

			// Resume, restart and menu each log an event whose label is "Theme: " plus the current
			// theme id before handing control to the host; options is the only main button that
			// logs nothing.
			AnalyticsUtils.getInstance(getActivity()).trackEvent("INGAME", "resume", "Theme: " + PreferencesManager.getInstance().getCurrentThemeId(), 0);
			
			mResumeSelectedListener.onResumeSelected();
		  	
		  }
		});

		PAUSE_restart = (Button)layout.findViewById(R.id.PAUSE_restart);
		PAUSE_restart.setTypeface(Main.typeface);
		
		PAUSE_restart.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {
			  
			AnalyticsUtils.getInstance(getActivity()).trackEvent("INGAME", "restartGame", "Theme: " + PreferencesManager.getInstance().getCurrentThemeId(), 0);
				
			mRestartSelectedListener.onRestartSelected();

		  }
		});
			
		Button PAUSE_menu = (Button)layout.findViewById(R.id.PAUSE_menu);
		PAUSE_menu.setTypeface(Main.typeface);
		
		PAUSE_menu.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {
			  
			AnalyticsUtils.getInstance(getActivity()).trackEvent("INGAME", "abort", "Theme: " + PreferencesManager.getInstance().getCurrentThemeId(), 0);
				
			mMenuSelectedListener.onMenuSelected();
		  	
		  }
		});
		
		Button PAUSE_options = (Button)layout.findViewById(R.id.PAUSE_options);
		PAUSE_options.setTypeface(Main.typeface);
		
		PAUSE_options.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {
			  
			mOptionsSelectedListener.onOptionsSelected();
		  	
		  }
		});
		
		// Christmas version: hide the money counter
		if(getResources().getBoolean(R.bool.christmas_version))
			((LinearLayout)layout.findViewById(R.id.PAUSE_ll_money)).setVisibility(View.INVISIBLE);
		
		// Full version: hide the money counter
		if(BuildSettingsManager.getInstance().isFullVersion())
			((LinearLayout)layout.findViewById(R.id.PAUSE_ll_money)).setVisibility(View.INVISIBLE);
		
		// The money row is hidden with INVISIBLE rather than GONE, so it keeps its space and the
		// other views do not shift; the counter text is still filled in either way.
		PAUSE_tv_money = (TextView)layout.findViewById(R.id.PAUSE_tv_money);
		PAUSE_tv_money.setTypeface(Main.typeface);
		// refreshMoneyCounter needs PAUSE_tv_money, so it may only run after the lookup just
		// above.
		refreshMoneyCounter();
		
		LinearLayout PAUSE_ll_money = (LinearLayout)layout.findViewById(R.id.PAUSE_ll_money);
		
		PAUSE_ll_money.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {
			  
			  // getActivity() returns null once the fragment is detached, so a tap then is ignored
			  // instead of reaching the analytics helper and the host.
			  Activity a = getActivity();
			  if(a != null){
				  
				  AnalyticsUtils.getInstance(a).trackEvent("PAUSE", "themes", "Theme: " + PreferencesManager.getInstance().getCurrentThemeId(), 0);
						
				  mThemesSelectedListener.onPauseThemesSelected();

			  }
		  	
		  }
		});

        // Locked theme notification
        NOTIF_layout = (LinearLayout)getView().findViewById(R.id.NOTIF_ll_layout);
        NOTIF_tv_text = (TextView)getView().findViewById(R.id.NOTIF_tv_text);
        NOTIF_tv_text.setTypeface(Main.typeface);
        // buildNotificationMessage may hide NOTIF_layout when no theme is locked, so NOTIF_layout
        // has to be looked up before this call; in that case the text set here is empty.
        NOTIF_tv_text.setText(buildNotificationMessage());

        NOTIF_bt_shop = (Button)getView().findViewById(R.id.NOTIF_bt_shop);
        NOTIF_bt_shop.setTypeface(Main.typeface);
        NOTIF_bt_shop.setOnClickListener(this);

        NOTIF_bt_close = (Button)getView().findViewById(R.id.NOTIF_bt_close);
        NOTIF_bt_close.setOnClickListener(this);
		
		// Newsletter notification
        NEWSNOTIF_ll_layout = (FrameLayout)getView().findViewById(R.id.NEWSNOTIF_ll_layout);

        NEWSNOTIF_tv_text = (TextView)getView().findViewById(R.id.NEWSNOTIF_tv_text);
		NEWSNOTIF_tv_text.setTypeface(Main.typeface);
		
		NEWSNOTIF_bt_newsletter = (Button)getView().findViewById(R.id.NEWSNOTIF_bt_newsletter);
		NEWSNOTIF_bt_newsletter.setTypeface(Main.typeface);
		NEWSNOTIF_bt_newsletter.setOnClickListener(this);
		
		NEWSNOTIF_bt_close = (Button)getView().findViewById(R.id.NEWSNOTIF_bt_close);
		NEWSNOTIF_bt_close.setTypeface(Main.typeface);
		NEWSNOTIF_bt_close.setOnClickListener(this);
		
		// Christmas edition notification
        NOTIFXMAS_layout = (LinearLayout)getView().findViewById(R.id.NOTIFXMAS_ll_layout);
        
        NOTIFXMAS_bt_play = (Button)getView().findViewById(R.id.NOTIFXMAS_bt_play);
        NOTIFXMAS_bt_play.setTypeface(Main.typeface);
        NOTIFXMAS_bt_play.setOnClickListener(this);
        
        NOTIFXMAS_bt_close = (Button)getView().findViewById(R.id.NOTIFXMAS_bt_close);
        NOTIFXMAS_bt_close.setTypeface(Main.typeface);
        NOTIFXMAS_bt_close.setOnClickListener(this);
        
        NOTIFXMAS_iv_icon = (ImageView)getView().findViewById(R.id.NOTIFXMAS_iv_icon);
        // The icon and the play button lead to the same store page in onClick.
        NOTIFXMAS_iv_icon.setOnClickListener(this);


		// By default, all notifications are invisible
		NEWSNOTIF_ll_layout.setVisibility(View.INVISIBLE);
		// Every panel starts hidden and the branches below make at most one visible, so the
		// earlier visibility change in buildNotificationMessage does not affect the outcome.
		NOTIF_layout.setVisibility(View.INVISIBLE);
		NOTIFXMAS_layout.setVisibility(View.INVISIBLE);
		
		
		// Full version shows no notification
		if(!BuildSettingsManager.getInstance().isFullVersion()){


			// Newsletter subscribed
			if(PreferencesManager.getInstance().getNewsletterSubscribed()){
	
	
				// Display either the IN GAME Purchase or the Christmas version info
				if(!BuildSettingsManager.getInstance().isChristmasEdition()){
	
					// Reached only for a subscribed player outside the Christmas edition; a
					// subscribed player in the Christmas edition gets no panel. A negative id
					// means no theme is still locked, so the Christmas panel is the only one left
					// to offer.
					if(ThemeArray.getInstance().getRandomLockedLevelGalleryId() < 0){
						NOTIFXMAS_layout.setVisibility(View.VISIBLE);
					}
					else{
						// Choose at random between the two options
						Random rand = new Random();
						rand.setSeed(System.currentTimeMillis());
	
						// nextInt(2) yields only 0 or 1, so one of the two panels is always shown;
						// for example 0 shows the locked-theme panel.
						int i = rand.nextInt(2);
	
						if(i == 0)						
							NOTIF_layout.setVisibility(View.VISIBLE);
						else if(i == 1)
							NOTIFXMAS_layout.setVisibility(View.VISIBLE);
					}
	
				}
			}
			// Newsletter not subscribed
			else{
	
				// For a player without a newsletter subscription, the Christmas edition only ever
				// shows the newsletter panel.
				if(BuildSettingsManager.getInstance().isChristmasEdition()){
					NEWSNOTIF_ll_layout.setVisibility(View.VISIBLE);
				}
				else{
	
					// No locked theme left: choose at random between the newsletter and Christmas notifications
					if(ThemeArray.getInstance().getRandomLockedLevelGalleryId() < 0){
						
						Random rand = new Random();
						rand.setSeed(System.currentTimeMillis());
	
						// With no locked theme left the choice is between the newsletter and
						// Christmas panels, with even odds.
						int i = rand.nextInt(2);
						if(i == 0)
							NEWSNOTIF_ll_layout.setVisibility(View.VISIBLE);
						else if(i == 1)
							NOTIFXMAS_layout.setVisibility(View.VISIBLE);
	
					}
					// Else, choose at random between the three notifications
					else{
						Random rand = new Random();
						rand.setSeed(System.currentTimeMillis());
	
						// nextInt(3) gives 0, 1 or 2, so each of the three panels has one chance
						// in three of being shown.
						int i = rand.nextInt(3);
	
						if(i == 0)
							NEWSNOTIF_ll_layout.setVisibility(View.VISIBLE);
						else if(i == 1)
							NOTIFXMAS_layout.setVisibility(View.VISIBLE);
						else if(i == 2)
							NOTIF_layout.setVisibility(View.VISIBLE);
	
					}
				}
	
			}
		}
    }
	
    public void onClick(View v) {
		// Only views registered with this fragment as their listener reach here; an id not matched
		// below does nothing.
		int id = v.getId();

		if(id == R.id.NOTIF_bt_shop){

			// Both this button and the money counter route to the host's themes screen; the panel
			// itself stays visible.
			mThemesSelectedListener.onPauseThemesSelected();
		}
		else if(id == R.id.NOTIF_bt_close){
			// Close buttons only hide their panel for this view; nothing is stored, so the next
			// onActivityCreated may show it again.
			NOTIF_layout.setVisibility(View.INVISIBLE);
		}
		else if(id == R.id.NEWSNOTIF_bt_close){
			NEWSNOTIF_ll_layout.setVisibility(View.INVISIBLE);
		}
		else if(id == R.id.NEWSNOTIF_bt_newsletter){
			
			mNewsletterSelectedListener.onNewsletterSelected();
			
		}
		else if(id == R.id.NOTIFXMAS_bt_play){
			
			// ACTION_VIEW with a market: URI asks the system for an app that can show that store
			// page.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.zendavel.androidchristmas"));
			startActivity(intent);
			
		}
		else if(id == R.id.NOTIFXMAS_iv_icon){
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.zendavel.androidchristmas"));
			startActivity(intent);
			
		}
		else if(id == R.id.NOTIFXMAS_bt_close){
			NOTIFXMAS_layout.setVisibility(View.INVISIBLE);
		}

	}


	
	/**
	 * Undoes disableButtons: restores the resume label, removes its drawable (0 means none) and
	 * sets restart text back to plain white. The null checks let the host call either method
	 * before onActivityCreated has looked the buttons up, in which case nothing happens.
	 */
	public void enableButtons(){
		
		if(PAUSE_resume != null){
			PAUSE_resume.setEnabled(true);
			PAUSE_resume.setText(R.string.resume);
			PAUSE_resume.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		if(PAUSE_restart != null){
			PAUSE_restart.setEnabled(true);
			PAUSE_restart.setTextColor(Color.WHITE);
			}
	}
	
	/**
	 * Both buttons stop taking taps; resume swaps its label for the btnorientation drawable on its
	 * left, and restart text becomes white at alpha 0x99, about 60% opacity.
	 */
	public void disableButtons(){
		
		if(PAUSE_resume != null){
			PAUSE_resume.setEnabled(false);
			PAUSE_resume.setText("");
			PAUSE_resume.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnorientation, 0, 0, 0);
		}
		
		if(PAUSE_restart != null){
			PAUSE_restart.setEnabled(false);
			PAUSE_restart.setTextColor(0x99FFFFFF);
		}
		
	}
	
	/**
	 * Only valid after onActivityCreated, because unlike the two methods above it has no null
	 * check on PAUSE_tv_money; the amount becomes text through string concatenation.
	 */
	public void refreshMoneyCounter(){
		
		PAUSE_tv_money.setText("" + MoneyManager.getInstance().getMoneyAmount());
	}
	
	/**
	 * Builds the locked-theme panel text for one randomly picked locked theme, choosing between a
	 * shortfall message and a ready-to-unlock message.
	 */
	private String buildNotificationMessage(){
		String result = "";
		
		int levelGalleryId = ThemeArray.getInstance().getRandomLockedLevelGalleryId();
		
		
		// All levels are unlocked: no notif
		if(levelGalleryId < 0){
			NOTIF_layout.setVisibility(View.INVISIBLE);
		}
		else{
		
			// The value returned by getThemeDrawableFromGalleryId is what fills the theme-name
			// slot of both messages.
			String levelName = DataBase.getInstance().getThemeDrawableFromGalleryId(levelGalleryId);
			int levelPrice = DataBase.getInstance().getThemePrice(levelGalleryId);
			
			// Shortfall case: with a price of 500 and 320 held, the first format argument is
			// "180"; holding 500 or more uses the second message instead.
			if(MoneyManager.getInstance().getMoneyAmount() < levelPrice)
				result = String .format(getResources().getString(R.string.you_need_X_apples_to_unlock_the_Y_theme), Integer.valueOf(levelPrice - MoneyManager.getInstance().getMoneyAmount()).toString(), levelName);
			else
				result = String .format(getResources().getString(R.string.you_can_unlock_the_X_theme), levelName);
		}
		
		return result;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Each cast throws ClassCastException if the activity lacks that interface; the catch
			// rethrows one naming all six, so attaching to such an activity fails right away
			// rather than on the first click.
			mMenuSelectedListener		= (OnMenuSelectedListener) activity;
			mResumeSelectedListener		= (OnResumeSelectedListener) activity;
			mRestartSelectedListener	= (OnRestartSelectedListener) activity;
			mOptionsSelectedListener	= (OnOptionsSelectedListener) activity;
			mThemesSelectedListener		= (OnPauseThemesSelectedListener) activity;
			mNewsletterSelectedListener 		= (OnNewsletterSelectedListener) activity;
			
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()	+ " must implement OnMenuSelectedListener, " + "OnResumeSelectedListener, " + "OnRestartSelectedListener, "
														        + "OnOptionsSelectedListener, " + "OnNewsletterSelectedListener, " + "OnPauseThemeSelectedListener");
		}
	}
}
