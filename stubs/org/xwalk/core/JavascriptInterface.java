/*
 * Stand-in for the Crosswalk WebView's JavaScript interface annotation (org.xwalk.core), which no
 * registry serves: it marks methods that page script may call, as android.webkit's does.
 */
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {}
