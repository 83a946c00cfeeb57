// Stand-in for the app framework com.nd.up91.core (not available): marks a field filled with the view (or fragment) of the given id.
package com.nd.up91.core.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    int id();
}
