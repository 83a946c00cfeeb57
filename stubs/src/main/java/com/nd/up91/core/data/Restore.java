// Stand-in for the app framework com.nd.up91.core (not available): marks a field restored from the intent extras / fragment arguments / saved state under the given key.
package com.nd.up91.core.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Restore {
    String value();
}
