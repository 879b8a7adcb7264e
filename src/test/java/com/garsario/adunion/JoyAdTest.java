/*
 * Starts the game activity under Robolectric, sometimes against a local config server, and checks
 * the ad union from outside. Shown ads and SDK events are read from log tags, init results from
 * JoyAdRecord, and stored priorities from shared preferences. Each test begins from reset statics,
 * and the helpers clear the log so each check sees only new lines.
 */
package com.garsario.adunion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.example.adconfig.AdConfigServer;
import com.garsario.adunion.ads.JoyAdAirpush;
import com.garsario.adunion.mix.JoyAdRecord;
import com.garsario.adunion.mix.JoyAdSupportContainter;
import com.torvetec.FruitAnger.SingletonActivity;
import com.torvetec.lib.ads.AdManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class JoyAdTest {
	/**
	 * Ends with the record separator, so PKG + "tapjoy;init;true" is a whole record line.
	 */
	private static final String PKG = "com.torvetec.FruitAnger;";
	private AdConfigServer server;
	private ActivityController<SingletonActivity> app;

	@Before
	public void setUp() throws Exception {
		AdUnionReset.reset();
		// long sounds: a looping 1 s sound's events double every second in Robolectric
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	@After
	public void tearDown() {
		// Only some tests start a server.
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the app as a user does; returns the networks whose ad showed meanwhile. */
	private List<String> start() {
		ShadowLog.clear();
		// setup drives create, start, post-create, resume and visible; idling the main looper then
		// runs the tasks those steps posted.
		app = Robolectric.buildActivity(SingletonActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		return shown();
	}

	/** The networks whose ad showed since the last call. */
	private static List<String> shown() {
		List<String> r = new ArrayList<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("AdStandIn")) {
			// The network is the text before the first colon; a message without a colon would
			// throw here.
			r.add(i.msg.substring(0, i.msg.indexOf(':')));
		}
		// Clearing makes the next call return only the ads shown after this one.
		ShadowLog.clear();
		return r;
	}

	private static List<String> sdkLog() {
		List<String> r = new ArrayList<>();
		// Unlike shown, this leaves the log as it is, so lifecycle checks see every SDK line
		// written so far.
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("AdSdk")) {
			r.add(i.msg);
		}
		return r;
	}

	@Test
	public void everyAdapterIsTriedAndStagesFollowTheServedPriority() throws Exception {
		server = new AdConfigServer(80, "{\"gamestart\":{\"tapjoy\":5,\"chartboost\":95},\"gamepause\":{\"adcolony\":1},"
				+ "\"gameexit\":\"airpush\",\"gamereserve\":\"chartboost\"}");
		// chartboost is not supported (its stand-in loads nothing), so weight 95 never wins
		assertEquals(Arrays.asList("tapjoy"), start());
		// The first request the server saw is the priority update, sent with the device's country.
		assertTrue(server.requests.get(0).startsWith("GET /adupdate?country="));
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("JoyAdUnion.cfg", Context.MODE_PRIVATE);
		// Each stage's value is stored as served: the JSON text of an object, or a plain name.
		assertEquals("{\"tapjoy\":5,\"chartboost\":95}", stored.getString("gamestart", null));
		assertEquals("airpush", stored.getString("gameexit", null));

		// chartboost's init fails when its 5 s pass without an interstitial
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		List<String> records = JoyAdRecord.GetInstance().getRecords();
		assertEquals(new HashSet<>(Arrays.asList(PKG + "airpush;init;true", PKG + "chartboost;init;false",
				PKG + "mobclix;init;true", PKG + "millennialmedia;init;true", PKG + "flurryagent;init;true",
				PKG + "playhaven;init;true", PKG + "adcolony;init;true", PKG + "tapjoy;init;true")), new HashSet<>(records));
		// The set ignores order, since inits report as their SDKs answer; the size check catches a
		// duplicate that the set would hide.
		assertEquals(8, records.size());

		// GameView's commands 10 and 9 show these (its engine needs a drawn surface)
		AdManager.getInstance(app.get()).showAd("gamepause");
		AdManager.getInstance(app.get()).showAd("gameexit");
		assertEquals(Arrays.asList("adcolony", "airpush"), shown());

		// a stage naming only unsupported networks gets the first supported one
		String first = JoyAdSupportContainter.getInstance().getSupport("").getTypeId().toString();
		AdManager.getInstance(app.get()).showAd("gamereserve");
		assertEquals(Arrays.asList(first), shown());
	}

	@Test
	public void withoutServerStagesUseTheDefaultsAndLifecycleReachesAdapters() {
		List<String> first = start();
		AdManager.getInstance(app.get()).showAd("gamepause");
		AdManager.getInstance(app.get()).showAd("gameexit");
		List<String> all = new ArrayList<>(first);
		all.addAll(shown());
		// One show per stage, in order: start, pause and exit.
		assertEquals(3, all.size());
		// Either of the listed networks may win a stage, so only membership is checked.
		assertTrue(all.toString(), Arrays.asList("adcolony", "tapjoy").contains(all.get(0)));
		assertTrue(all.toString(), Arrays.asList("playhaven", "flurryagent").contains(all.get(1)));
		assertTrue(all.toString(), Arrays.asList("airpush", "mobclix").contains(all.get(2)));

		// Checks that the activity's lifecycle calls reach the playhaven and flurryagent adapters.
		app.pause().resume();
		assertTrue(sdkLog().contains("playhaven: session registered"));
		app.pause().stop().destroy();
		assertTrue(sdkLog().contains("playhaven: session unregistered"));
		assertTrue(sdkLog().contains("flurryagent: session ended"));
	}

	@Test
	public void millennialCachingResultReachesItsAdapter() {
		ShadowLog.clear();
		Robolectric.buildActivity(SingletonActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		// The lines are counted rather than just looked for, because the report must arrive
		// exactly twice.
		int supported = 0;
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("JoyAdRspHandler")) {
			supported += i.msg.equals("millennialmedia supported.") ? 1 : 0;
		}
		// once at init, once when the view's caching completes
		assertEquals(2, supported);
	}

	@Test
	public void adaptersMissingAPermissionOrAnIdAreRefused() {
		// refused before any permission is known: asked to show anyway, it shows nothing
		JoyAdAirpush refused = new JoyAdAirpush();
		// Right after the reset no permission is known, so this init fails.
		assertFalse(refused.initAd());
		refused.showAd();
		assertTrue(shown().isEmpty());

		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.torvetec.FruitAnger");
		List<String> perms = new ArrayList<>(Arrays.asList(info.requestedPermissions));
		// Editing the installed package before the start makes the later inits see the missing
		// permission and meta-data.
		perms.remove("android.permission.GET_TASKS");
		info.requestedPermissions = perms.toArray(new String[0]);
		info.applicationInfo.metaData.remove("com.mobclix.APPLICATION_ID");

		// defaults: gamestart adcolony/tapjoy/chartboost, gameexit airpush/mobclix
		assertEquals(Arrays.asList("tapjoy"), start());
		List<String> records = JoyAdRecord.GetInstance().getRecords();
		assertTrue(records.contains(PKG + "adcolony;init;false"));
		assertTrue(records.contains(PKG + "mobclix;init;false"));
		// Five shows that all go to airpush check that the refused mobclix is never picked.
		for (int i = 0; i < 5; i++) {
			AdManager.getInstance(app.get()).showAd("gameexit");
		}
		assertEquals(Arrays.asList("airpush", "airpush", "airpush", "airpush", "airpush"), shown());
	}
}
