/*
 * In update, reads the play state, fullscreen state, position and duration from the linked video
 * view and copies them into the buttons, bar and time labels. The video view calls update on its
 * state changes, and a one-second repost keeps it running during playback. Clicks and drags go
 * back to the video view. setVideoView must come before any update or touch, since every path
 * reads the video view.
 */
package com.app.junkao.view.videoview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.junkao.R;

import java.util.Locale;

/**
 * The controls over a UniversalVideoView: play / pause, the played time, a seek bar, the duration
 * and, when uvv_scalable is set, the fullscreen switch. The time and bar follow playback.
 */
public class UniversalMediaController extends FrameLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private final ImageButton playButton;
	private final ImageButton scaleButton;
	private final SeekBar seekBar;
	private final TextView playedText;
	private final TextView durationText;
	private UniversalVideoView videoView;

	/**
	 * Posts itself again each second only while playing, so a pause or the end of the video ends
	 * the loop.
	 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			update();
			if (videoView != null && videoView.isPlaying()) {
				postDelayed(this, 1000);
			}
		}
	};

	public UniversalMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.uvv_player_controller, this);
		playButton = (ImageButton) findViewById(R.id.turn_button);
		scaleButton = (ImageButton) findViewById(R.id.scale_button);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		playedText = (TextView) findViewById(R.id.has_played);
		durationText = (TextView) findViewById(R.id.duration);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UniversalMediaController);
		scaleButton.setVisibility(a.getBoolean(R.styleable.UniversalMediaController_uvv_scalable, false)
				? View.VISIBLE : View.GONE);
		a.recycle();
		playButton.setOnClickListener(this);
		scaleButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
	}

	void setVideoView(UniversalVideoView videoView) {
		this.videoView = videoView;
	}

	/**
	 * 刷新按钮、进度和时间
	 */
	void update() {
		boolean playing = videoView.isPlaying();
		playButton.setImageResource(playing ? R.drawable.uvv_stop_btn : R.drawable.uvv_player_player_btn);
		scaleButton.setImageResource(videoView.isFullscreen() ? R.drawable.uvv_star_zoom_in : R.drawable.uvv_player_scale_btn);
		// VideoView gives -1 for the duration before it is prepared, so the value is clamped to 0
		// for the bar maximum.
		int duration = Math.max(0, videoView.getDuration());
		int position = videoView.getCurrentPosition();
		seekBar.setMax(duration);
		seekBar.setProgress(position);
		playedText.setText(format(position));
		durationText.setText(format(duration));
		// Dropping any pending run first keeps at most one queued, however often update is called.
		removeCallbacks(progressUpdater);
		if (playing) {
			postDelayed(progressUpdater, 1000);
		}
	}

	private static String format(int millis) {
		// Whole minutes and seconds, truncated: 125000 ms gives 02:05, and minutes past 99 take
		// more digits, so 6000000 ms gives 100:00.
		int seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void onClick(View v) {
		if (v == playButton) {
			if (videoView.isPlaying()) {
				videoView.pause();
			} else {
				videoView.start();
			}
		} else if (v == scaleButton) {
			videoView.setFullscreen(!videoView.isFullscreen());
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only a drag seeks. The setProgress in update also calls this with fromUser false, and
		// that call must not seek.
		if (fromUser) {
			videoView.seekTo(progress);
			playedText.setText(format(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the repost so the loop does not go on after the controller leaves the window.
		removeCallbacks(progressUpdater);
		super.onDetachedFromWindow();
	}
}
