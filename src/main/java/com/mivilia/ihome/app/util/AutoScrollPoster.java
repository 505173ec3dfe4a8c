/*
 * Builds the carousel on ViewPager. addItems copies the ads into mItems and installs a fresh
 * PosterAdapter, and one self-reposting Runnable, mNext, drives the auto-scroll. startAutoScroll,
 * stopScroll and resumeScroll set mInterval and mAutoScroll. schedule posts mNext only after
 * removing any pending copy, so at most one tick waits at a time. Touches and window attach and
 * detach pause or restart that chain, and each page's click goes through open.
 */
package com.mivilia.ihome.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivilia.ihome.app.home.AdvertisingActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ad carousel: one page per ad showing its picture. While auto-scrolling it moves to the next ad
 * every interval, wrapping to the first after the last, and pauses while the user holds it.
 * Tapping an ad that has content or a link opens it in {@link AdvertisingActivity}.
 */
public class AutoScrollPoster extends ViewPager {
    private final List<AdInfoTo> mItems = new ArrayList<>();
    /**
     * Read each time a page is created, so a new scale type reaches only pages built after it is
     * set.
     */
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
    private int mInterval;
    private boolean mAutoScroll;

    /**
     * Advances one page and reposts itself; with 3 ads, page 2 goes to (2 + 1) % 3 = 0. With one
     * ad or none it keeps rescheduling without moving. The chain ends only when the callback is
     * removed, as stopScroll, touch-down and detaching do.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mItems.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % mItems.size(), true);
            }
            postDelayed(this, mInterval);
        }
    };

    public AutoScrollPoster(Context context) {
        super(context);
    }

    public AutoScrollPoster(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    /**
     * Shows these ads, in order, in place of any shown before, starting at the first.
     */
    public void addItems(List<AdInfoTo> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // The adapter gets its own copy, so clearing mItems on the next call does not change the
        // list a live adapter reports. Setting a new adapter also returns the pager to page 0.
        setAdapter(new PosterAdapter(new ArrayList<>(mItems)));
    }

    public void startAutoScroll(int interval) {
        mInterval = interval;
        // The first tick comes one full interval after this call.
        mAutoScroll = true;
        schedule();
    }

    public void stopScroll() {
        // mInterval is kept, so resumeScroll can restart at the same pace.
        mAutoScroll = false;
        removeCallbacks(mNext);
    }

    /**
     * Restarts the auto-scroll at the last interval given; does nothing if it was never started.
     */
    public void resumeScroll() {
        // mInterval stays 0 until startAutoScroll gives a positive interval, which tells a
        // never-started poster apart.
        if (mInterval > 0) {
            mAutoScroll = true;
            schedule();
        }
    }

    private void schedule() {
        removeCallbacks(mNext);
        // Both conditions must hold; a paused or never-started poster only loses its pending tick.
        if (mAutoScroll && mInterval > 0) {
            postDelayed(mNext, mInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Holding the poster cancels the pending tick so it does not jump under the finger.
            // Lifting or cancelling the touch restarts a full interval, but only if auto-scroll is
            // on.
            removeCallbacks(mNext);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so no tick fires for a poster that is off screen;
        // onAttachedToWindow reschedules it when the poster returns.
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    private void open(AdInfoTo ad) {
        if (TextUtils.isEmpty(ad.getAdContent()) && TextUtils.isEmpty(ad.getAdUrl())) {
            return;
        }
        Context context = getContext();
        Intent intent = new Intent(context, AdvertisingActivity.class);
        // The cast requires AdInfoTo to be Serializable, or it throws ClassCastException.
        intent.putExtra("AdInfoTo", (Serializable) ad);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the
            // application, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private class PosterAdapter extends PagerAdapter {
        private final List<AdInfoTo> ads;

        PosterAdapter(List<AdInfoTo> ads) {
            this.ads = ads;
        }

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object returned by instantiateItem is the ImageView itself, so identity is
            // the test.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final AdInfoTo ad = ads.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(mScaleType);
            ImageLoader.getInstance().displayImage(MainApp.getImagePath(ad.getAdImage()), imageView, MainApp.mAdImage);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(ad);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
