// Stands in for Media3 MediaSource.MediaPeriodId.
package source;

public final class PeriodId {
    public final Object periodUid;
    public PeriodId(Object periodUid) { this.periodUid = periodUid; }
}
