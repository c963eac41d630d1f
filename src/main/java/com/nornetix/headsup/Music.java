/*
 * Plays a sound resource on a fresh MediaPlayer for each call, gated by the sounds setting, so
 * overlapping calls each get their own player.
 */
package com.nornetix.headsup;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the short action sounds when the sounds setting is on.
 */
public class Music {

	/**
	 * MediaPlayer.create gives null where the sound can't be played; then nothing plays. Each
	 * player is released once its sound is done.
	 */
	public static void play(Context context, int resource) {
		if (!Prefs.getSounds(context)) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(context, resource);
		if (player == null) {
			return;
		}
		// The listener is set before start, so even a very short sound gets released.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
