/*
 * Checks where the banner sits and when it comes back. The activity is built after the ad state is
 * reset, and the looper is idled. The banner must then be a child of the root layout, aligned to
 * the bottom. Its first child, a close button, hides it. Robolectric's clock is advanced 59 s,
 * after which the banner is still hidden, and then 2 s more, after which it shows again. So it
 * returns between 59 and 61 seconds after closing.
 */
package com.torvetec.lib.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garsario.adunion.AdUnionReset;
import com.torvetec.FruitAnger.SingletonActivity;
import com.torvetec.lib.TorvetecActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

// TimerManager reads System.currentTimeMillis, which follows Robolectric's clock only in instrumented code
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torvetec.lib.util")
public class BannerAdTest {
	@Test
	public void bannerGoesToTheBottomAndComesBackAMinuteAfterClosing() throws Exception {
		// Clears static ad state before the activity builds its banner.
		AdUnionReset.reset();
		// long sounds: a looping 1 s sound's events double every second in Robolectric
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Robolectric.buildActivity(SingletonActivity.class).setup();
		// Runs the work the activity posted during setup before the banner is checked.
		shadowOf(getMainLooper()).idle();

		assertSame(TorvetecActivity.rootLayout, BannerAd.adView.getParent());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) BannerAd.adView.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		Button close = (Button) BannerAd.adView.getChildAt(0);
		close.performClick();
		assertEquals(View.INVISIBLE, BannerAd.adView.getVisibility());
		// Idling the main looper advances Robolectric's clock, which the instrumented timer code
		// reads.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(View.INVISIBLE, BannerAd.adView.getVisibility());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, BannerAd.adView.getVisibility());
	}
}
