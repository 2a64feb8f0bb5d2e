/*
 * Tags views with an int key, stored as a boxed Integer, and attaches a touch listener, so one
 * shared listener can tell views apart through getTag. The two Activity variants do the same work.
 * findViewById returns null for an id missing from the current layout, so the id must exist, or
 * setTag throws NullPointerException.
 */
package it.ixdevex.tiphone.utils;

import android.app.Activity;
import android.view.View;

public class ViewTouchHelper {
	
	public static void bindViewTag(View view, int key, View.OnTouchListener listener){
		view.setTag(key);
		view.setOnTouchListener(listener);
	}
	
	public static void bindActivityViewById(Activity act, int id, int key, View.OnTouchListener listener){
		View view;
		view = (View) act.findViewById(id);
		view.setTag(key);
		view.setOnTouchListener(listener);
	}
	
	public static void bindActivityView(Activity act, int id, int key, View.OnTouchListener listener){
		View view;
		view = (View) act.findViewById(id);
		view.setTag(key);
		view.setOnTouchListener(listener);
	}
	
}
