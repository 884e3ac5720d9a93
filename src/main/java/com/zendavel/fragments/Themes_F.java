/*
 * Lists the themes held by ThemeArray and lets the player choose one or buy one. ThemesAdapter
 * draws each row from the theme's drawable name, the stored current theme id and the price from
 * DataBase. A tap goes to onThemeSelected. An unlocked theme goes straight to setCurrentTheme. A
 * locked one first has its price taken from MoneyManager and is unlocked in DataBase.
 * setCurrentTheme then stores the choice, reloads the panel and the sounds, and redraws the list
 * so the status labels follow. getCurrentDrawableId is a static lookup of drawables for the
 * current theme.
 */
package com.zendavel.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.GrubApplication;
import com.zendavel.Main;
import com.zendavel.android.R;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.services.AnalyticsUtils;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.HapticManager;
import com.zendavel.utils.MoneyManager;
import com.zendavel.utils.SoundManager;
import com.zendavel.utils.Theme;
import com.zendavel.utils.ThemeArray;

/**
 * Themes screen: the themes of this build, each unlocked or locked with its price. A tap on an
 * unlocked theme chooses it; a tap on a locked one buys it with apples when there are enough.
 * The host activity must implement OnThemesGetApplesSelectedListener.
 */
public class Themes_F extends Fragment {

	/**
	 * Set in onAttach; the get-apples button forwards to it.
	 */
	private OnThemesGetApplesSelectedListener mGetApplesSelectedListener;

	private LinearLayout layout;
	/**
	 * Null until onActivityCreated, and refreshMoneyCounter depends on it.
	 */
	private TextView THEMES_tv_money = null;
	/**
	 * Kept so that setCurrentTheme can redraw the rows.
	 */
	private ThemesAdapter mAdapter = null;

	/* Container Activity must implement this interface */
	public interface OnThemesGetApplesSelectedListener {
		public void onThemesGetApplesSelected();
	}

	/**
	 * The drawable named prefix plus the current theme's drawable name, e.g. "wallpaper_classic2";
	 * 0 when there is none.
	 */
	public static int getCurrentDrawableId(Context context, String prefix) {
		return context.getResources().getIdentifier(prefix + PreferencesManager.getInstance().getCurrentThemeName(), "drawable", context.getPackageName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		layout = (LinearLayout)inflater.inflate(R.layout.themes, container, false);

		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AnalyticsUtils.getInstance(getActivity()).trackPageView("/THEMES");

		TextView THEMES_title = (TextView)layout.findViewById(R.id.THEMES_title);
		THEMES_title.setTypeface(Main.typeface);

		THEMES_tv_money = (TextView)layout.findViewById(R.id.THEMES_tv_money);
		THEMES_tv_money.setTypeface(Main.typeface);
		// The counter is filled at once, so it shows the balance on entry.
		refreshMoneyCounter();

		ListView THEMES_list = (ListView)layout.findViewById(R.id.THEMES_list);
		mAdapter = new ThemesAdapter();
		THEMES_list.setAdapter(mAdapter);

		THEMES_list.setOnItemClickListener(new OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The list position indexes ThemeArray directly, in the same order that the adapter's
			// getItem uses.
			onThemeSelected(ThemeArray.getInstance().themes.get(position));

		  }
		});

		Button THEMES_getapples = (Button)layout.findViewById(R.id.THEMES_getapples);
		THEMES_getapples.setTypeface(Main.typeface);

