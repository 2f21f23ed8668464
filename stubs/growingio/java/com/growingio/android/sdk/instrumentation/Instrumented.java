// Stand-in for the GrowingIO Android SDK's com.growingio.android.sdk.instrumentation.Instrumented
// (vendor SDK, not served by any registry here). The marker annotation that GrowingIO's Gradle
// plugin puts on the methods and classes it hooked; it carries no behaviour.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
