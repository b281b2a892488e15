/*
 * Ad listener that attaches GameActivity's AdView to the content frame with the given params when
 * onAdLoaded fires. The indexOfChild check stops repeated callbacks from adding the same view
 * again, which addView would reject because the view already has a parent.
 */
package com.norvitor.gobang;

import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

class AdViewListener extends AdListener {

    final GameActivity activity;
    final FrameLayout layout;
    final FrameLayout.LayoutParams params;

    AdViewListener(GameActivity activity, FrameLayout layout, FrameLayout.LayoutParams params) {
        this.activity = activity;
        this.layout = layout;
        this.params = params;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (layout.indexOfChild(activity.adView) == -1)
        {
            layout.addView(activity.adView, params);
            layout.invalidate();
        }
    }
}
