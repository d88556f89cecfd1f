/*
 * Shows one song tile made of three stacked background images, a select button, side-by-side
 * listen and sing buttons and a preview sound bar, and moves it through the SongSelectState
 * values. The constructor reads three drawables from XML attributes, and init sizes the buttons
 * and sound bar from the normal drawable's intrinsic size. Button clicks and SongListeningEnded
 * lead into SetState, which fades the layers, toggles buttons, starts or stops the sound bar and
 * reports changes to the listener.
 */
package mcdonalds.blendedice.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mcdonalds.blendedice.R;

// Layout object for a song selection process

public class SongSelectView extends RelativeLayout {
    /**
     * Each callback receives the tile itself. Selected and StartListening fire together on
     * entering Listening. ListeningStop fires when Listening is left for any state but Listened.
     * StartSinging fires on a sing tap.
     */
    public interface SongSelectViewListener {
        void SongSelectView_Selected(SongSelectView songSelectView);
        void SongSelectView_StartListening(SongSelectView songSelectView);
        void SongSelectView_ListeningStop(SongSelectView songSelectView);
        void SongSelectView_StartSinging(SongSelectView view);
    }

    /**
     * In SetState, Normal and Idle render identically. Listened adds the listen button and the
     * listening layer to what Listening shows.
     */
    public enum SongSelectState {
        Normal,
        Idle,
        Listening,
        Listened
    }

    // ====================================
    // UI

    private LinearLayout songListenSingButtonGroup;
    private PreviewSoundBarView soundBar;

    // Song background layers
    private ImageView songBgListening;
    private ImageView songBgSelecting;
    private ImageView songBgNormal;
    private Drawable songBgSelectingDrawable;
    private Drawable songBgListeningDrawable;
    private Drawable songBgNormalDrawable;

    // Buttons on the visible layer. Visibility toggle at demand
    private Button songSelectButton;
    private Button songListenButton;    // SHOW only in Listened STATE
    private Button songSingButton;

    // ====================================
    // Listener
    SongSelectViewListener listener;

    /**
     * Must be set before the tile enters or leaves Listening or the sing button is tapped, because
     * those paths call the listener without a null check.
     */
    public void setListener(SongSelectViewListener listener) {
        this.listener = listener;
    }

    /**
     * Starts as Normal to match the view after init: the listening layer is faded out and the
     * listen and sing buttons are gone.
     */
    private SongSelectState state = SongSelectState.Normal;
    private Resources resources = getResources();

