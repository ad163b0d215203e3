// Stand-in for Firebase Realtime Database: a real in-memory tree; see README.
// The tree holds TreeMaps, lists, strings, Longs, Doubles and Booleans, with no empty nodes.
// Stored nodes are never changed: each write copies the maps along its path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.google.firebase.Seed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Beans to maps and back: public getters and fields, less those marked @Exclude. */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
                @Override
                public boolean hasIgnoreMarker(AnnotatedMember member) {
                    return member.hasAnnotation(Exclude.class) || super.hasIgnoreMarker(member);
                }
            });

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
        root = normalize(Seed.get("database"));
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Drops the singleton: the next getInstance() starts again from the seed. */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Ignored, so nothing persists and the call never throws, whereas Firebase throws if this is
     * called after the database is first used.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, normalize(value));
        for (Registration r : new ArrayList<>(registrations)) {
            if (!r.once && (startsWith(r.path, path) || startsWith(path, r.path))) {
                report(r);
            }
        }
    }

    synchronized void addListener(List<String> path, Object listener, boolean once) {
        Registration r = new Registration(path, listener, once);
        registrations.add(r);
        report(r);
    }

    synchronized void removeListener(List<String> path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.path.equals(path)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    /** Posts to the main thread what the listener is due for the current tree. */
    private void report(final Registration r) {
        final Object now = get(root, r.path);
        if (r.listener instanceof ValueEventListener) {
            final ValueEventListener l = (ValueEventListener) r.listener;
            final DataSnapshot snapshot = new DataSnapshot(last(r.path), now);
            post(r, () -> l.onDataChange(snapshot));
            return;
        }
        final ChildEventListener l = (ChildEventListener) r.listener;
        final Map<String, Object> before = children(r.seen);
        Map<String, Object> after = children(now);
        r.seen = now;
        for (final String key : before.keySet()) {
            if (!after.containsKey(key)) {
                post(r, () -> l.onChildRemoved(new DataSnapshot(key, before.get(key))));
            }
        }
        String previous = null;
        // Children come in plain string order here, whereas Firebase puts keys that parse as
        // integers first, in numeric order.
        for (Map.Entry<String, Object> e : after.entrySet()) {
            final DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
            final String p = previous;
            Object old = before.get(e.getKey());
            if (old == null) {
                post(r, () -> l.onChildAdded(snapshot, p));
            } else if (!old.equals(e.getValue())) {
                post(r, () -> l.onChildChanged(snapshot, p));
            }
            previous = e.getKey();
        }
    }

    /** Runs the callback later on the main thread, unless the listener is gone by then. */
    private void post(final Registration r, final Runnable callback) {
        post(() -> {
            if (live(r)) {
                callback.run();
            }
        });
    }

    void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private synchronized boolean live(Registration r) {
        if (r.active && r.once) {
            r.active = false;
            registrations.remove(r);
            return true;
        }
        return r.active;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of node with value at path[i..]; empty maps left behind are dropped. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        String key = path.get(i);
        Object child = put(map.get(key), path, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Turns any value (beans through Jackson) into tree form; null when there is nothing to store. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    // Non-string keys become strings here, whereas Firebase refuses a map with
                    // non-string keys.
                    map.put(String.valueOf(e.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(normalize(item));
            }
            return list.isEmpty() ? null : Collections.unmodifiableList(list);
        }
        return normalize(MAPPER.convertValue(value, Object.class));
    }

    /** A deep copy of a stored node, so callers can't change the tree. */
    static Object copy(Object node) {
        if (node instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                map.put((String) e.getKey(), copy(e.getValue()));
            }
            return map;
        }
        if (node instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) node) {
                list.add(copy(item));
            }
            return list;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    static String last(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static final class Registration {
        final List<String> path;
        final Object listener;
        final boolean once;
        boolean active = true;
        Object seen;

        Registration(List<String> path, Object listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
