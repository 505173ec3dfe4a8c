package com.mivilia.ihome.app.aiKiaHut.fragment;
/**
 * Compile-time stand-in for com.mivilia.ihome.app.aiKiaHut.fragment.DensityUtil (issue 13's area), which the main screen and its tabs start or show
 * while the real class is missing or still out of the build. It shows nothing. It lies outside a package
 * folder so the pom's exclude of the real file does not match it. Delete this file when the real class
 * builds, and the folder with its source line in the pom when the last one goes.
 */
public class DensityUtil {
    public static int dp2px(android.content.Context c, int dp) { return Math.round(dp * c.getResources().getDisplayMetrics().density); }
}
