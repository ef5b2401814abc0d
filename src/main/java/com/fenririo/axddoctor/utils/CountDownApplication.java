package com.fenririo.axddoctor.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/** The screens open in a task's countdown flow, added in onCreate and removed in onDestroy. */
public class CountDownApplication {

    private static final List<Activity> activityList = new LinkedList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}
