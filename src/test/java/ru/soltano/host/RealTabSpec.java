package ru.soltano.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host setup: replaces Robolectric's fake TabSpec shadow, so the real TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
