/*
 * Subclass of AdWhirlLayout that an activity can pause and resume: onPause reports the window as
 * INVISIBLE and onResume reports it as VISIBLE, through onWindowVisibilityChanged.
 */
package com.zendavel.views;

import android.app.Activity;
import android.view.View;

import com.adwhirl.AdWhirlLayout;

public class PausableAdWhirlLayout extends AdWhirlLayout {
	
	public PausableAdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context, keyAdWhirl);
	}
	
    public void onPause(){
        onWindowVisibilityChanged(View.INVISIBLE);
    }

    public void onResume(){
        onWindowVisibilityChanged(View.VISIBLE);
    }
    
}
