package com.ixlelor.anjiilp;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost shadow looks the tab widget up in the activity's window, so a tab host inflated by a
 * fragment (not attached yet) has none and FragmentTabHost's callers fail; this one looks in the tab host itself,
 * as Android does. Set for every test in robolectric.properties.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        return realView.findViewById(android.R.id.tabs);
    }
}
