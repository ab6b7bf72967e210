/*
 * Wraps one MediaPlayer at a time: playUrl releases the old player and prepares a new one
 * asynchronously, and every other method acts on the current player, or does nothing when there is
 * none.
 */
package com.norlevel.utils;

import android.media.MediaPlayer;

/**
 * 简单的音频播放器，包一层 MediaPlayer。playUrl 异步准备，准备好后由 OnPreparedListener
 * 通知（可在 playUrl 之后再设）；stop 释放播放器，下次 playUrl 重新创建。
 */
public class Player {

	private MediaPlayer mediaPlayer = null;

	/**
	 * 开始准备播放 url（网址或本地路径）；打不开时不播放
	 */
	public void playUrl(String url) {
		stop();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(url);
			// If setDataSource or prepareAsync throws, the new player is kept, unprepared, until
			// the next stop or playUrl.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only reaches the current player, so it must be called after playUrl; a later playUrl creates
	 * a new player without the listener.
	 */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		if (mediaPlayer != null) {
			mediaPlayer.setOnPreparedListener(l);
		}
	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** 毫秒；没有在播时为0 */
	public int getDuration() {
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	/** 毫秒；没有在播时为0 */
	public int getCurrentPosition() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}
}
