/*
 * Shows a background image, two title images and two song rows, each with a SongSelectView button
 * group, and relays the groups' events to the hosting activity. When the background image reports
 * a draw, the top margins of the titles and song containers are rescaled against the drawn bitmap
 * height. Each group event is mapped to song index 0 or 1 by comparing the sender with
 * song0ButtonGroup, then forwarded through the listener the activity must implement, which is
 * enforced in onAttach. Selecting one song dims the other container to half opacity and resets its
 * group to Idle. The activity reports the end of listening back through SongListeningEnded.
 */
package mcdonalds.blendedice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.WeakHashMap;

import mcdonalds.blendedice.R;
import mcdonalds.blendedice.view.FitImageViewExtra;
import mcdonalds.blendedice.view.SongSelectView;
import mcdonalds.core.base.fragment.BaseFragment;
import mcdonalds.core.lib.helpers.TrackerService;

public class BlendedIceSongSelectFragment extends BaseFragment implements FitImageViewExtra.FitImageViewExtraListener, SongSelectView.SongSelectViewListener {

    //elements
    FitImageViewExtra bgImageView;
    ImageView tvSingForSummer;
    ImageView tvChooseYourFlavour;
    RelativeLayout song0Container;
    SongSelectView song0ButtonGroup;
    RelativeLayout song1Container;
    SongSelectView song1ButtonGroup;

    /**
     * Holds the bitmap height the margins were last fitted to; the starting value of -1 differs
     * from any real height, so the first draw always adjusts.
     */
    float previousPositionAdjust = -1;

    //top margins as inflated, before any rescaling
    Map<View, Integer> originalTopMargins = new WeakHashMap<View, Integer>();

    //fragment listener
    BlendedIceSongSelectListener mSongSelectListener;

    public static BlendedIceSongSelectFragment newInstance() {

        BlendedIceSongSelectFragment fragment = new BlendedIceSongSelectFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blended_ice_song_select,null);
        //IMAGE VIEW
        //important - set fragment listener
        bgImageView = (FitImageViewExtra) view.findViewById(R.id.bgImageView);
        bgImageView.setFitImageViewExtraListener(this);
        //TITLE IMAGE VIEWS
        tvSingForSummer = (ImageView) view.findViewById(R.id.tvSingForSummer );
        tvChooseYourFlavour = (ImageView) view.findViewById(R.id.tvChooseYourFlavour);
        //RELATIVE LAYOUTS
        song0Container = (RelativeLayout) view.findViewById(R.id.song0Container);
        song1Container = (RelativeLayout) view.findViewById(R.id.song1Container);
        //BUTTON GROUPS
        song0ButtonGroup = (SongSelectView)view.findViewById(R.id.song0ButtonGroup);
        song0ButtonGroup.setListener(this);
        song0ButtonGroup.setSoundBarColor("#3cb090");

        song1ButtonGroup = (SongSelectView)view.findViewById(R.id.song1ButtonGroup);
        song1ButtonGroup.setListener(this);
        song1ButtonGroup.setSoundBarColor("#ffc640");

