// Stand-in for the app framework com.nd.up91.core (not available): two-way map between request types
// and Operation classes; operations register themselves from their static initializers.
package com.nd.up91.core.datadroid.requestmanager;

import com.nd.up91.core.datadroid.base.Operation;

import java.util.HashMap;
import java.util.Map;

public final class OperationRegistry {

    private static final Map<Integer, Class<? extends Operation>> sTypeToClass =
            new HashMap<Integer, Class<? extends Operation>>();
    private static final Map<Class<? extends Operation>, Integer> sClassToType =
            new HashMap<Class<? extends Operation>, Integer>();

    private OperationRegistry() {
    }

    public static synchronized void registerOperation(int type, Class<? extends Operation> opClass) {
        Class<? extends Operation> old = sTypeToClass.put(type, opClass);
        if (old != null && old != opClass) {
            sClassToType.remove(old);
        }
        sClassToType.put(opClass, type);
    }

    /** The class registered for the type, or null. */
    public static synchronized Class<? extends Operation> getOperationClass(int type) {
        return sTypeToClass.get(type);
    }

    /**
     * The type the class registered under. A class not yet registered is initialized first (its
     * static block registers it); -1 when it still is not registered.
     */
    public static int getTypeByClass(Class<? extends Operation> opClass) {
        Integer type;
        synchronized (OperationRegistry.class) {
            type = sClassToType.get(opClass);
        }
        if (type == null) {
            try {
                Class.forName(opClass.getName(), true, opClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                return -1;
            }
            synchronized (OperationRegistry.class) {
                type = sClassToType.get(opClass);
            }
        }
        return type == null ? -1 : type;
    }
}
