package com.fenririo.axddoctor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenririo.axddoctor.utils.CrashCatchHandler;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps the screens that register themselves, so that a password change or a
 * logout can close them all at once while the process and the LoginActivity just started live on.
 */
public class AxdDoctorApplication extends Application {

    private static AxdDoctorApplication instance;
    private final List<Activity> activityList = new LinkedList<>();

    public static AxdDoctorApplication getInstance2() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashCatchHandler.getInstance().init();
        // A registered screen leaves the list when it is destroyed, so closed screens are not kept.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /** Finishes every registered screen; unregistered ones (the new LoginActivity) stay. */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
