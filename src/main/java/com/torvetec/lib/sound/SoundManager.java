/*
 * Plays music through one MediaPlayer and short effects through a SoundPool, gated by an on/off
 * flag stored under the "on" preference. init must run first: it reads the flag and builds the
 * pool only when sound is on, otherwise setEnabled(true) builds it later. load remembers the
 * source and its type so enabling can rebuild the player, and loadSounds parks effect ids while
 * sound is off.
 */
package com.torvetec.lib.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.TorvetecConfig;
import com.torvetec.lib.util.PreferenceStore;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;

public final class SoundManager {
	private static SoundPool soundPool;
	private static MediaPlayer player;
	private static HashMap soundMap;
	private static Context context;
	private static Object currentSource;
	private static boolean looping;
	public static boolean enabled;
	private static boolean initialized;
	private static int[] pendingSounds;
	private static byte sourceType;

	public static void playMusic() {
		if (enabled) {
			if (player != null) {
				player.setLooping(true);
				player.start();
			}
		}
		// Recorded even with sound off, so a later setEnabled(true) starts the rebuilt player
		// looping.
		looping = true;
	}

	public static void playEffect(int rawId) {
		if (enabled) {
			// The map holds the SoundPool sample id for each raw id; play uses full volume on both
			// sides, priority 1, no repeat and normal rate.
			if (soundMap.containsKey(rawId))
				soundPool.play((Integer) soundMap.get(rawId), 1.0f,
						1.0f, 1, 0, 1.0f);
		}
	}

	private static void initSoundPool() {
		soundPool = new SoundPool(TorvetecConfig.CONF_MAX_SND_COUNT,
				AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap(TorvetecConfig.CONF_MAX_SND_COUNT);
		TorvetecActivity.gameView.sendMessage(5,0);
		initialized = true;
	}

	public static void init(Context context) {
		SoundManager.context = context;
		// A stored flag wins; otherwise sound defaults to on and the default is put into the
		// store, in memory until PreferenceStore.save.
		if (PreferenceStore.contains("on"))
			enabled = (Boolean) PreferenceStore.get("on");
		else {
			enabled = true;
			PreferenceStore.put("on", enabled);
		}
		if (enabled)
			initSoundPool();
		else
			initialized = false;
	}

	private static void prepareSource(Object src) {
		player = new MediaPlayer();
		try {
			if (src instanceof String){
				player.setDataSource((String) src);
			}
			else if (src instanceof FileDescriptor){
				player.setDataSource((FileDescriptor) src);
			}
			else if (src instanceof AssetFileDescriptor){
				AssetFileDescriptor afd = (AssetFileDescriptor) src;
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			}
			player.prepare();
		} catch (Exception e) {
			// Failures are only logged; the unprepared player is released and dropped.
			e.printStackTrace();
			player.release();
			player = null;
		}
	}

	public static void load(Object src, byte type) {
		// Releases any previous player first; types 2 and 4 use MediaPlayer.create, which returns
		// null on failure, leaving no player.
		if (player != null)
			player.release();
		sourceType = type;
		currentSource = src;
		switch (type) {
		case 1: // asset file name
			try {
				AssetFileDescriptor afd = context.getAssets().openFd((String) src);
				prepareSource(afd);
				afd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 2: // raw resource id
			player = MediaPlayer.create(context, (Integer) src);
			break;
		case 3: // file path or file descriptor
			prepareSource(src);
			break;
		case 4: // uri string
			player = MediaPlayer.create(context,Uri.parse((String) src));
			break;
		}
	}

	public static void setEnabled(boolean enabled) {
		SoundManager.enabled = enabled;
		// If the pool was never built, turning sound off returns here, so neither the player nor
		// the stored "on" flag changes; turning it on builds the pool first.
		if (!initialized) {
			if (!SoundManager.enabled)
				return;
			initSoundPool();
		}
		if (SoundManager.enabled) {
			if (pendingSounds != null)
				loadSounds(pendingSounds);
			// Rebuilds the player from the remembered source, so music restarts from the beginning
			// when switched back on. Without a player (nothing loaded, or creation failed) there is
			// no music.
			load(currentSource, sourceType);
			if (player != null) {
				player.setLooping(looping);
				player.start();
			}
		} else {
			// Stopped rather than paused, which is why enabling again rebuilds the player.
			if (player != null)
				player.stop();
		}
		PreferenceStore.put("on", SoundManager.enabled);
	}

	public static void loadSounds(int[] ids) {
		if (enabled) {
			pendingSounds = null;
			for (int id : ids) {
				int sampleId = soundPool.load(context, id, 0);
				soundMap.put(id, sampleId);
			}
		} else {
			// Kept until setEnabled(true) loads them; a later call replaces the pending list.
			pendingSounds = ids;
		}

	}

	public static void pause() {
		if (player != null)
			player.pause();
	}

	public static void resume() {
		if (enabled && player != null)
			player.start();
	}
}
