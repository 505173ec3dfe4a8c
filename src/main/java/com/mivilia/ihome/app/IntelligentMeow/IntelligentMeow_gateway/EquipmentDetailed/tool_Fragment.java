package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed;

import android.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

// Keeps track of open dialogs so they can all be dismissed at once
public class tool_Fragment {
	/**
	 * Static and shared by every dialog. Each addActivity needs a matching removeActivity.
	 */
	public static List<DialogFragment>  activities = new ArrayList<>();

	public static void addActivity(DialogFragment activity)    
	{    
		activities.add(activity);    
	}    

	public static void removeActivity(DialogFragment activity)    
	{    
		activities.remove(activity);    
	} 

	/**
	 * Dismisses every registered dialog in insertion order and empties the list (it was left
	 * unchanged, so the next finishAll dismissed gone dialogs again and crashed).
	 */
	public static void finishAll() 
	{    
		for (DialogFragment activity : activities) 
		{
			activity.dismiss();
		}
		activities.clear();
	}
}
