// Stand-in for the app framework com.nd.up91.core (not available): priority of a queued Request; the
// service takes IMMEDIATE first, then HIGH, NORMAL, LOW (declaration order).
package com.nd.up91.core.datadroid.base;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
