/*
 * Options screen as a fragment: it inflates the options layout, persists an accelerometer
 * sensitivity chosen on a seek bar, toggles sound and music, opens credit links in a browser
 * chooser, and shows either a return-to-menu or a resume button. The host activity is cast to both
 * listener interfaces in onAttach, the view is inflated into mLayout in onCreateView, and
 * onActivityCreated then finds every child view through mLayout, so it relies on both earlier
 * callbacks having run. The screen shares static state with Main: its typeface, the live
 * accelerometerSensitivity it writes, and p.MODE_PREVIOUS, which it reads to pick the button.
 */
package com.zendavel.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendavel.Main;
import com.zendavel.Panel;
import com.zendavel.android.R;
import com.zendavel.interfaces.OnMenuSelectedListener;
import com.zendavel.interfaces.OnResumeSelectedListener;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.utils.HapticManager;
import com.zendavel.utils.Share;
import com.zendavel.utils.SoundManager;

/********************************************************************************************************************************************************************************
 * Options_F
 * 
 * View that contains most of the options available to the user, either from the main menu or from within a level
 ********************************************************************************************************************************************************************************/

public class Options_F extends Fragment {
	
	// Implemented interfaces
	private OnMenuSelectedListener 			mMenuSelectedListener;
	/**
	 * Both listeners are the host activity itself, assigned in onAttach; the click handlers call
	 * them without a null check.
	 */
	private OnResumeSelectedListener 		mResumeSelectedListener;
	
	// Layout variables
	private LinearLayout					mLayout;
	/**
	 * The conversions in onActivityCreated treat its progress as a 0 to 100 scale.
	 */
	private SeekBar 						mSeekBar;
	/**
	 * Only one of these two buttons is visible at a time; the choice is made at the end of
	 * onActivityCreated.
	 */
	private Button							mOPTIONS_menu;
	private Button							mOPTIONS_resume;
	
	// Misc
	private SharedPreferences				mSettings;
	
	/**
	 * Argument passed to HapticManager.play when the menu button is tapped.
	 */
	private static final int				sNbVibes = 0;

	// Persistent data
	public static final String 				PREFS_SENSITIVITY = "Sensitivity";
	public static final String 				PREFS_SOUNDENABLED = "SoundEnabled";
	public static final String 				PREFS_MUSICENABLED = "MusicEnabled";
	
	// Sensitivity related variables
	public static final float 				sensitivityMax = 7.0f;
	/**
	 * Progress 0 maps to sensitivityMin and progress 100 to sensitivityMax, so the default of 5.0
	 * sits halfway, at progress 50.
	 */
	public static final float 				sensitivityMin = 3.0f;	
	public static final float 				sensitivityDefault = 5.0f;
	
	public Options_F() {
		// Empty constructor is required for fragments
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is only used for layout parameters.
        mLayout = (LinearLayout) inflater.inflate(R.layout.options, container, false);
        return mLayout;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// At this point onCreateView has already filled mLayout, and getActivity() is available
		// for the preference lookup below.
		super.onActivityCreated(savedInstanceState);
		
		// Load persistent values
		mSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// Buttons init
		mOPTIONS_menu = (Button) mLayout.findViewById(R.id.OPTIONS_menu);
		mOPTIONS_menu.setTypeface(Main.typeface);
		mOPTIONS_menu.setOnClickListener(
			new OnClickListener() { 
				public void onClick(View view) {
					// Feedback is played before the listener runs, so it still happens if the host
					// switches screens in response.
					HapticManager.getInstance().play(sNbVibes);
					mMenuSelectedListener.onMenuSelected();
				}
        	}
		);
		
		mOPTIONS_resume = (Button) mLayout.findViewById(R.id.OPTIONS_resume);
		mOPTIONS_resume.setTypeface(Main.typeface);
		mOPTIONS_resume.setOnClickListener(
			new OnClickListener() { 
				public void onClick(View view) {
					// Unlike the menu button, resume plays no haptic feedback.
					mResumeSelectedListener.onResumeSelected();
				}
        	}
		);
		
		TextView OPTIONS_options = (TextView) mLayout.findViewById(R.id.OPTIONS_options);
		OPTIONS_options.setTypeface(Main.typeface);
		
		// Sensitivity
		TextView OPTIONS_sensitivity = (TextView) mLayout.findViewById(R.id.OPTIONS_sensitivity);
		OPTIONS_sensitivity.setTypeface(Main.typeface);
		
		mSeekBar = (SeekBar) mLayout.findViewById(R.id.OPTIONS_seekbar);
		// Converts the stored float to progress, e.g. a saved 6.0 gives 100 * (6 - 3) / (7 - 3) =
		// 75, and the default 5.0 gives 50.
		int savedSensitivity = Math.round(100 * (mSettings.getFloat(PREFS_SENSITIVITY, sensitivityDefault) - sensitivityMin) / (sensitivityMax - sensitivityMin));	
		// Progress is set before the listener is attached, so loading the saved value does not
		// trigger a write back to preferences.
		mSeekBar.setProgress(savedSensitivity);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Not interested by this event
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Not interested by this event
            }

