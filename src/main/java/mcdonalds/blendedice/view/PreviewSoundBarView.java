/*
 * Animates five bars inflated from a layout. Each bar stretches vertically around its centre by a
 * random factor, then shrinks back, and repeats. animMap maps each running animation to its bar
 * index so the end listeners know which bar to continue. A grow phase always leads into a shrink
 * phase, and a shrink phase starts a new grow only while running is true. As a result,
 * stopAnimation lets bars finish their current cycle, while stopAnimationNow removes the listeners
 * and cuts the animations off.
 */
package mcdonalds.blendedice.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Random;

import mcdonalds.blendedice.R;

public class PreviewSoundBarView extends LinearLayout {

	private final int BAR_COUNT = 5;
	private final int ANIMATION_TIME_MAX = 750;
	private final int ANIMATION_TIME_MIN = 350;
	private final float BAR_DECREASE_SPEED = 0.001f;
	
	private View barView[] = new View[BAR_COUNT];
	private float barVal[] = new float[BAR_COUNT];
	private int animTime[] = new int[BAR_COUNT];
	
	/**
	 * Checked only when a shrink phase ends.
	 */
	boolean running;
	
	Random r = new Random(); 
	
	/**
	 * Created by startAnimation, which must run before any bar animation starts.
	 */
	HashMap<Animation, Integer> animMap = null;
	
	public PreviewSoundBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
			
		init(context);
	}
	
	private void init(Context context){
		inflate(context, R.layout.view_blended_ice_preview_song, this);
		// In the layout editor, barView entries stay null.
		if(isInEditMode())
			return;
		barView[0] = (View)findViewById(R.id.bar0);
		barView[1] = (View)findViewById(R.id.bar1);
		barView[2] = (View)findViewById(R.id.bar2);
		barView[3] = (View)findViewById(R.id.bar3);
		barView[4] = (View)findViewById(R.id.bar4);		
	}
	
	public void setBarColor(String colorStr){
		for(int i = 0; i < BAR_COUNT; i++){
			barView[i].setBackgroundColor(Color.parseColor(colorStr));
		}
		invalidate();
	}

	/**
	 * Replaces animMap with an empty map and starts all five bars independently.
	 */
	public void startAnimation(){
		running = true;
		animMap = new HashMap<Animation, Integer>();
		for(int i = 0; i < BAR_COUNT; i++){
			startRandomAnimation(i);
		}
	}
	
	public void stopAnimation(){
		running = false;
	}
	
	/**
	 * Removing the listener first stops clearAnimation from triggering the chain into the next
	 * phase.
	 */
	public void stopAnimationNow(){
		running = false;
		for(int i = 0; i < BAR_COUNT; i++){
			Animation current = barView[i].getAnimation();
			if(current != null)
				current.setAnimationListener(null);
			barView[i].clearAnimation();
		}
	}
	
	private void startRandomAnimation(int i){
		// rnd is in 1 to 9, so the duration is 50 to 450 ms and the stretch factor is 2 to 10. For
		// example, rnd 3 gives 150 ms up to 4x.
		int rnd = r.nextInt(9) + 1;
		float barHeight = rnd;
		animTime[i] = rnd * 50;
		barVal[i] = barHeight + 1.0f;
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, barVal[i], 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		Log.d("DEBUG", "XXX: barHeight = " + barHeight);
		anim.setDuration(animTime[i]);
		// Keeps the stretched scale after the animation ends, so the shrink phase starts from the
		// same height.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation anim) {}
			public void onAnimationRepeat(Animation anim) {}
			public void onAnimationEnd(Animation anim) {
				Log.d("DEBUG", "XXX: stop");
				// Looks up and removes this bar's entry, then always starts the shrink phase,
				// whatever the value of running.
				int i = animMap.get(anim);
				animMap.remove(anim);
				
				startInverseAnimation(i);
			}
		});
		animMap.put(anim, new Integer(i));
		barView[i].startAnimation(anim);
	}
	
	/**
	 * Reverses the last grow, using the same factor and duration, back to scale 1.
	 */
	private void startInverseAnimation(int i){
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, barVal[i], 1.0f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(animTime[i]);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation anim) {}
			public void onAnimationRepeat(Animation anim) {}
			public void onAnimationEnd(Animation anim) {
				Log.d("DEBUG", "XXX: stop");
				int i = animMap.get(anim);
				animMap.remove(anim);
				
				if(running){
					startRandomAnimation(i);
				}
			}
		});
		animMap.put(anim, new Integer(i));
		barView[i].startAnimation(anim);
	}
}
