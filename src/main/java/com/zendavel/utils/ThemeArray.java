package com.zendavel.utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Lazily created singleton holding the themes this build activates.
 */
public class ThemeArray {
	private static ThemeArray instance = null;
	public ArrayList<Theme> themes = null;
	
	public static ThemeArray getInstance() {

		if(instance == null) {
			instance = new ThemeArray();
			
		}
		return instance;
		
	}	
	
	/**
	 * Ids 0 to 13 are checked in ascending order. List positions match theme ids only while every
	 * lower id is active: with theme 2 off, theme 3 sits at index 2.
	 */
	private ThemeArray() {
		
		/* Initialising themes array */ 
		themes = new ArrayList<Theme>();
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( 0 ) )
			themes.add( new Theme( 0 ) );
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( 1 ) )
			themes.add( new Theme( 1 ) );		

		if ( BuildSettingsManager.getInstance().isThemeActivated( 2 ) )
			themes.add( new Theme( 2 ) );				
			
		if ( BuildSettingsManager.getInstance().isThemeActivated( 3 ) )
			themes.add( new Theme( 3 ) );
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( 4 ) )
			themes.add( new Theme( 4 ) );	
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( 5 ) )
			themes.add( new Theme( 5 ) );	
			
		if ( BuildSettingsManager.getInstance().isThemeActivated( 6 ) )
			themes.add( new Theme( 6 ) );
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( 7 ) )
			themes.add( new Theme( 7 ) );				
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( 8 ) )
			themes.add( new Theme( 8 ) );	
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( 9 ) )
			themes.add( new Theme( 9 ) );
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( 10 ) )
			themes.add( new Theme( 10 ) );
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( 11 ) )
			themes.add( new Theme( 11 ) );	
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( 12 ) )
			themes.add( new Theme( 12 ) );	
		
		if ( BuildSettingsManager.getInstance().isThemeActivated( 13 ) )
			themes.add( new Theme( 13 ) );	
		
	}
	
	/**
	 * Returns the gallery_id of a random locked theme, or -1 when every listed theme is unlocked
	 * or the list is empty.
	 */
	public int getRandomLockedLevelGalleryId () {
		ArrayList<Integer>	array = new ArrayList<Integer>();
		Random				rand  = new Random();
    	int 				value = -1;
		
		for(int lCount = 0; lCount < getInstance().themes.size(); lCount++) {
			if ( getInstance().themes.get(lCount).isUnlocked() == false )
				array.add( new Integer(lCount) );
		}	
		
		if ( array.size() > 0 )
			value= getInstance().themes.get( array.get( rand.nextInt( array.size() ) ) ).gallery_id;
		
		return(value);		
	}
	
	/**
	 * The whole list is scanned, so with duplicate gallery_id values the last match wins; returns
	 * null when none matches.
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