            // fromUser is ignored, so any progress change, including one set from code once the
            // listener exists, updates and saves the sensitivity.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SharedPreferences.Editor PreferencesWriter = mSettings.edit();
                // Inverse of the load conversion, done in float arithmetic: progress 75 gives 75 *
                // 4 / 100 + 3 = 6.0.
                float sensitivity = progress * (sensitivityMax - sensitivityMin) / 100 + sensitivityMin;
                // The live value is updated so the game uses the new sensitivity at once, without
                // reading preferences again.
                Main.accelerometerSensitivity = sensitivity;
                PreferencesWriter.putFloat(PREFS_SENSITIVITY,sensitivity);
                // commit writes synchronously, so every step of a drag performs a preference
                // write.
                PreferencesWriter.commit();
            }
        });
		
		// Sounds & Music
		final ImageView OPTIONS_sounds_checkbox = (ImageView) mLayout.findViewById(R.id.OPTIONS_sounds_checkbox);
    	final ImageView OPTIONS_music_checkbox = (ImageView) mLayout.findViewById(R.id.OPTIONS_music_checkbox);
    	
    	// Sound and music flags come from the PreferencesManager singleton rather than from
    	// mSettings, so both toggles go through that class.
    	boolean soundEnabled = PreferencesManager.getInstance().isSoundEnabled();
        boolean musicEnabled = PreferencesManager.getInstance().isMusicEnabled();
        
        // Init
        if(soundEnabled)
        	OPTIONS_sounds_checkbox.setImageResource(R.drawable.btn_sound_on);
        else
        	OPTIONS_sounds_checkbox.setImageResource(R.drawable.btn_sound_off);
        
        if(musicEnabled)
        	OPTIONS_music_checkbox.setImageResource(R.drawable.btn_music_on);
        else
        	OPTIONS_music_checkbox.setImageResource(R.drawable.btn_music_off);
        
        OnClickListener soundListener = new OnClickListener()
        {
        	@Override
            public void onClick(View v)
            {
        		// The flag is flipped first and then read back, so the icon always reflects the
        		// state PreferencesManager now holds.
        		PreferencesManager.getInstance().switchSoundsEnabled();
        		if(PreferencesManager.getInstance().isSoundEnabled())
                	OPTIONS_sounds_checkbox.setImageResource(R.drawable.btn_sound_on);
                else
                	OPTIONS_sounds_checkbox.setImageResource(R.drawable.btn_sound_off);
        		
            }
        };
        
        OnClickListener musicListener = new OnClickListener()
        {
        	@Override
            public void onClick(View v)
            {
        		// Besides flipping the flag, the music toggle starts or pauses playback
        		// immediately, whereas the sound toggle only updates its icon.
        		PreferencesManager.getInstance().switchMusicEnabled();
        		if(PreferencesManager.getInstance().isMusicEnabled())
        		{
                	OPTIONS_music_checkbox.setImageResource(R.drawable.btn_music_on);
                	SoundManager.getInstance().playMusic();
        		}
                else
                {
                	OPTIONS_music_checkbox.setImageResource(R.drawable.btn_music_off);
                	SoundManager.getInstance().pauseMusic();
                }
            }
        };
        
        // The image views act as checkboxes: a tap flips the setting and swaps the drawable.
        OPTIONS_sounds_checkbox.setOnClickListener(soundListener);
        OPTIONS_music_checkbox.setOnClickListener(musicListener);
        
        // Credits
        TextView OPTIONS_credits = (TextView) mLayout.findViewById(R.id.OPTIONS_credits);
		OPTIONS_credits.setTypeface(Main.typeface);
		
		ImageView OPTIONS_laurel_img = (ImageView) mLayout.findViewById(R.id.OPTIONS_laurel_img);
        // Each credit entry uses one listener for both its image and its text; it reads the target
        // address from a string resource and asks Share.browser_intent to open it through a
        // chooser with the host activity.
        OnClickListener laurel_website = new OnClickListener() {
            @Override
            public void onClick(View v) {
            	String chooserTitle = getString(R.string.browser_chooser_instructions);
    			String url = getString(R.string.laurel_website);
    			Share.browser_intent(Options_F.this.getActivity(), url, chooserTitle);
            }
        };
		OPTIONS_laurel_img.setOnClickListener(laurel_website);
		
		TextView OPTIONS_laurel_txt = (TextView) mLayout.findViewById(R.id.OPTIONS_laurel_txt);
		OPTIONS_laurel_txt.setTypeface(Main.typeface);
		OPTIONS_laurel_txt.setOnClickListener(laurel_website);
		
		ImageView OPTIONS_pixowl_img = (ImageView) mLayout.findViewById(R.id.OPTIONS_pixowl_img);
        // Same pattern as the previous credit entry, with a different URL resource.
        OnClickListener pixowl_website = new OnClickListener() {
            @Override
            public void onClick(View v) {
            	String chooserTitle = getString(R.string.browser_chooser_instructions);
    			String url = getString(R.string.pixowl_website);
    			Share.browser_intent(Options_F.this.getActivity(), url, chooserTitle);
            }
        };
		OPTIONS_pixowl_img.setOnClickListener(pixowl_website);
		
		TextView OPTIONS_pixowl_txt = (TextView) mLayout.findViewById(R.id.OPTIONS_pixowl_txt);
		OPTIONS_pixowl_txt.setTypeface(Main.typeface);
		OPTIONS_pixowl_txt.setOnClickListener(pixowl_website);
		
		ImageView OPTIONS_julien_img = (ImageView) mLayout.findViewById(R.id.OPTIONS_julien_img);
        // Same pattern again; this entry's address comes from the android_website resource.
        OnClickListener julien_website = new OnClickListener() {
            @Override
            public void onClick(View v) {
            	String chooserTitle = getString(R.string.browser_chooser_instructions);
    			String url = getString(R.string.android_website);
    			Share.browser_intent(Options_F.this.getActivity(), url, chooserTitle);
            }
        };
		OPTIONS_julien_img.setOnClickListener(julien_website);
		
		TextView OPTIONS_julien_txt = (TextView) mLayout.findViewById(R.id.OPTIONS_julien_txt);
		OPTIONS_julien_txt.setTypeface(Main.typeface);
		OPTIONS_julien_txt.setOnClickListener(julien_website);
		
		ImageView OPTIONS_seb_img = (ImageView) mLayout.findViewById(R.id.OPTIONS_seb_img);
        // Same pattern, with its own URL resource.
        OnClickListener seb_website = new OnClickListener() {
            @Override
            public void onClick(View v) {
            	String chooserTitle = getString(R.string.browser_chooser_instructions);
    			String url = getString(R.string.seb_website);
    			Share.browser_intent(Options_F.this.getActivity(), url, chooserTitle);
            }
        };
		OPTIONS_seb_img.setOnClickListener(seb_website);
		
		TextView OPTIONS_seb_txt = (TextView) mLayout.findViewById(R.id.OPTIONS_seb_txt);
		OPTIONS_seb_txt.setTypeface(Main.typeface);
		OPTIONS_seb_txt.setOnClickListener(seb_website);
		
		ImageView OPTIONS_gaetan_img = (ImageView) mLayout.findViewById(R.id.OPTIONS_gaetan_img);
        // Same pattern for the last credit entry.
        OnClickListener gaetan_website = new OnClickListener() {
            @Override
            public void onClick(View v) {
            	String chooserTitle = getString(R.string.browser_chooser_instructions);
    			String url = getString(R.string.gaetan_website);
    			Share.browser_intent(Options_F.this.getActivity(), url, chooserTitle);
            }
        };
		OPTIONS_gaetan_img.setOnClickListener(gaetan_website);
		
		TextView OPTIONS_gaetan_txt = (TextView) mLayout.findViewById(R.id.OPTIONS_gaetan_txt);
		OPTIONS_gaetan_txt.setTypeface(Main.typeface);
		OPTIONS_gaetan_txt.setOnClickListener(gaetan_website);
		
		// Select the appropriate button depending on context
		if(Main.p.MODE_PREVIOUS == Panel.MODE_TYPE.MENU) {
			mOPTIONS_resume.setVisibility(View.GONE);
			mOPTIONS_menu.setVisibility(View.VISIBLE);
		} else {
			mOPTIONS_menu.setVisibility(View.GONE);
			mOPTIONS_resume.setVisibility(View.VISIBLE);
		}
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
        	// Both casts must succeed because the click handlers call these listeners directly; a
        	// host missing either interface fails here with a message naming both.
        	mMenuSelectedListener = (OnMenuSelectedListener) activity;
            mResumeSelectedListener = (OnResumeSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnMenuSelectedListener, OnResumeSelectedListener");
        }
    }

}
