/*
 * Keeps one lazily created list of the themes that this build activates, and lets callers find
 * themes by gallery_id or pick a random locked one. getInstance builds the object on its first
 * call, and the private constructor fills the list once. The two lookups then read that list; a
 * theme's position in the list is used as an index while picking a random locked theme.
 */
package com.zendavel.utils;

import java.util.ArrayList;
import java.util.Random;

public class ThemeArray {
	/**
	 * Null until the first getInstance call, which creates the object; every later call returns
	 * that same object.
	 */
	private static ThemeArray instance = null;
	/**
	 * Public and mutable; its order follows the checks in the constructor, and the random pick
	 * relies on positions in it.
	 */
	public ArrayList<Theme> themes = null;
	
	public static ThemeArray getInstance() {

		if(instance == null) {
			instance = new ThemeArray();
			
		}
		return instance;
		
	}	
	
	private ThemeArray() {
		
		/* Initialising themes array */ 
		themes = new ArrayList<Theme>();
		
		// A theme is added only when BuildSettingsManager reports it as activated, so the list can
		// hold fewer themes than there are theme constants, or none.
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_CLASSIC_2 ) )
			themes.add( new Theme( Theme.THEME_CLASSIC_2 ) );
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_DRAGON ) )
			themes.add( new Theme( Theme.THEME_DRAGON ) );		

		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_OCEAN ) )
			themes.add( new Theme( Theme.THEME_OCEAN ) );				
			
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_WINTER ) )
			themes.add( new Theme( Theme.THEME_WINTER ) );
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_DINOS ) )
			themes.add( new Theme( Theme.THEME_DINOS ) );	
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_GIRLY ) )
			themes.add( new Theme( Theme.THEME_GIRLY ) );	
			
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_RETRO ) )
			themes.add( new Theme( Theme.THEME_RETRO ) );
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_HALLOWEEN ) )
			themes.add( new Theme( Theme.THEME_HALLOWEEN ) );				
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_CERISE ) )
			themes.add( new Theme( Theme.THEME_CERISE ) );	
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_SUMMER ) )
			themes.add( new Theme( Theme.THEME_SUMMER ) );
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_AUTUMN ) )
			themes.add( new Theme( Theme.THEME_AUTUMN ) );
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_CLASSIC ) )
			themes.add( new Theme( Theme.THEME_CLASSIC ) );	
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_CHRISTMAS_1 ) )
			themes.add( new Theme( Theme.THEME_CHRISTMAS_1 ) );	
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( Theme.THEME_CHRISTMAS_2 ) )
			themes.add( new Theme( Theme.THEME_CHRISTMAS_2 ) );	
		
	}
	
	/**
	 * Collects the indexes of themes whose isUnlocked is false, picks one uniformly and returns
	 * that theme's gallery_id, or -1 when nothing is locked. For example, with locked themes at
	 * indexes 1 and 4, nextInt(2) returning 0 selects index 1.
	 */
	public int getRandomLockedLevelGalleryId () {
		ArrayList<Integer>	array = new ArrayList<Integer>();
		Random				rand  = new Random();
    	int 				value = -1;
		
		for(int lCount = 0; lCount < getInstance().themes.size(); lCount++) {
			if ( getInstance().themes.get(lCount).isUnlocked() == false )
				array.add( new Integer(lCount) );
		}	
		
		// Needed because Random.nextInt(0) throws IllegalArgumentException when the list is empty
		// or fully unlocked.
		if ( array.size() > 0 )
			value= getInstance().themes.get( array.get( rand.nextInt( array.size() ) ) ).gallery_id;
		
		return(value);		
	}
	
	/**
	 * Scans the whole list without stopping early, so when several themes share a gallery_id the
	 * last one wins; returns null when none matches.
	 */
	public Theme 	getThemeByGalleryId ( int gallery_id ) {
		Theme lReturn= null;
		
		for(int i = 0; i < themes.size(); i++) {
			if ( themes.get(i).gallery_id == gallery_id )
				lReturn= themes.get(i);
		}
		
		return ( lReturn );		
	}

}
