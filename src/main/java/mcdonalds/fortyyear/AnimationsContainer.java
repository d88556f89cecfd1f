package mcdonalds.fortyyear;

import android.os.Handler;
import android.widget.ImageView;

/**
 * Plays drawable frames one after another in an ImageView, without loading them all at once as an
 * AnimationDrawable would.
 */
public class AnimationsContainer {
    /**
     * The intro has 60 frames and the intro screen shows its content after 2 seconds.
     */
    private static final int SPLASH_FPS = 30;

    private static AnimationsContainer sInstance;

    public static AnimationsContainer getInstance() {
        if (sInstance == null) {
            sInstance = new AnimationsContainer();
        }
        return sInstance;
    }

    /**
     * The splash plays once and stops on its last frame.
     */
    public FramesSequenceAnimation createSplashAnim(ImageView imageView, int[] frames) {
        return new FramesSequenceAnimation(imageView, frames, SPLASH_FPS);
    }

    public class FramesSequenceAnimation {
        private final ImageView mImageView;
        private final int[] mFrames;
        private final int mDelayMillis;
        private final Handler mHandler = new Handler();
        private int mIndex;

        FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            mImageView = imageView;
            mFrames = frames;
            mDelayMillis = 1000 / fps;
        }

        /**
         * Shows the first frame now and each next frame after the frame delay.
         */
        public void start() {
            mIndex = 0;
            mHandler.removeCallbacks(mNextFrame);
            mNextFrame.run();
        }

        private final Runnable mNextFrame = new Runnable() {
            @Override
            public void run() {
                mImageView.setImageResource(mFrames[mIndex]);
                mIndex++;
                if (mIndex < mFrames.length) {
                    mHandler.postDelayed(this, mDelayMillis);
                }
            }
        };
    }
}
