/*
 * Rules screen: inflates the rules layout and sets the shared typeface on its back button, title
 * and six rule texts. The back button returns to the menu through a haptic tap and a mode change
 * instead of a host callback.
 */
package com.zendavel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.Main;
import com.zendavel.Panel;
import com.zendavel.android.R;
import com.zendavel.utils.HapticManager;

public class Rules_F extends Fragment {

	/**
	 * Set in onCreateView and read in onActivityCreated, which runs after it.
	 */
	LinearLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		layout = (LinearLayout)inflater.inflate(R.layout.rules, container, false);

		return layout;
	}
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		
		Button RULES_menu = (Button)layout.findViewById(R.id.RULES_menu);
		RULES_menu.setTypeface(Main.typeface);
		
		RULES_menu.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v) {
			  
			// Haptic feedback plays before the mode is changed.
			HapticManager.getInstance().play(0);
		  	
  	   	 	// No host listener is called here; the tap only stores MENU in Main.p.MODE_ASK.
  	   	 	Main.p.MODE_ASK = Panel.MODE_TYPE.MENU;
		  	
		  }
		});
		
		TextView RULES_title = (TextView)layout.findViewById(R.id.RULES_title);
		RULES_title.setTypeface(Main.typeface);
		
		TextView RULES_rules1 = (TextView)layout.findViewById(R.id.RULES_rules1);
		RULES_rules1.setTypeface(Main.typeface);
		
		TextView RULES_rules2 = (TextView)layout.findViewById(R.id.RULES_rules2);
		RULES_rules2.setTypeface(Main.typeface);
		
		TextView RULES_rules3 = (TextView)layout.findViewById(R.id.RULES_rules3);
		RULES_rules3.setTypeface(Main.typeface);
		
		TextView RULES_rules4 = (TextView)layout.findViewById(R.id.RULES_rules4);
		RULES_rules4.setTypeface(Main.typeface);
		
		TextView RULES_rules5 = (TextView)layout.findViewById(R.id.RULES_rules5);
		RULES_rules5.setTypeface(Main.typeface);
		
		TextView RULES_rules6 = (TextView)layout.findViewById(R.id.RULES_rules6);
		RULES_rules6.setTypeface(Main.typeface);
		
    }
}
