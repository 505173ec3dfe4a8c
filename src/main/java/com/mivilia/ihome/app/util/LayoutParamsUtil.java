/*
 * Mutates the layout params a view already holds, writing sizes or margins in pixels, and returns
 * that same object. The fields change in place, but no method here asks the view to lay out again.
 * Each method casts to the params class of the expected parent. The view must already carry params
 * of that exact type, or a ClassCastException follows, or a NullPointerException if it has none.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutParamsUtil {


    public static RelativeLayout.LayoutParams getLayoutParams(RelativeLayout layout, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.height = height;
        params.width = width;
        return params;
    }

    public static RelativeLayout.LayoutParams getLayoutParams(ImageView imageView, int paddingBottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.bottomMargin = paddingBottom;
        return params;
    }

    public static RelativeLayout.LayoutParams getLayoutParams(ImageView imageView, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        return params;
    }


    public static RelativeLayout.LayoutParams getLayoutBottomParams(TextView textView, int bottomMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.bottomMargin = bottomMargin;
        return params;
    }

    public static RelativeLayout.LayoutParams getLayoutTopParams(TextView textView, int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.topMargin = topMargin;
        return params;
    }

    /**
     * Unlike the other overloads, this one casts to LinearLayout params, so the layout must sit
     * inside a LinearLayout parent. Width is left as it was.
     */
    public static LinearLayout.LayoutParams getLayoutParams(RelativeLayout layout, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.height = height;
        return params;
    }

    public static RelativeLayout.LayoutParams getLayoutParam2(ImageView imageView, Context context) {
        // Height is four thirds of the screen width minus 176 px, using integer division. For
        // example, a 1080 px screen gives 904, then 3616 / 3 = 1205. Only the height is assigned
        // to params.
        int width = AndTools.getScreenWidthPixels(context) - 176;
        int height = width * 4 / 3;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.height = height;
        return params;
    }

    public static RelativeLayout.LayoutParams getLayoutParams(RecyclerView swipe, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) swipe.getLayoutParams();
        params.height = height;
        return params;
    }
}
