/*
 * Checks two view helpers: Utils.bounceMarker must lift a marker and let it fall back to its spot
 * over about two seconds, and ViewUtils.initializeMargin must pad a layout by a dip value and add
 * a full-size frame.
 */
package com.zendevan.drivrrclient.maputils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapUtilsTest {

    @Test
    public void bounceStartsRaisedAndEndsBackAtTheSpot() {
        GoogleMap map = new GoogleMap(new LatLng(0, -79), 1000); // 100 px = 0.1 degree
        Marker marker = new Marker(new LatLng(-0.2, -78.5));
        Utils.bounceMarker(map, marker);
        ShadowLooper.idleMainLooper();
        // After the first frame the marker is 100 px higher, which is 0.1 degree north at this
        // scale: -0.2 becomes -0.1, and the longitude stays the same.
        assertEquals(-0.1, marker.getPosition().latitude, 1e-9);
        assertEquals(-78.5, marker.getPosition().longitude, 1e-9);

        // 2.1 seconds of looper time lets the bounce run to its end; the marker then must be back
        // within 1e-5 degree of where it started.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(-0.2, marker.getPosition().latitude, 1e-5);
        assertEquals(-78.5, marker.getPosition().longitude, 1e-9);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void initializeMarginPadsByDipsAndAddsAFullSizeFrame() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout view = new LinearLayout(context);
        ViewUtils.initializeMargin(context, view);
        // hdpi scales by 1.5, so 24 px is 16 dp of padding on the left and at the bottom.
        assertEquals(24, view.getPaddingLeft());
        assertEquals(24, view.getPaddingBottom());
        assertEquals(1, view.getChildCount());
        FrameLayout frame = (FrameLayout) view.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);
    }
}
