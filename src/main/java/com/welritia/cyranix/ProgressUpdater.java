/*
 * Runs on the UI thread, posted by ProgressTask on each timer tick. It copies the activity's
 * progress into the square progress view and then moves avatarCenter to follow the progress
 * marker.
 */
package com.welritia.cyranix;

import android.widget.FrameLayout;

import com.utils.SquareProgressView;

public class ProgressUpdater implements Runnable {
	public final ProgressTask progressTask;

	public ProgressUpdater(ProgressTask progressTask) {
		this.progressTask = progressTask;
	}

	@Override
	public void run() {
		ProgressTask task = this.progressTask;
		task.progressView.setProgress(task.playingActivity.progress);
		this.progressTask.playingActivity.iconParams = new FrameLayout.LayoutParams(progressTask.playingActivity.iconSize, progressTask.playingActivity.iconSize);
		// Subtracting half the measured width and height centres the icon on the point offsetX
		// plus screenLocation[0] and offsetY plus screenLocation[1].
		progressTask.playingActivity.iconParams.leftMargin = (int) (SquareProgressView.offsetX + progressTask.playingActivity.screenLocation[0] - (progressTask.playingActivity.avatarCenter.getMeasuredWidth() / 2));
		progressTask.playingActivity.iconParams.topMargin = (int) (SquareProgressView.offsetY + progressTask.playingActivity.screenLocation[1] - (progressTask.playingActivity.avatarCenter.getMeasuredHeight() / 2));
		progressTask.playingActivity.avatarCenter.setLayoutParams(progressTask.playingActivity.iconParams);
	}
}
