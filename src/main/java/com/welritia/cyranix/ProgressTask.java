package com.welritia.cyranix;

import app.network.SocketManager;

import com.utils.SquareProgressView;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressTask extends TimerTask {
	public final PlayingActivity playingActivity;
	public final SquareProgressView progressView;

	/**
	 * The int argument is accepted but not stored.
	 */
	public ProgressTask(PlayingActivity playingActivity, int i, SquareProgressView squareProgressView) {
		this.playingActivity = playingActivity;
		this.progressView = squareProgressView;
	}

	@Override
	public void run() {
		// Runs on the Timer thread; the progress fields are changed here without synchronization,
		// and the UI is updated afterwards on the UI thread.
		this.playingActivity.progress += this.playingActivity.progressStep;
		// The progress is complete once it reaches 500.
		if (this.playingActivity.progress >= 500) {
			Timer timer = this.playingActivity.roundTimer;
			if (timer != null) {
				timer.cancel();
				this.playingActivity.roundTimer.purge();
				this.playingActivity.roundTimer = null;
				this.playingActivity.turnPending = false;
			}
			this.playingActivity.dismissCountdown();
		}
		// Time left is turnTimeMs * (1 - progress / 500). For example, with turnTimeMs 30000 and
		// progress 400, 6000 is left, which is under 10000, so the last-ten-seconds clip starts if it is not
		// running yet.
		if (this.playingActivity.turnTimeMs - (float) (this.playingActivity.progress * this.playingActivity.turnTimeMs) / 500.0f < 10000.0f && !PlayingActivity.isWatchingMode && SocketManager.isConnected() && this.playingActivity.turnPending && !this.playingActivity.audioPlayer.isMusicPlaying()) {
			this.playingActivity.audioPlayer.startMusic();
		}
		this.playingActivity.runOnUiThread(new ProgressUpdater(this));
	}
}