        return view;
    }

    /**
     * Scales from the margin recorded on the first call, not the current one, so repeated
     * rescaling does not compound: an inflated top margin of 200 becomes 100 at scale 0.5, and a
     * later scale of 1.0 restores 200 rather than giving 100. The cast requires the view's parent
     * to be a RelativeLayout.
     */
    private void adjustViewPosition(View view, float scaleFct){
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Integer originalTop = originalTopMargins.get(view);
        // Only the first call per view records its margin, before any rescaling has changed it.
        if(originalTop == null){
            originalTop = layout.topMargin;
            originalTopMargins.put(view, originalTop);
        }
        layout.setMargins(layout.leftMargin, Math.round(originalTop * scaleFct), layout.rightMargin, layout.bottomMargin);
        view.setLayoutParams(layout);
    }


    //region fragment listener setup
    @Override
    public void onAttach(Activity activity) {
        // Fails fast before super.onAttach if the host cannot receive song events, so later calls
        // on mSongSelectListener can assume it is set.
        if(!(activity instanceof BlendedIceSongSelectListener)){
            throw new IllegalStateException("Activity must implement " + BlendedIceSongSelectListener.class.getSimpleName());
        }
        mSongSelectListener = (BlendedIceSongSelectListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void FitImageViewExtra_Drawn(FitImageViewExtra view) {
        // For example, a bitmap drawn 504 pixels high gives a scale of 0.5, halving every stored
        // top margin.
        float bitmapHeightAfterScale =  view.getBitmapHeightAfterScale();
        // Skips the work when the height matches the last applied one, so margins are only
        // reapplied, and layout only requested, when the drawn size actually changes.
        if(previousPositionAdjust != bitmapHeightAfterScale){
            // margins are scaled against a fixed reference height
            float scaleFct = bitmapHeightAfterScale / 1008.0f;

            //tvSingForSummer
            adjustViewPosition(tvSingForSummer, scaleFct);
            //tvChooseYourFlavour
            adjustViewPosition(tvChooseYourFlavour, scaleFct);

            //song0Container
            adjustViewPosition(song0Container, scaleFct);
            //song1Container
            adjustViewPosition(song1Container, scaleFct);

            //update marker
            previousPositionAdjust = bitmapHeightAfterScale;
        }
    }

    //endregion

    //region inner logic
    @Override
    public void SongSelectView_Selected(SongSelectView sender) {
        // Any sender other than song0ButtonGroup is treated as song 1.
        if(sender == song0ButtonGroup) {
            TrackerService.trackEvent(getString(R.string.track_action_category_name), getString(R.string.track_action_action_choose_chocolate), getString(R.string.track_action_choose_flavor_label), 0L);
            // Keeps the chosen row fully opaque and fades the other to half, and the Idle reset
            // below clears the other group's state.
            SongSelectView.setViewVisible(song0Container, 1.0f, true);
            SongSelectView.setViewVisible(song1Container, 0.5f, true);
            song1ButtonGroup.SetState(SongSelectView.SongSelectState.Idle);
        }
        else{
            TrackerService.trackEvent(getString(R.string.track_action_category_name), getString(R.string.track_action_action_choose_passion), getString(R.string.track_action_choose_flavor_label), 0L);
            SongSelectView.setViewVisible(song0Container, 0.5f, true);
            SongSelectView.setViewVisible(song1Container, 1.0f, true);
            song0ButtonGroup.SetState(SongSelectView.SongSelectState.Idle);
        }
    }

    @Override
    public void SongSelectView_StartSinging(SongSelectView sender) {
        if(sender == song0ButtonGroup){
            // Only the index reaches the host here, unlike the listen and stop callbacks, which
            // also pass this fragment.
            mSongSelectListener.BlendedIceSongSelected(0);
        }
        else{
            mSongSelectListener.BlendedIceSongSelected(1);
        }
    }

    /**
     * Any index other than 0 is routed to the song 1 group.
     */
    public void SongListeningEnded(int songIndex){
        if(songIndex == 0){
            song0ButtonGroup.SongListeningEnded();
        }
        else{
            song1ButtonGroup.SongListeningEnded();
        }
    }

    @Override
    public void SongSelectView_StartListening(SongSelectView sender) {
        if(sender == song0ButtonGroup){
            // Passes this fragment so the host has a reference to it alongside the song index.
            mSongSelectListener.BlendedIceSongListen(this, 0);
        }
        else{
            mSongSelectListener.BlendedIceSongListen(this, 1);
        }

    }
    @Override
    public void SongSelectView_ListeningStop(SongSelectView sender) {
        if(sender == song0ButtonGroup){
            mSongSelectListener.BlendedIceSongListeningStop(this, 0);
        }
        else{
            mSongSelectListener.BlendedIceSongListeningStop(this, 1);
        }
    }


    //endregion

    public interface BlendedIceSongSelectListener{
        /**
         * Index is 0 for song0ButtonGroup and 1 for song1ButtonGroup.
         */
        void BlendedIceSongSelected(int songIndex);
        void BlendedIceSongListen(BlendedIceSongSelectFragment quallSongSelectFragment, int songIndex);
        void BlendedIceSongListeningStop(BlendedIceSongSelectFragment quallSongSelectFragment, int songIndex);

    }
}
