/*
 * Installs its own prepared and completion listeners on the base VideoView. After a prepare,
 * start, pause, completion or fullscreen change, it refreshes the linked controller and then tells
 * the callback. A caller's completion listener is kept aside and run from the internal one, so the
 * internal listener stays in place. The controller and callback are both optional. Fullscreen
 * needs the view to sit in an Activity.
 */
package com.app.junkao.view.videoview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.VideoView;

import com.app.junkao.R;

/**
 * Plays a video file with a UniversalMediaController and tells a callback when it is prepared,
 * started, paused or completed, and when fullscreen (landscape, no status bar) is switched.
 * uvv_fitXY stretches the picture to the view; uvv_autoRotation turns to landscape in fullscreen.
 */
public class UniversalVideoView extends VideoView {

	/**
	 * 播放状态回调
	 */
	public interface VideoViewCallback {
		void onFullscreenChanged(boolean isFullscreen);

		void onVideoPrepared(MediaPlayer mediaPlayer);

		void onVideoStarted(MediaPlayer mediaPlayer);

		void onVideoPaused(MediaPlayer mediaPlayer);

		void onVideoCompleted(MediaPlayer mediaPlayer);
	}

	private final boolean fitXY;
	private final boolean autoRotation;
	private UniversalMediaController controller;
	private VideoViewCallback callback;
	private MediaPlayer.OnCompletionListener completionListener;
	/**
	 * The player from the last prepare. It is null until then, so a start or pause before that
	 * passes null to the callback.
	 */
	private MediaPlayer player;
	private boolean fullscreen;

	public UniversalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UniversalVideoView);
		fitXY = a.getBoolean(R.styleable.UniversalVideoView_uvv_fitXY, false);
		autoRotation = a.getBoolean(R.styleable.UniversalVideoView_uvv_autoRotation, true);
		a.recycle();
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player = mp;
				if (controller != null) {
					controller.update();
				}
				if (callback != null) {
					callback.onVideoPrepared(mp);
				}
			}
		});
		// Called on super because the override below only stores the listener.
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (controller != null) {
					controller.update();
				}
				// The caller's listener runs after the controller refresh and before the callback.
				if (completionListener != null) {
					completionListener.onCompletion(mp);
				}
				if (callback != null) {
					callback.onVideoCompleted(mp);
				}
			}
		});
	}

	public void setMediaController(UniversalMediaController controller) {
		this.controller = controller;
		// Links both ways, so the controller's update and clicks can reach this view.
		controller.setVideoView(this);
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void start() {
		super.start();
		if (controller != null) {
			controller.update();
		}
		if (callback != null) {
			callback.onVideoStarted(player);
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (controller != null) {
			controller.update();
		}
		if (callback != null) {
			callback.onVideoPaused(player);
		}
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
		// The context must be an Activity; any other context throws ClassCastException here.
		Activity activity = (Activity) getContext();
		if (autoRotation) {
			// Landscape in fullscreen and portrait otherwise. With uvv_autoRotation false the
			// orientation is left alone, and only the fullscreen window flag changes.
			activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (fullscreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (controller != null) {
			controller.update();
		}
		if (callback != null) {
			callback.onFullscreenChanged(fullscreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fitXY) {
			// getDefaultSize with 0 takes the size the parent offers, so the view fills it
			// whatever the video's shape; under an UNSPECIFIED spec it gets 0.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