    public SongSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getIndexCount counts only attributes given in XML. Each index is matched against 0, 1
        // and 2 to pick the normal, selecting and listening drawables, and any drawable not given
        // stays null.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BlendedIce);
        int count = array.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);
            if (attr == 0) {
                songBgNormalDrawable = array.getDrawable(attr);

            } else if (attr == 1) {
                songBgSelectingDrawable = array.getDrawable(attr);

            } else if (attr == 2) {
                songBgListeningDrawable = array.getDrawable(attr);
            }
        }

        init(context);
        array.recycle();
    }

    private void init(Context context) {
        inflate(context, R.layout.view_blended_ice_song_select, this);

        // In the layout editor only the XML is shown and every view field stays null, so state
        // methods must not run there.
        if (isInEditMode()) {
            return;
        }

        songBgNormal = (ImageView)findViewById(R.id.songBgNormal);
        songBgNormal.setImageDrawable(songBgNormalDrawable);

        // The normal drawable must be supplied, since its intrinsic size fixes the select button
        // to the whole tile and the other buttons to fractions of it.
        int w = songBgNormalDrawable.getIntrinsicWidth();
        int h = songBgNormalDrawable.getIntrinsicHeight();

        songBgSelecting = (ImageView)findViewById(R.id.songBgSelecting);
        songBgSelecting.setImageDrawable(songBgSelectingDrawable);

        songBgListening = (ImageView)findViewById(R.id.songBgListening);
        songBgListening.setImageDrawable(songBgListeningDrawable);
        // Tags the listening layer with alpha 0, so the first later call with 1.0 fades it in from
        // zero rather than from the default start of 1.0.
        SongSelectView.setViewVisible(songBgListening, 0.0f, false);

        songSelectButton = (Button)this.findViewById(R.id.songSelectButton);
        RelativeLayout.LayoutParams selectBtnLayout = new RelativeLayout.LayoutParams(w, h);
        songSelectButton.setLayoutParams(selectBtnLayout);
        songSelectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SetState(SongSelectState.Listening);
            }
        });

        LayoutParams lp1 = new LayoutParams((ViewGroup.MarginLayoutParams) selectBtnLayout);
        LayoutParams lp2 = new LayoutParams((ViewGroup.MarginLayoutParams) selectBtnLayout);

        int width = songBgNormalDrawable.getIntrinsicWidth()/2;

        // both same width
        // LISTEN button
        {
            songListenButton = (Button)this.findViewById(R.id.songListenButton);
            lp1.width = width;
            lp1.height = songBgNormalDrawable.getIntrinsicHeight();
            songListenButton.setLayoutParams(lp1);
            songListenButton.setVisibility(GONE);
            songListenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetState(SongSelectState.Listening);
                }
            });
        }

        // SING button
        {
            songSingButton = (Button)this.findViewById(R.id.songSingButton);
            lp2.width = width;
            lp2.height = songBgNormalDrawable.getIntrinsicHeight();
            // Moves the sing button right by half the tile. For example, a 400 by 200 drawable
            // gives two 200 by 200 buttons at left offsets 0 and 200.
            lp2.leftMargin += width;
            songSingButton.setLayoutParams(lp2);
            songSingButton.setVisibility(GONE);
            songSingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("DEBUG", "STATE = SING");

                    // Stops the sound bar at once without changing state; the host reacts to
                    // StartSinging.
                    soundBar.stopAnimationNow();
                    listener.SongSelectView_StartSinging(SongSelectView.this);
                }
            });
        }

        soundBar = (PreviewSoundBarView)this.findViewById(R.id.soundBar);
        // Derives the sound bar from the listen button's box. In the 200 by 200 example it is 100
        // wide at left 100 and 50 high at top 50.
        LayoutParams lp3 = new LayoutParams((ViewGroup.MarginLayoutParams) lp1);
        {
            int w3 = lp3.width/2;
            int w3_margin = lp3.width/2;
            int h3 = lp3.height/4;
            lp3.leftMargin = w3_margin;
            lp3.width = w3;
            lp3.topMargin = h3;
            lp3.height = h3;
            soundBar.setLayoutParams(lp3);
        }
    }

    public void setSoundBarColor(String hexColor) {
        soundBar.setBarColor(hexColor);
    }

    /**
     * From Listening, this stops the sound bar without sending ListeningStop.
     */
    public void SongListeningEnded() {
        SetState(SongSelectState.Listened);
    }

    /**
     * The tag stores the last target alpha as a Float, so the view's tag must not be used for
     * anything else. Without a tag the start is taken as 1.0, and an unchanged target returns
     * before animating. fillAfter keeps the end alpha drawn after the 500 ms fade.
     */
    public static void setViewVisible(final View v, float alpha, boolean animated) {
        float initAlpha = 1.0f;
        if (v.getTag() != null) initAlpha = (Float)v.getTag();
        if (initAlpha == alpha) return;
        v.setTag(new Float(alpha));

        AlphaAnimation anim = new AlphaAnimation(initAlpha, alpha);
        anim.setDuration(500);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    public void SetState(SongSelectState aState) {
        Log.d("DEBUG", "STATE " + state.toString() + " -> " + aState.toString());

        // Re-entering the current state does nothing, so listeners are not notified twice.
        if (aState == state) return;

        // we're leaving listening state.
        if (state == SongSelectState.Listening) {
            soundBar.stopAnimation();
            // Listened is the normal end of a preview, reported through SongListeningEnded, so
            // only other exits count as a stopped preview.
            if (aState != SongSelectState.Listened) {
                listener.SongSelectView_ListeningStop(SongSelectView.this);
            }
        }

        switch (aState) {
            case Idle:
                Log.d("DEBUG", "STATE = IDLE");

                SongSelectView.setViewVisible(songBgSelecting, 1.0f, true);
                SongSelectView.setViewVisible(songBgListening, 0.0f, true);
                SongSelectView.setViewVisible(songBgNormal, 1.0f, true);

                songSingButton.setVisibility(GONE);
                songListenButton.setVisibility(GONE);
                songSelectButton.setVisibility(VISIBLE);
                break;

            case Normal:
                Log.d("DEBUG", "STATE = Normal");

                SongSelectView.setViewVisible(songBgSelecting, 1.0f, true);
                SongSelectView.setViewVisible(songBgListening, 0.0f, true);
                SongSelectView.setViewVisible(songBgNormal, 1.0f, true);

                songSingButton.setVisibility(GONE);
                songListenButton.setVisibility(GONE);
                songSelectButton.setVisibility(VISIBLE);
                break;

            case Listening:
                Log.d("DEBUG", "STATE = Listening");

                SongSelectView.setViewVisible(songBgSelecting, 1.0f, true);
                SongSelectView.setViewVisible(songBgListening, 0.0f, true);
                SongSelectView.setViewVisible(songBgNormal, 0.0f, true);

                songSingButton.setVisibility(VISIBLE);
                songListenButton.setVisibility(GONE);
                songSelectButton.setVisibility(GONE);

                // start animation
                soundBar.startAnimation();
                listener.SongSelectView_Selected(SongSelectView.this);
                listener.SongSelectView_StartListening(SongSelectView.this);
                break;

            case Listened:
                Log.d("DEBUG", "STATE = Listened");
                SongSelectView.setViewVisible(songBgSelecting, 1.0f, true);
                SongSelectView.setViewVisible(songBgListening, 1.0f, true);
                SongSelectView.setViewVisible(songBgNormal, 0.0f, true);
                songSingButton.setVisibility(VISIBLE);
                songListenButton.setVisibility(VISIBLE);
                songSelectButton.setVisibility(GONE);
                break;

            default:
                Log.d("DEBUG", "STATE = UNKNOWN");
                break;
        }

        // Stored only after the switch, so the check for leaving Listening above sees the previous
        // state.
        state = aState;
    }
}
