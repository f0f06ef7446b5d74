package com.sohu.stockmatch;

import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up, not app code: empty shadows that take the place of Robolectric's built-in tab fakes,
 * so that Android's own TabActivity and TabHost run and call TabFactory as the phone does.
 */
public class RealTabs {
    /**
     * These shadows have no methods, so Robolectric runs Android's real TabActivity, TabHost and
     * TabSpec code.
     */
    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
