package com.draratra.communityterminal.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host configuration: the framework's own TabSpec, so Intent tabs are started. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
