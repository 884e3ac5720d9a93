/*
 * Describes one theme by its gallery id (the ids 0 to 13 named by the THEME_ constants), with its
 * database id and drawable name fetched from DataBase. A theme counts as unlocked when the hash
 * stored for its gallery id equals Crypting.DSC of the gallery id's decimal string.
 */
package com.zendavel.utils;

public class Theme {
	public static final int THEME_CLASSIC_2 = 0;
	public static final int THEME_DRAGON = 1;
	public static final int THEME_OCEAN = 2;
	public static final int THEME_WINTER = 3;
	public static final int THEME_DINOS = 4;
	public static final int THEME_GIRLY = 5;
	public static final int THEME_RETRO = 6;
	public static final int THEME_HALLOWEEN = 7;
	public static final int THEME_CERISE = 8;
	public static final int THEME_SUMMER = 9;
	public static final int THEME_AUTUMN = 10;
	public static final int THEME_CLASSIC = 11;
	public static final int THEME_CHRISTMAS_1 = 12;
	public static final int THEME_CHRISTMAS_2 = 13;

	public int gallery_id;
	public int db_id;
	public String drawable_name;
	
	/**
	 * The db id and drawable name are looked up once, here, from the gallery id.
	 */
	public Theme(int galleryId) {
		this.gallery_id = galleryId;
		this.db_id = DataBase.getInstance().getThemeId(this.gallery_id);
		this.drawable_name = DataBase.getInstance().getThemeDrawableFromGalleryId(this.gallery_id);
	}
	
	/**
	 * Looks up the stored hash on every call, so an unlock written to the database shows at once.
	 */
	public boolean isUnlocked() {
		String database_hash = DataBase.getInstance().getThemeHash(this.gallery_id);
		String good_hash = Crypting.DSC(this.gallery_id+"");
		
		return database_hash.equals(good_hash);
	}
}
