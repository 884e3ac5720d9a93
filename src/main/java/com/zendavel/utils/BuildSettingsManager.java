package com.zendavel.utils;

import com.zendavel.GrubApplication;
import com.zendavel.android.R;

/**
 * {@link BuildSettingsManager} is a singleton class to know the configuration of the current build
 *
 */
public class BuildSettingsManager {

	/**
	 * Created lazily on the first getInstance() call.
	 */
	private static BuildSettingsManager instance = null;
	
	public static BuildSettingsManager getInstance() {
		if (instance == null)
			instance = new BuildSettingsManager();
		return instance;
	}
	
	private BuildSettingsManager() {
		
	}
	
	/**
	 * Check if the theme is activated in the build resources, to filter the theme loader.
	 * 
	 * @param galleryId the theme gallery id
	 * @return true if the theme is activated, false for an unknown id
	 */
	public boolean isThemeActivated(int galleryId) {
		
		// Gallery ids are mapped by hand to build boolean resources, and the order does not follow
		// the names (0 is classic2, 11 is classic). A new theme needs both a resource and a branch
		// here.
		if (galleryId == Theme.THEME_CLASSIC_2)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_classic2);
		else if (galleryId == Theme.THEME_DRAGON)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_dragon);
		else if (galleryId == Theme.THEME_OCEAN)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_ocean);
		else if (galleryId == Theme.THEME_WINTER)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_winter);
		else if (galleryId == Theme.THEME_DINOS)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_dinos);
		else if (galleryId == Theme.THEME_GIRLY)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_girly);
		else if (galleryId == Theme.THEME_RETRO)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_retro);		
		else if (galleryId == Theme.THEME_HALLOWEEN)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_halloween);
		else if (galleryId == Theme.THEME_CERISE)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_cerise);
		else if (galleryId == Theme.THEME_SUMMER)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_summer);
		else if (galleryId == Theme.THEME_AUTUMN)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_autumn);
		else if (galleryId == Theme.THEME_CLASSIC)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_classic);
		else if (galleryId == Theme.THEME_CHRISTMAS_1)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_christmas_1);
		else if (galleryId == Theme.THEME_CHRISTMAS_2)
			return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.theme_christmas_2);
		
		return false;
	}
	
	////
	// Getters
	///
	
	public int getDefaultThemeGalleryId() {
		// Every getter reads the resources on each call through GrubApplication.CONTEXT, so that
		// context must be set before any of them is used.
		return GrubApplication.CONTEXT.getResources().getInteger(R.integer.default_theme_gallery_id);
	}
	
	public boolean isChristmasEdition() {
		return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.christmas_version);
	}
	
	public boolean isFullVersion() {
		return GrubApplication.CONTEXT.getResources().getBoolean(R.bool.full_version);
	}
}
