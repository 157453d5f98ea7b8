/*
 * Stand-in for the GREE SDK's status bar: a plain layout that shows the views put in it.
 */
package net.gree.asdk.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StatusBar extends LinearLayout {
	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
