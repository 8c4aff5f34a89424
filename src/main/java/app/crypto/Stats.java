/*
 * Keeps two maps of totals, both with Long values, beside the resolver that names their keys;
 * nothing here adds to them, so callers resolve the key and update the maps themselves.
 */
package app.crypto;

import java.util.HashMap;

import source.PeriodId;

/**
 * Playback statistics keyed by session: totals per key, the key coming from keyResolver.
 */
public final class Stats {
    public final HashMap<String, Long> intTotals = new HashMap<>();
    public final HashMap<String, Long> longTotals = new HashMap<>();
    public final KeyResolver keyResolver;

    public Stats(KeyResolver keyResolver) {
        this.keyResolver = keyResolver;
    }

    /** Names the session that a source and period belong to. */
    public interface KeyResolver {
        String resolveKey(Object source, PeriodId periodId);
    }
}
