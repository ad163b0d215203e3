// Reads the stand-ins' seed file (accounts and database tree) named by the system property "gav.seed".
package com.google.firebase;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Map;

public final class Seed {

    public static final String PROPERTY = "gav.seed";

    private Seed() {
    }

    /** The seed's top-level entry (e.g. "accounts", "database"), or null when unset or absent. */
    public static Object get(String name) {
        String path = System.getProperty(PROPERTY);
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            Map<?, ?> seed = new ObjectMapper().readValue(new File(path), Map.class);
            return (seed == null ? Collections.emptyMap() : seed).get(name);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + path, e);
        }
    }
}
