/*
 * Base activity that inflates a layout holding a progress bar and a content frame, and gives
 * subclasses helpers to show or hide the loader and to swap fragments. All fragment helpers target
 * R.id.content_frame, apply fade animations unless told otherwise, and commit with
 * commitAllowingStateLoss. The options menu adds a legal-information button, gated by a
 * configuration feature and by an intent extra. Pressing that button opens the terms page through
 * ModuleManager, and marks the new activity so it does not show the button again.
 */
package mcdonalds.core.base.actionbar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import mcdonalds.core.R;
import mcdonalds.core.base.interfaces.ProgressLoader;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.module.NavPoint;
import mcdonalds.core.view.LoadingProgressBar;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.configuration.McdonaldsFeature;

public class McdonaldsActionbarActivity extends ActionBarActivity implements ProgressLoader {

    /**
     * Looked up in onCreate after setContentView(), so the loader methods need a layout containing
     * R.id.progress_loader; an overriding layout without it makes them throw NullPointerException.
     */
    protected LoadingProgressBar        mLoadingBar;

    public static final String INTENT_HIDE_LEGAL = "INTENT_HIDE_LEGAL";

    /**
     * Holds the four animation resource ids passed to FragmentTransaction.setCustomAnimations; the
     * no-argument constructor uses fade in and fade out for both forward and pop (back)
     * transitions.
     */
    public static class AnimationList {

        public AnimationList(){
            this(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        }

        public AnimationList(int enter, int exit, int popEnter, int popExit){
            mEnter   = enter;
            mExit    = exit;
            mPopEnter = popEnter;
            mPopExit = popExit;
        }

        public int mEnter;
        public int mExit;
        public int mPopEnter;
        public int mPopExit;
    }

    public  static final int    REQUEST_CODE_START_ACTIVITY     = 635;
    public  static final int    RESULT_CODE_NAVIGATE_FORWARD    = 548;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the overridable no-argument hook, so a subclass can supply another layout
        // before the progress bar lookup on the next line.
        setContentView();
        mLoadingBar = (LoadingProgressBar)findViewById(R.id.progress_loader);
    }

    public void setContentView(){
        setContentView(R.layout.layout_mcdonalds_action_bar);
    }

    @Override
    public void showLoader() {
        // Delegates with forceShow false; what forceShow changes is decided inside
        // LoadingProgressBar.show.
        showLoader(false);
    }

    @Override
    public void showLoader(boolean forceShow) {
        mLoadingBar.show(forceShow);
    }

    @Override
    public void hideLoader() {
        mLoadingBar.hide();
    }

    //*********************************************************************************************
    // Fragment stuffs
    //*********************************************************************************************

    protected void replaceFragment(Fragment fragment) {
        // Replaces with no back stack entry, no tag and the default fade animations.
        replaceFragment(fragment, false);
    }

    protected void replaceFragment(Fragment fragment, boolean addToBackstack){
        replaceFragment(fragment, null, null, new AnimationList(), addToBackstack);
    }

    protected void replaceFragment(Fragment fragment, AnimationList animationList){
        replaceFragment(fragment, null, null, animationList, false);
    }

    /**
     * The tagged variants route through pushFragment, which performs the same replace steps as the
     * public five-argument replaceFragment.
     */
    protected void replaceFragment(Fragment fragment, String fragmentTag, boolean addToBackstack){
        pushFragment(fragment, fragmentTag, null, new AnimationList(), addToBackstack);
    }

    protected void replaceFragment(Fragment fragment, String fragmentTag, String backstackTag, boolean addToBackstack){
        pushFragment(fragment, fragmentTag, backstackTag, new AnimationList(), addToBackstack);
    }

