package mcdonalds.core.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Result of mapping a URL: either an Intent to start an activity or a Fragment to show, with mType
 * saying which one is set.
 */
public class NavPoint {

    public enum NavPointType{
        None,
        Fragment,
        Activity
    }

    private NavPointType    mType = NavPointType.None;
    private Fragment        mFragment = null;
    private Intent          mIntent = null;

    public NavPoint(Intent intent)
    {
        mIntent = intent;
        mType = NavPointType.Activity;
    }

    public NavPoint(Fragment fragment)
    {
        mFragment = fragment;
        mType = NavPointType.Fragment;
    }

    /**
     * With this constructor the fragment and the intent both stay null, so callers must check
     * getType before using either.
     */
    public NavPoint(NavPointType type) {
        mType = type;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setBundle(Bundle args) {
    }

    public Bundle getBundle() {
        return null;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public NavPointType getType() {
        return mType;
    }
}
