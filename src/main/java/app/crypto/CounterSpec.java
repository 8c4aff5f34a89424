/*
 * Both fields are fixed by the constructor and never checked, so either may be null; a null
 * periodId is the uncounted case.
 */
package app.crypto;

import source.PeriodId;

/**
 * What an event is counted against: its source, and its period (none means it is not counted).
 */
public final class CounterSpec {
    public final Object source;
    public final PeriodId periodId;

    public CounterSpec(Object source, PeriodId periodId) {
        this.source = source;
        this.periodId = periodId;
    }
}