    /**
     * Replaces whatever fragment sits in R.id.content_frame, and a null animList skips custom
     * animations. commitAllowingStateLoss lets the commit run even after the activity saved its
     * state, at the cost that the change may be missing after a restore.
     */
    public void replaceFragment(Fragment fragment, String fragmentTag, String backstackTag, AnimationList animList, boolean addToBackstack){
        FragmentManager         manager         = getSupportFragmentManager();
        FragmentTransaction     transaction     = manager.beginTransaction();

        if(animList != null){
            transaction.setCustomAnimations(animList.mEnter, animList.mExit, animList.mPopEnter, animList.mPopExit);
        }

        transaction.replace(R.id.content_frame, fragment, fragmentTag);

        if(addToBackstack){
            transaction.addToBackStack(backstackTag);
        }

        transaction.commitAllowingStateLoss();
    }

    // Applies animList as replaceFragment does; a null animList skips custom animations.
    public void addFragment(Fragment fragment, String fragmentTag, String backstackTag, AnimationList animList, boolean addToBackstack){
        FragmentManager         manager         = getSupportFragmentManager();
        FragmentTransaction     transaction     = manager.beginTransaction();

        AnimationList animations = animList;

        if(animations != null){
            transaction.setCustomAnimations(animations.mEnter, animations.mExit, animations.mPopEnter, animations.mPopExit);
        }

        // add leaves the current fragment in content_frame and layers the new one over it, unlike
        // replace.
        transaction.add(R.id.content_frame, fragment, fragmentTag);

        if(addToBackstack){
            transaction.addToBackStack(backstackTag);
        }

        transaction.commitAllowingStateLoss();
    }

    private void pushFragment(Fragment fragment, String fragmentTag, String backstackTag, AnimationList animList, boolean addToBackstack){
        FragmentManager         manager         = getSupportFragmentManager();
        FragmentTransaction     transaction     = manager.beginTransaction();

        if(animList != null){
            transaction.setCustomAnimations(animList.mEnter, animList.mExit, animList.mPopEnter, animList.mPopExit);
        }

        transaction.replace(R.id.content_frame, fragment, fragmentTag);

        if(addToBackstack){
            transaction.addToBackStack(backstackTag);
        }

        transaction.commitAllowingStateLoss();
    }

    protected void clearFragmentBackstack(){
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry; popBackStack is
        // asynchronous, so the stack is emptied when the manager next runs pending transactions.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The legal button is inflated only when the configuration has the CFLegalButton feature
        // and the launching intent did not set INTENT_HIDE_LEGAL to true.
        if(((McdonaldsDataProvider)getApplicationContext()).getConfiguration().hasFeature(McdonaldsFeature.CFLegalButton) && !getIntent().getBooleanExtra(INTENT_HIDE_LEGAL, false)) {
            MenuInflater inflator = getMenuInflater();
            inflator.inflate(R.menu.menu_core_option_button, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean selected = false;

        if(item != null && item.getItemId() == R.id.action_button_uk_legal_info){
            // Builds campaignUrl?hideLegal=true&webAppUrl=termsUrl from the string forms of both
            // Url objects, then maps it to a NavPoint whose intent is started.
            McdonaldsConfiguration.Url oldUrl = ((McdonaldsDataProvider)getApplicationContext()).getConfiguration().getUrl("APP_URL_CAMPAIGN");

            McdonaldsConfiguration.Url termsUrl = ((McdonaldsDataProvider)getApplicationContext()).getConfiguration().getUrl("URL_LEGAL_TERMS_AND_CONDITIONS");

            NavPoint pt = ModuleManager.getManager().mapUrl(oldUrl + "?hideLegal=true&webAppUrl=" + termsUrl);

            // Sets INTENT_HIDE_LEGAL on the started activity, so its onCreateOptionsMenu skips the
            // legal button.
            pt.getIntent().putExtra(INTENT_HIDE_LEGAL, true);

            startActivity(pt.getIntent());

            selected = true;
        } else {
            // Any other item is left to the superclass result.
            selected = super.onOptionsItemSelected(item);
        }

        return selected;
    }
}
