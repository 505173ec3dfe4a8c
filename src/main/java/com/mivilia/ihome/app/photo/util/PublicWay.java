package com.mivilia.ihome.app.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens of a flow that are finished together when the flow ends.
 */
public class PublicWay {

    public static List<Activity> activityList = new ArrayList<>();
}
