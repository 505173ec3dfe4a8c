/*
 * Collects picker options through chained calls and turns them into the extras that
 * MultiImageSelectorActivity reads. A fresh instance starts with a count of nine, single mode and
 * no camera. Either start overload launches the picker for a result under the caller's request
 * code. createIntent reads the fields only at that moment, so options must be set before start.
 */
package com.mivilia.ihome.app.imageSelector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Builder that starts MultiImageSelectorActivity for a result. The result intent carries the paths
 * of the chosen pictures as the String ArrayList extra "select_result": the origin paths first,
 * then the newly picked ones, at most count in all.
 */
public class MultiImageSelector {

    /**
     * The most paths the result may hold; the picker treats multi mode as on only when this is
     * above 1.
     */
    private int mCount = 9;
    private boolean mMulti;
    private boolean mShowCamera;
    private ArrayList<String> mOrigin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector count(int count) {
        mCount = count;
        return this;
    }

    public MultiImageSelector multi() {
        mMulti = true;
        return this;
    }

    public MultiImageSelector showCamera(boolean show) {
        mShowCamera = show;
        return this;
    }

    /**
     * With null, no default-list extra is sent and the picker starts from an empty choice.
     */
    public MultiImageSelector origin(ArrayList<String> origin) {
        mOrigin = origin;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        // The fragment's host activity serves as the context, so call this while the fragment is
        // attached.
        fragment.startActivityForResult(createIntent(fragment.getActivity()), requestCode);
    }

    private Intent createIntent(Context context) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MULTI, mMulti);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
        if (mOrigin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_LIST, mOrigin);
        }
        return intent;
    }
}
