/*
 * Plays two roles depending on the constructor used. Built with a SubtitleExtractor, it acts as a
 * Consumer that encodes each batch of timed cues and writes it to the extractor's track output as
 * one sample. Built with a CounterSpec, it acts as a listener event that adds its offset and flags
 * to per-key totals in Stats. Each role casts owner to its own type, so calling the other role's
 * method throws ClassCastException.
 */
package app.crypto;

import com.google.common.base.Preconditions;

import cues.CueEncoder;

import java.util.HashMap;

import source.PeriodId;

import com.google.common.collect.ImmutableList;

import media.Format;

import subtitle.CuesWithTiming;
import subtitle.SubtitleExtractor;

import util.Consumer;
import util.ListenerEvent;
import util.ParsableByteArray;

public final class SampleWriter
implements ListenerEvent,
Consumer {
    public final Object owner;
    public final long offset;
    public final int flags;

    public SampleWriter(CounterSpec counterSpec, int flags, long offset, long extra) {
        this.owner = counterSpec;
        this.flags = flags;
        this.offset = offset;
    }

    @Override
    public void accept(Object object) {
        SubtitleExtractor extractor = (SubtitleExtractor)this.owner;
        CuesWithTiming cuesWithTiming = (CuesWithTiming)object;
        extractor.format.getClass();
        ImmutableList cues = cuesWithTiming.cues;
        byte[] encoded = CueEncoder.encode(cuesWithTiming.durationUs, cues);
        ParsableByteArray scratch = extractor.scratch;
        scratch.getClass();
        // The scratch buffer is reset to hold exactly the encoded bytes before sampleData reads
        // from it, and the same length is then given to sampleMetadata.
        scratch.reset(encoded, encoded.length);
        extractor.trackOutput.sampleData(encoded.length, scratch);
        long startTimeUs = cuesWithTiming.startTimeUs;
        Format format = extractor.format;
        long timeUs = this.offset;
        // Without a start time the format must not carry a subsample offset either.
        if (startTimeUs == -9223372036854775807L) {
            Preconditions.checkState(format.subsampleOffsetUs == Long.MAX_VALUE);
        } else {
            // Without a subsample offset the sample time is this.offset plus the start, e.g. 1000
            // + 500 = 1500; with one, this.offset is ignored and the time is the start plus the
            // subsample offset, e.g. 500 + 200 = 700.
            long subsampleOffsetUs = format.subsampleOffsetUs;
            if (subsampleOffsetUs == Long.MAX_VALUE) {
                timeUs += startTimeUs;
            } else {
                timeUs = startTimeUs + subsampleOffsetUs;
            }
        }
        // Bit 0 is always set on top of the stored flags.
        extractor.trackOutput.sampleMetadata(timeUs, this.flags | 1, encoded.length, 0, null);
    }

    public SampleWriter(SubtitleExtractor extractor, long offset, int flags) {
        this.owner = extractor;
        this.offset = offset;
        this.flags = flags;
    }

    @Override
    public void handleEvent(Object object) {
        CounterSpec counterSpec = (CounterSpec)this.owner;
        Stats stats = (Stats)object;
        HashMap intTotals = stats.intTotals;
        HashMap longTotals = stats.longTotals;
        PeriodId periodId = counterSpec.periodId;
        // Nothing is recorded without a period id. Missing totals count as 0, and an existing int
        // total of 3 with flags 2 becomes 5.
        if (periodId != null) {
            String key = stats.keyResolver.resolveKey(counterSpec.source, periodId);
            Long previousLong = (Long)longTotals.get(key);
            Long previousInt = (Long)intTotals.get(key);
            longTotals.put(key, (previousLong != null ? previousLong : 0L) + this.offset);
            intTotals.put(key, (previousInt != null ? previousInt : 0L) + (long)this.flags);
        }
    }
}
