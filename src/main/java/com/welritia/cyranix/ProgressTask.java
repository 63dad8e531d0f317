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
			Timer timer = this.playingActivity.progressTimer;
			if (timer != null) {
				timer.cancel();
				this.playingActivity.progressTimer.purge();
				this.playingActivity.progressTimer = null;
				this.playingActivity.progressRunning = false;
			}
			this.playingActivity.onProgressComplete();
		}
		// Time left is totalTime * (1 - progress / 500). For example, with totalTime 30000 and
		// progress 400, 6000 is left, which is under 10000, so the helper starts if it is not
		// running yet.
		if (this.playingActivity.totalTime - (float) (this.playingActivity.progress * this.playingActivity.totalTime) / 500.0f < 10000.0f && !PlayingActivity.timerDisabled && SocketManager.isConnected() && this.playingActivity.progressRunning && !this.playingActivity.progressHelper.isRunning()) {
			this.playingActivity.progressHelper.start();
		}
		this.playingActivity.runOnUiThread(new ProgressUpdater(this));
	}
}
