package com.ixlelor.anjiilp;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost shadow looks the tab widget up in the activity's window, so a tab host a fragment
 * inflates (not attached yet) has none; this one looks in the tab host itself, as Android does. It is set for
 * every test in robolectric.properties: a shadow of a framework class set per test class clashes with the
 * default one other tests bound in the same sandbox.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        return realView.findViewById(android.R.id.tabs);
    }
}
