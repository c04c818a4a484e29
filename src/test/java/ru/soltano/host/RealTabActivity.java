package ru.soltano.host;

import android.app.TabActivity;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup: replaces Robolectric's fake TabActivity shadow, and turns the SDK-sandbox flag off
 * so that LocalActivityManager starts the tab activities.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
    static {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }
}
