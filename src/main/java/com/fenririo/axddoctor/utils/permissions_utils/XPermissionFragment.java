package com.fenririo.axddoctor.utils.permissions_utils;

import android.app.Fragment;

/** The base of the tab fragments, which MainActivity adds through the framework FragmentManager. */
public class XPermissionFragment extends Fragment {
}
