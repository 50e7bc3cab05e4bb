/*
 * Plays a local video file passed as a File in the video_path extra, titled with the file name up
 * to its first dot. The path reaches the video view in a posted task, and each onStart seeks to
 * seekPosition and starts playback. onPause records the position only if the video was playing.
 * The video view reports fullscreen changes through its callback; the activity then stretches the
 * container and hides the title bar, and back leaves fullscreen before closing.
 */
package com.app.junkao.download;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.view.videoview.UniversalMediaController;
import com.app.junkao.view.videoview.UniversalVideoView;

import java.io.File;
import java.util.List;

public class VideoActivity extends BaseActivity implements View.OnClickListener,
		UniversalVideoView.VideoViewCallback {
	private UniversalVideoView videoView;
	private UniversalMediaController mediaController;
	private Button backButton;
	private View videoLayout, titleBar;
	private File videoFile;
	/**
	 * seekPosition is the last position read from the video view; portraitHeight keeps the
	 * container's layout height from before fullscreen.
	 */
	private int seekPosition, portraitHeight;
	private boolean isFullscreen;
	private TextView titleText;
	
	@Override
	protected int getLayoutId() {
		// The extra must hold a File, since initViews reads its name and path.
		videoFile = (File) getIntent().getSerializableExtra("video_path");
		return R.layout.activity_video;
	}

	@Override
	protected void initViews() {
		titleBar = findViewById(R.id.titlebar_rl);
		titleText = (TextView) findViewById(R.id.txt_title);
		backButton = (Button) findViewById(R.id.btn_back);
		videoLayout = findViewById(R.id.video_layout);
		videoView = (UniversalVideoView) findViewById(R.id.videoView);
		mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
		videoView.setMediaController(mediaController);
		initVideoPath();
		backButton.setOnClickListener(this);
		videoView.setVideoViewCallback(this);
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						
					}
				});
		String name = videoFile.getName();
		// The title is the name up to the first dot, or the whole name when it has none.
		String title = name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.'));
		titleText.setText(title);
		videoView.start();
	}

	private void initVideoPath() {
		// Posting defers setting the path and focus until after the current layout work on
		// videoLayout.
		videoLayout.post(new Runnable() {
			@Override
			public void run() {
				videoView.setVideoPath(videoFile.getPath());
				videoView.requestFocus();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("SEEK_POSITION_KEY", seekPosition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
		// This runs after onStart, which sought to the position held before the restore.
		videoView.seekTo(seekPosition);
	}

	@Override
	public <T> void setData(List<T> data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While fullscreen, back only leaves fullscreen; the next back closes the activity.
		if (this.isFullscreen) {
			videoView.setFullscreen(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onFullscreenChanged(boolean isFullscreen) {
		this.isFullscreen = isFullscreen;
		if (isFullscreen) {
			ViewGroup.LayoutParams layoutParams = videoLayout
					.getLayoutParams();
			// Read before it is overwritten, so a fixed height such as 200px comes back as 200px
			// rather than match-parent.
			this.portraitHeight = layoutParams.height;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			videoLayout.setLayoutParams(layoutParams);
			titleBar.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams layoutParams = videoLayout
					.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// portraitHeight is the height saved when fullscreen was entered.
			layoutParams.height = this.portraitHeight;
			videoLayout.setLayoutParams(layoutParams);
			titleBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A paused video keeps the earlier value, so the next onStart seeks to where playback last
		// ran.
		if (videoView != null && videoView.isPlaying()) {
			seekPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including the first, when seekPosition is still 0.
		videoView.seekTo(seekPosition);
		videoView.start();
	}

	@Override
	public void onVideoPrepared(MediaPlayer mp) {
	}

	@Override
	public void onVideoStarted(MediaPlayer mp) {
	}

	@Override
	public void onVideoPaused(MediaPlayer mp) {
	}

	@Override
	public void onVideoCompleted(MediaPlayer mp) {
	}

}
