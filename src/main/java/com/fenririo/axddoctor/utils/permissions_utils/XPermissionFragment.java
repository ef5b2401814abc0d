package com.fenririo.axddoctor.utils.permissions_utils;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/** The base of the tab fragments, which MainActivity adds through the framework FragmentManager. */
public class XPermissionFragment extends Fragment {

    /**
     * Registers a receiver for this app's own broadcasts with the activity. From API 33 it is not
     * exported, so no other app's broadcast reaches it.
     */
    protected void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }
}