		THEMES_getapples.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {

			mGetApplesSelectedListener.onThemesGetApplesSelected();

		  }
		});

		Button THEMES_back = (Button)layout.findViewById(R.id.THEMES_back);
		THEMES_back.setTypeface(Main.typeface);

		THEMES_back.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {

			HapticManager.getInstance().play(0);

			// Back goes to the menu through onMenuSelected, not to whichever screen came before.
			Main.instance.onMenuSelected();

		  }
		});
	}

	/**
	 * A locked theme is unlocked only by paying its price in apples; with too few apples the
	 * missing amount is shown and nothing changes.
	 */
	private void onThemeSelected(Theme theme) {

		if (theme.isUnlocked()) {
			setCurrentTheme(theme);
		}
		else {
			// Prices and unlocks are keyed by gallery_id, while preferences, analytics and the
			// current-theme check use db_id.
			int price = DataBase.getInstance().getThemePrice(theme.gallery_id);
			int money = MoneyManager.getInstance().getMoneyAmount();

			// For example, with a price of 50 and a balance of 50, the theme is bought and 0
			// apples remain. With a balance of 30, the toast says that 20 more apples are needed.
			if (money >= price) {
				// Apples are taken before the unlock is stored. The counter is then read again
				// from MoneyManager.
				MoneyManager.getInstance().removeMoney(price);
				DataBase.getInstance().unlockTheme(theme.gallery_id);

				AnalyticsUtils.getInstance(getActivity()).trackEvent("THEMES", "unlock", "Theme: " + theme.db_id, price);

				refreshMoneyCounter();
				setCurrentTheme(theme);
			}
			else {
				// The toast names the theme by its drawable_name, the same text its row shows.
				Toast.makeText(GrubApplication.CONTEXT, String.format(getResources().getString(R.string.you_need_X_apples_to_unlock_the_Y_theme),
						Integer.valueOf(price - money).toString(), theme.drawable_name), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Stores the theme, then reloads the panel's graphics and the sounds (music and wave sound
	 * follow the theme).
	 */
	private void setCurrentTheme(Theme theme) {

		AnalyticsUtils.getInstance(getActivity()).trackEvent("THEMES", "choose", "Theme: " + theme.db_id, 0);

		// The new id is stored before the panel and the sounds are reloaded.
		PreferencesManager.getInstance().setTheme(theme.db_id);
		Main.p.reloadCurrentTheme();

		SoundManager.getInstance().unloadResources();
		SoundManager.getInstance().loadResources();

		// Redraws the rows, so the current label moves and a theme just bought no longer shows a
		// price.
		mAdapter.notifyDataSetChanged();
	}

	public void refreshMoneyCounter(){

		// The empty-string concatenation keeps setText from reading the int as a resource id.
		THEMES_tv_money.setText("" + MoneyManager.getInstance().getMoneyAmount());
	}

	/**
	 * One row per theme of ThemeArray: its wallpaper, its name and whether it is the current one,
	 * unlocked, or locked with its price.
	 */
	private class ThemesAdapter extends BaseAdapter {

		public int getCount() {
			return ThemeArray.getInstance().themes.size();
		}

		public Object getItem(int position) {
			return ThemeArray.getInstance().themes.get(position);
		}

		public long getItemId(int position) {
			// The id is just the position, matching getItem and the click handler.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused. Every view in the row is set below, so no image or text
			// from an earlier theme remains.
			if (convertView == null)
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.themes_item, parent, false);

			Theme theme = ThemeArray.getInstance().themes.get(position);

			ImageView THEMES_item_image = (ImageView)convertView.findViewById(R.id.THEMES_item_image);
			// Uses the same name lookup as getCurrentDrawableId with the wallpaper_ prefix, but
			// for this row's theme rather than the current one.
			THEMES_item_image.setImageResource(parent.getResources().getIdentifier("wallpaper_" + theme.drawable_name, "drawable", parent.getContext().getPackageName()));

			TextView THEMES_item_name = (TextView)convertView.findViewById(R.id.THEMES_item_name);
			THEMES_item_name.setTypeface(Main.typeface);
			THEMES_item_name.setText(theme.drawable_name);

			TextView THEMES_item_status = (TextView)convertView.findViewById(R.id.THEMES_item_status);
			THEMES_item_status.setTypeface(Main.typeface);

			// The current theme is tested first, so it is labelled current even though it is also
			// unlocked.
			if (theme.db_id == PreferencesManager.getInstance().getCurrentThemeId())
				THEMES_item_status.setText(R.string.themes_current);
			else if (theme.isUnlocked())
				THEMES_item_status.setText(R.string.themes_unlocked);
			else
				THEMES_item_status.setText(parent.getResources().getString(R.string.themes_locked_x, DataBase.getInstance().getThemePrice(theme.gallery_id)));

			return convertView;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mGetApplesSelectedListener = (OnThemesGetApplesSelectedListener) activity;

		} catch (ClassCastException e) {
			// Fails when the fragment is attached, not later on the first tap of the get-apples
			// button.
			throw new ClassCastException(activity.toString() + " must implement OnThemesGetApplesSelectedListener");
		}
	}
}
