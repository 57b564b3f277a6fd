package com.draratra.communityterminal.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host configuration: the framework's own ActivityGroup, which starts the tab activities. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
