/*
 * Animates a map marker so it drops onto its current position with a bounce. The start point is
 * worked out in screen pixels and turned back into a LatLng. A Handler then re-posts the same
 * Runnable about every 16 ms, moving the marker along the interpolated path until the fraction
 * reaches 1.
 */
package com.zendevan.drivrrclient.maputils;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class Utils {
	public static void bounceMarker(GoogleMap map, final Marker marker) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the main thread.
		final Handler handler = new Handler();
		final long startTime = SystemClock.uptimeMillis();
		Projection proj = map.getProjection();
		final LatLng targetPosition = marker.getPosition();
		Point startPoint = proj.toScreenLocation(targetPosition);
		// Moves 100 pixels up, since a negative y is upward on screen. Because the offset is in
		// pixels, the lift looks the same at any zoom level.
		startPoint.offset(0, -100);
		final LatLng raisedPosition = proj.fromScreenLocation(startPoint);
		final Interpolator interpolator = new BounceInterpolator();
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - startTime;
				// Elapsed time is divided by 2000 ms to get the input fraction before it goes
				// through the bounce curve; for example, 1000 ms elapsed gives an input of 0.5.
				float t = interpolator.getInterpolation((float) elapsed / 2000);
				// t=0 puts the marker at the raised point and t=1 at its
				// original position.
				double lng = t * targetPosition.longitude + (1 - t) * raisedPosition.longitude;
				double lat = t * targetPosition.latitude + (1 - t) * raisedPosition.latitude;
				marker.setPosition(new LatLng(lat, lng));

				// Schedules another frame only while t is below 1.0. Once the interpolator returns
				// 1.0 or more, the marker sits at its target and no more frames are posted.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}
	
}
