/*
 * Music panel inflated from the musicview layout. A maximize button shows or hides the control
 * row, and the previous, next and play buttons drive a MusicViewController. initViews builds the
 * controller first and reads its playing state to set the initial label, play button image and
 * action animation, and onClick repeats that sync after each play toggle. stopMusic releases the
 * controller and nulls it, after which the transport buttons do nothing.
 */
package com.evrotia.goscreenlock.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.MusicInfo;

public class MusicView extends FrameLayout implements View.OnClickListener {
	private Animation showAnimation = null;	//显示动画
	private Animation hideAnimation = null; //隐藏动画
	private Button maximizeButton = null;	//最大化按钮
	/**
	 * Package-private, as are lyricsView, actionAnimation and settings, so classes in this package
	 * can use them directly.
	 */
	Button playButton = null;		//播放/暂停按钮
	private Button previousButton = null;	//上首歌曲按钮
	private Button nextButton = null;		//下首歌曲按钮
	TextView lyricsView = null;
	private ImageView actionImage = null;
	AnimationDrawable actionAnimation = null;
	private View controlView = null;
	private View rootView = null;
	private MusicViewController musicController = null; //音乐播放控制对象
	private String songTitle = null;
	private String songArtist = null;
	MusicInfo settings = null;
	
	public MusicView(Context context) {
		super(context);
		initViews();
	}
	
	public MusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public final void stopMusic(){
		if(null != musicController)	//播放器不为null
		{
			musicController.release();		//释放
			musicController = null;			
		}
		
	}
		private void initViews(){
		Context context = getContext();
		// The controller is created before the views are looked up, but its state is read only at
		// the end of this method, once they exist.
		musicController = new MusicViewController(this);	//初始化播放控制器
		
		//最大化动画
		showAnimation = new ScaleAnimation(
				0.0f, 1.0f, // Start and end values for the X axis scaling
				0.0f, 1.0f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0f); // Pivot point of Y scaling
		// Both animations scale over 500 ms around the panel's top-left corner, and neither keeps
		// its end state.
		showAnimation.setDuration(500);
		showAnimation.setFillAfter(false);		
		//最小化动画
		hideAnimation = new ScaleAnimation(
				1.0f, 0.0f, // Start and end values for the X axis scaling
				1.0f, 0.0f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0f); // Pivot point of Y scaling
		hideAnimation.setDuration(500);
		hideAnimation.setFillAfter(false);

		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.musicview, null);	//加载音乐面板布局
		addView(rootView);	//添加布局
		
		maximizeButton = (Button)rootView.findViewById(R.id.maximize);
		controlView = rootView.findViewById(R.id.controlview);
		maximizeButton.setOnClickListener(this);
		
		lyricsView = (TextView)rootView.findViewById(R.id.lrc);
		actionImage = (ImageView)rootView.findViewById(R.id.music_action);
		// The music_action image's background must be an AnimationDrawable, or this cast throws.
		actionAnimation = (AnimationDrawable)actionImage.getBackground();
		previousButton = (Button)rootView.findViewById(R.id.pre);
		nextButton = (Button)rootView.findViewById(R.id.next);
		playButton = (Button)rootView.findViewById(R.id.play);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		
		if(null != musicController){	//如果播放控制器不为null
			if(musicController.isPlaying()){//正在播放时,显示相关相关按钮和歌词
				lyricsView.setText(R.string.music_play);	
				playButton.setBackgroundResource(R.drawable.music_pause_selector);	
				// When music is already playing, MusicViewStarter is posted to run one second
				// later on the current thread's Handler.
				new Handler().postDelayed(new MusicViewStarter(this), 1000);
			}
			else{	//不播放时，显示相关按钮和歌词，停止播放按钮动画
				lyricsView.setText(R.string.music_notstart);
				playButton.setBackgroundResource(R.drawable.music_play_selector);
				actionAnimation.stop();
			}
		}
	}

	public void onClick(View v) {
		if(null == v){
			return;
		}
		
		switch(v.getId()){
			case R.id.maximize:
				// Only INVISIBLE counts as hidden; any other state, including GONE, takes the hide
				// branch.
				if(controlView.getVisibility()==View.INVISIBLE){
					// The panel is made visible before the show animation starts. On hide, it
					// becomes invisible right after its animation starts.
					controlView.setVisibility(View.VISIBLE);
					controlView.setAnimation(showAnimation);
					showAnimation.startNow();
				}else{
					controlView.setAnimation(hideAnimation);
					hideAnimation.startNow();
					controlView.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.pre:
			case R.id.next:
			case R.id.play:
					final int id = v.getId();
					// After stopMusic the controller is null, so these buttons are ignored.
					if(null != musicController){
						switch (id)
						{
						case R.id.pre:
							musicController.previous();
						break;
						
						case R.id.next:
							musicController.next();
						break;
						
						case R.id.play:
							// The playing state is read back after the toggle, so the button and
							// animation follow what the controller reports.
							musicController.togglePlayPause();
							if(null != musicController){
								if(musicController.isPlaying()){
									// The status text is written only when there is no settings
									// object or it reports hasNoAlbum; otherwise the current text
									// is left as it is.
									if (settings == null || settings.hasNoAlbum()) {
										lyricsView.setText(R.string.music_play);
									}
									lyricsView.requestFocus();
									playButton.setBackgroundResource(R.drawable.music_pause_selector);
									actionAnimation.start();
								}
								else{
									if (settings == null || settings.hasNoAlbum()) {
										lyricsView.setText(R.string.music_pause);
									}
									playButton.setBackgroundResource(R.drawable.music_play_selector);
									actionAnimation.stop();
								}
							}
						break;
						}
					}
		}
	}
	
	/**
	 * Returning false leaves touches on the panel unconsumed, so they go to the parent.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}
		
}
