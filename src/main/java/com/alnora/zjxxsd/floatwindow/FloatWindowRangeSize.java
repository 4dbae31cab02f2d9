/*
 * Inflates the float window size layout into itself and records the declared width and height of
 * its big_window_layout child in static fields shared by all instances.
 */
package com.alnora.zjxxsd.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alnora.zjxxsd.R;

public class FloatWindowRangeSize extends LinearLayout
{

	public static int viewWidth;

	public static int viewHeight;

	public FloatWindowRangeSize(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.floatwindowsize, this);
		View view = findViewById(R.id.big_window_layout);
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
	}

}
