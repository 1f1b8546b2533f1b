/*
 * Gives a view equal padding on all four sides, sized in density-independent pixels (16 dp by
 * default). It then adds a transparent FrameLayout child that fills the view.
 */
package com.zendevan.drivrrclient.maputils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewUtils {
	private static final int DEFAULT_DIMENSION = 16;
	
	public static void initializeMargin(Context context, View view) {
		initializeMargin(context, view, DEFAULT_DIMENSION);
	}
	
	public static void initializeMargin(Context context, View view, float dimension) {
		// applyDimension multiplies dp by the display density, and the int cast truncates the
		// result; for example, 16 dp at density 2.0 gives 32 px.
		int dimensionPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
																dimension, context.getResources().getDisplayMetrics());
		view.setPadding(dimensionPixels, dimensionPixels, dimensionPixels, dimensionPixels);
		
		// The view must be a ViewGroup, because the cast below throws ClassCastException
		// otherwise, and by then the padding has already been applied.
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		((ViewGroup)view).addView(frameLayout, new ViewGroup.LayoutParams(
													ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
