// Stand-in for the app framework com.nd.up91.core (not available): marks a method that EventBus calls for the named events.
package com.nd.up91.core.annotation.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The method receives every event whose name is listed. It may take no argument, the payload, or
 * the event name and the payload.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReceiveEvents {
    String[] name();
}
