package com.mivilia.ihome.app.home;

import com.mivilia.ihome.app.base.BaseActivity;

/**
 * Stands in for the app's own main screen (src/main/java/com/mivilia/ihome/app/home/MainActivity.java) while that
 * file is still excluded from the build: the start and login screens start it by class. It shows nothing. It lies
 * outside a package folder so that the pom's exclude of the real file does not match it. Delete this folder
 * (stubs/pending) and its source line in the pom once the real main screen builds.
 */
public class MainActivity extends BaseActivity {
    /** The door screens read the intercom account and whether the main screen runs (the real class's statics). */
    public static String main_phone = "";
    public static boolean runningState = false;
}
