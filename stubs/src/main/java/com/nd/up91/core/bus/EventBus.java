// Stand-in for the app framework com.nd.up91.core (not available): a name-based publish/subscribe bus. Registered objects
// receive events in their @ReceiveEvents methods (private ones and superclasses' too) on the main thread; sticky events
// are kept per name and replayed to receivers that register later.
package com.nd.up91.core.bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.up91.core.annotation.bus.ReceiveEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus {

    private static final String TAG = "EventBus";

    private static final Object LOCK = new Object();
    /** Registered receivers, in registration order. */
    private static final List<Object> sReceivers = new ArrayList<Object>();
    /** Latest payload of each sticky event. */
    private static final Map<String, Object> sStickyEvents = new LinkedHashMap<String, Object>();
    /** @ReceiveEvents methods of each receiver class. */
    private static final Map<Class<?>, List<EventMethod>> sMethodCache = new HashMap<Class<?>, List<EventMethod>>();

    private static Handler sMainHandler;

    public EventBus() {
    }

    public static void postEvent(String name) {
        postEvent(name, null);
    }

    public static void postEvent(final String name, final Object data) {
        if (isMainThread()) {
            dispatch(name, data);
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data);
                }
            });
        }
    }

    /** Keeps data as the latest value of the event, delivers it now and to every receiver registered later. */
    public static void postEventSticky(String name, Object data) {
        synchronized (LOCK) {
            sStickyEvents.put(name, data);
        }
        postEvent(name, data);
    }

    /** Forgets the sticky values of the given events; with no names, of all events. */
    public void clearStickyEvents(String... names) {
        synchronized (LOCK) {
            if (names == null || names.length == 0) {
                sStickyEvents.clear();
            } else {
                for (String name : names) {
                    sStickyEvents.remove(name);
                }
            }
        }
    }

    /** Registers the receiver's @ReceiveEvents methods and replays the sticky events they listen to. */
    public static void registerAnnotatedReceiver(final Object receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (LOCK) {
            for (Object r : sReceivers) {
                if (r == receiver) {
                    return;
                }
            }
            sReceivers.add(receiver);
        }
        if (isMainThread()) {
            replaySticky(receiver);
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    replaySticky(receiver);
                }
            });
        }
    }

    public static void unregisterAnnotatedReceiver(Object receiver) {
        synchronized (LOCK) {
            for (int i = sReceivers.size() - 1; i >= 0; i--) {
                if (sReceivers.get(i) == receiver) {
                    sReceivers.remove(i);
                }
            }
        }
    }

    private static void replaySticky(Object receiver) {
        Map<String, Object> sticky;
        synchronized (LOCK) {
            sticky = new LinkedHashMap<String, Object>(sStickyEvents);
        }
        for (Map.Entry<String, Object> event : sticky.entrySet()) {
            if (!isRegistered(receiver)) {
                return;
            }
            deliver(receiver, event.getKey(), event.getValue());
        }
    }

    private static void dispatch(String name, Object data) {
        List<Object> receivers;
        synchronized (LOCK) {
            receivers = new ArrayList<Object>(sReceivers);
        }
        for (Object receiver : receivers) {
            // A handler earlier in this round may have unregistered it.
            if (isRegistered(receiver)) {
                deliver(receiver, name, data);
            }
        }
    }

    private static void deliver(Object receiver, String name, Object data) {
        for (EventMethod em : methodsOf(receiver.getClass())) {
            if (em.accepts(name)) {
                em.invoke(receiver, name, data);
            }
        }
    }

    private static boolean isRegistered(Object receiver) {
        synchronized (LOCK) {
            for (Object r : sReceivers) {
                if (r == receiver) {
                    return true;
                }
            }
            return false;
        }
    }

    private static List<EventMethod> methodsOf(Class<?> type) {
        synchronized (LOCK) {
            List<EventMethod> methods = sMethodCache.get(type);
            if (methods == null) {
                methods = findMethods(type);
                sMethodCache.put(type, methods);
            }
            return methods;
        }
    }

    private static List<EventMethod> findMethods(Class<?> type) {
        List<EventMethod> result = new ArrayList<EventMethod>();
        // Signatures of annotated non-private methods already taken from a subclass: calling the
        // superclass method too would reach the same override twice.
        Set<String> taken = new HashSet<String>();
        for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                ReceiveEvents annotation = m.getAnnotation(ReceiveEvents.class);
                if (annotation == null || Modifier.isStatic(m.getModifiers()) || m.isBridge()) {
                    continue;
                }
                boolean isPrivate = Modifier.isPrivate(m.getModifiers());
                String signature = m.getName() + Arrays.toString(m.getParameterTypes());
                if (!isPrivate && !taken.add(signature)) {
                    continue;
                }
                if (m.getParameterTypes().length > 2) {
                    Log.w(TAG, "ignoring @ReceiveEvents method with too many parameters: " + m);
                    continue;
                }
                m.setAccessible(true);
                result.add(new EventMethod(m, annotation.name()));
            }
        }
        return result;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("android.");
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static synchronized Handler mainHandler() {
        Looper main = Looper.getMainLooper();
        if (sMainHandler == null || sMainHandler.getLooper() != main) {
            sMainHandler = new Handler(main);
        }
        return sMainHandler;
    }

    /** One @ReceiveEvents method: (), (payload) or (eventName, payload). */
    private static class EventMethod {
        final Method method;
        final Set<String> names;

        EventMethod(Method method, String[] names) {
            this.method = method;
            this.names = new HashSet<String>(Arrays.asList(names));
        }

        boolean accepts(String name) {
            return names.contains(name);
        }

        void invoke(Object receiver, String name, Object data) {
            Class<?>[] params = method.getParameterTypes();
            Object[] args;
            if (params.length == 0) {
                args = new Object[0];
            } else if (params.length == 1) {
                args = new Object[]{data};
            } else {
                args = new Object[]{name, data};
            }
            if (!fits(params, args)) {
                Log.w(TAG, "event " + name + " with payload " + data + " does not fit " + method);
                return;
            }
            try {
                method.invoke(receiver, args);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "receiver of event " + name + " failed: " + method, e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + method, e);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "event " + name + " with payload " + data + " does not fit " + method, e);
            }
        }

        private static boolean fits(Class<?>[] params, Object[] args) {
            for (int i = 0; i < params.length; i++) {
                Object arg = args[i];
                Class<?> type = params[i];
                if (arg == null) {
                    if (type.isPrimitive()) {
                        return false;
                    }
                } else if (!type.isPrimitive() && !type.isInstance(arg)) {
                    return false;
                }
            }
            return true;
        }
    }
}
