/*
 * Keeps one int, position, and one Object, source, whose meanings depend on the constructor used;
 * each group of methods casts source to the type it expects, so calling one on an instance built
 * for another use fails with ClassCastException. The SampleStream methods read source as a
 * PlaybackPeriod and position as an index into its tracks list. The append and get methods treat
 * source as a growable long[] and position as its used length. The sized and varint readers take
 * bytes from the byte[] held by a DispatchAdapter source, or peek them from an ExtractorInput into
 * a ScratchBuffer, and advance position by the bytes consumed.
 */
package app.codec;

import app.rtsp.RtspPlaybackException;

import app.transport.DispatchAdapter;

import extractor.ExtractorInput;
import extractor.ProbeFailure;

import com.google.common.base.Preconditions;

import entries.Entry;

import media.FormatHolder;

import java.util.ArrayList;
import java.util.Arrays;

import playback.PlaybackPeriod;
import playback.TrackState;

import samples.SampleQueue;
import samples.SampleStream;

import util.RtspUtils;
import util.ScratchBuffer;

// Shared holder of a position and a source object; which members apply depends on kind.
public final class BufferReader implements SampleStream, ProbeFailure {
    /**
     * Holds a track index, the used length of a long[] source, a byte offset into the data being
     * read, or a major brand code, depending on the constructor and methods in play.
     */
    public int position;
    public Object source;
    /**
     * Fixed by each constructor; of the methods here only toString branches on it, and only value
     * 8 changes its output.
     */
    public final int kind;

    /**
     * The byte argument is never read. Kind 7 gets an eight-byte scratch buffer for readVarint64;
     * any other kind keeps a null source and a zero position.
     */
    public BufferReader(int kind, byte unused) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.source = new ScratchBuffer(8);
                return;
            default:
                this.position = 0;
                return;
        }
    }

    /**
     * Position becomes 1 if at least one flag is true and 0 only when all three are false.
     */
    public BufferReader(boolean first, boolean second, boolean third) {
        this.kind = 3;
        this.position = (first || second || third) ? 1 : 0;
    }

    /**
     * Stores all three values unchecked; this is how a PlaybackPeriod or DispatchAdapter source
     * reaches the stream and byte-reading methods.
     */
    public BufferReader(int position, int kind, Object source) {
        this.kind = kind;
        this.source = source;
        this.position = position;
    }

    public BufferReader(int position, Entry[] entries) {
        this.kind = 2;
        this.position = position;
        this.source = entries;
    }

    public BufferReader(handles.Handle handle, int position) {
        super();
        this.kind = 6;
        // Guava's checkNotNull throws NullPointerException for a null handle before anything is
        // stored.
        Preconditions.checkNotNull(handle);
        this.source = handle;
        this.position = position;
    }

    public BufferReader(int[] compatibleBrands, int majorBrand) {
        super();
        this.kind = 8;
        this.position = majorBrand;
        // The brands are copied with Arrays.copyOf, so later writes to the caller's array don't
        // show here; null and empty input share IntArray.EMPTY. The major brand goes into position
        // for toString.
        this.source = compatibleBrands != null
                ? (compatibleBrands.length == 0
                        ? primitives.IntArray.EMPTY
                        : new primitives.IntArray(Arrays.copyOf(compatibleBrands, compatibleBrands.length)))
                : primitives.IntArray.EMPTY;
    }

    /**
     * Position, the used length, stays 0, so the list starts empty with capacity slots to fill.
     */
    public BufferReader(int capacity) {
        this.kind = 10;
        this.source = new long[capacity];
    }

    @Override
    public final void checkError() {
        // A failure stored on the period escapes through rethrow, which lets a checked exception
        // pass without a throws clause; with no pending error the call returns normally.
        RtspPlaybackException error = ((PlaybackPeriod) this.source).pendingError;
        if (error != null) {
            throw rethrow(error);
        }
    }

    @Override
    public final boolean isReady() {
        PlaybackPeriod period = (PlaybackPeriod) this.source;
        int index = this.position;
        // A released period makes every track report not ready without a lookup; otherwise the
        // answer comes from the track's queue, given the track's finished flag.
        if (!period.released) {
            TrackState track = (TrackState) period.tracks.get(index);
            return track.queue.isReady(track.finished);
        }
        return false;
    }

    @Override
    public final int readData(FormatHolder formatHolder, decoder.InputBuffer buffer, int flags) {
        PlaybackPeriod period = (PlaybackPeriod) this.source;
        int index = this.position;
        // After release this returns -3 without touching the track or buffer; otherwise the result
        // code comes straight from the track's queue.
        if (period.released) {
            return -3;
        }
        TrackState track = (TrackState) period.tracks.get(index);
        return track.queue.read(formatHolder, buffer, flags, track.finished);
    }

    @Override
    public final int seek(long timeUs) {
        PlaybackPeriod period = (PlaybackPeriod) this.source;
        int index = this.position;
        if (period.released) {
            return -3;
        }
        TrackState track = (TrackState) period.tracks.get(index);
        SampleQueue queue = track.queue;
        // The queue first works out how many samples to skip for timeUs, then skips exactly that
        // many, and that count is returned.
        int count = queue.getSkipCount(timeUs, track.finished);
        queue.skip(count);
        return count;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 8:
                primitives.IntArray brands = (primitives.IntArray) this.source;
                int count = brands.length;
                ArrayList list = new ArrayList(count);
                for (int i = 0; i < count; i++) {
                    Preconditions.checkElementIndex(i, count);
                    list.add(RtspUtils.fourccToString(brands.values[i]));
                }
                // Each brand code, major from position and compatible from the list, is formatted
                // with RtspUtils.fourccToString inside UnsupportedBrands{...}.
                return "UnsupportedBrands{major=" + RtspUtils.fourccToString(this.position) + ", compatible=" + list + "}";
            default:
                return super.toString();
        }
    }

    public final void appendLong(long value) {
        int size = this.position;
        // A full array doubles in capacity before the value is written at the old size. Example:
        // capacity 4 holding 4 values grows to 8 and the new value lands at index 4.
        if (size == ((long[]) this.source).length) {
            this.source = Arrays.copyOf((long[]) this.source, size * 2);
        }
        long[] values = (long[]) this.source;
        int index = this.position;
        this.position = index + 1;
        values[index] = value;
    }

    public final void appendLongs(long[] values) {
        int newSize = this.position + values.length;
        long[] current = (long[]) this.source;
        if (newSize > current.length) {
            // Growth goes to the larger of double the capacity or the exact size needed, so one
            // copy always suffices. Example: capacity 4, 3 used, 5 new values need 8; max(8, 8)
            // gives 8.
            this.source = Arrays.copyOf(current, Math.max(current.length * 2, newSize));
        }
        System.arraycopy(values, 0, (long[]) this.source, this.position, values.length);
        this.position = newSize;
    }

    public final long getLong(int index) {
        int size = this.position;
        // Only indices below the used length count, even when the array is longer.
        if (index >= 0 && index < size) {
            return ((long[]) this.source)[index];
        }
        // The message gets the index here and the size from IndexErrors.outOfRange; 0 is returned
        // only if that call comes back.
        StringBuilder builder = text.Strings.builder("Invalid index ", index, ", size is ");
        bounds.IndexErrors.outOfRange(this.position, builder);
        return 0L;
    }

    public final int readSizedInt(int size) {
        DispatchAdapter dispatchAdapter = (DispatchAdapter) this.source;
        // getClass() throws NullPointerException for a null adapter, so a missing source fails
        // before any byte is read.
        dispatchAdapter.getClass();
        int offset = this.position;
        byte[] data = (byte[]) dispatchAdapter.target;
        int value = 0;
        // Bytes are little-endian and the highest one is left unmasked, so its sign fills the
        // upper bits. Example: size 2 with bytes 0xFE 0xFF gives (-1 << 8) | 0xFE = -2.
        if (size != 1) {
            if (size != 2) {
                if (size == 3) {
                    value = ((data[offset] & 255) | (data[offset + 1] & 255) << 8) | (data[offset + 2] << 16);
                } else if (size == 4) {
                    value = (data[offset + 3] << 24) | (data[offset + 1] & 255) << 8 | (data[offset] & 255) | (data[offset + 2] & 255) << 16;
                } else {
                    // Sizes outside 1 to 4 throw before position moves, so the offset reported is
                    // the start of the value.
                    throw new exceptions.InvalidDataException(null, "Invalid size %d for sized int at offset 0x%x", size, Integer.valueOf(this.position));
                }
            } else {
                value = (data[offset + 1] << 8) | (data[offset] & 255);
            }
        } else {
            value = data[offset];
        }
        this.position += size;
        return value;
    }

    /**
     * Same sign-extended little-endian reading for up to eight bytes; widths up to 4 are computed
     * as int and widened, keeping the sign, while wider cases cast the top byte to long because an
     * int shift by 32 or more would wrap its distance.
     */
    public final long readSizedLong(int size) {
        DispatchAdapter dispatchAdapter = (DispatchAdapter) this.source;
        dispatchAdapter.getClass();
        int offset = this.position;
        byte[] data = (byte[]) dispatchAdapter.target;
        long value = 0;
        switch (size) {
            case 1:
                value = data[offset];
                break;
            case 2:
                value = (data[offset + 1] << 8) | (data[offset] & 255) | 0;
                break;
            case 3:
                value = (data[offset + 2] << 16) | (data[offset + 1] & 255) << 8 | (data[offset] & 255) | 0;
                break;
            case 4:
                value = (data[offset + 3] << 24) | (data[offset + 1] & 255) << 8 | (data[offset] & 255) | (data[offset + 2] & 255) << 16 | 0;
                break;
            case 5:
                // Example: bytes 01 00 00 00 FF give 0xFFFFFFFF00000001, a negative value, since
                // the fifth byte carries the sign.
                value = ((long) data[offset + 4] << 32) | (data[offset + 1] & 255) << 8 | (data[offset] & 255) | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255L) << 24 | 0;
                break;
            case 6:
                value = ((long) data[offset + 5] << 40) | (data[offset + 1] & 255) << 8 | (data[offset] & 255) | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255L) << 24 | (data[offset + 4] & 255L) << 32 | 0;
                break;
            case 7:
                value = ((long) data[offset + 6] << 48) | (data[offset + 1] & 255) << 8 | (data[offset] & 255) | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255L) << 24 | (data[offset + 4] & 255L) << 32 | (data[offset + 5] & 255L) << 40 | 0;
                break;
            case 8:
                value = ((long) data[offset + 7] << 56) | (data[offset + 1] & 255) << 8 | (data[offset] & 255) | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255L) << 24 | (data[offset + 4] & 255L) << 32 | (data[offset + 5] & 255L) << 40 | (data[offset + 6] & 255L) << 48 | 0;
                break;
            default:
                throw new exceptions.InvalidDataException(null, "Invalid size %d for sized long at offset 0x%x", size, Integer.valueOf(this.position));
        }
        this.position += size;
        return value;
    }

    /**
     * The bytes fill the top of the int rather than the bottom, leaving zeros below, and the
     * unmasked last byte gives the sign. Example: size 2 with bytes 0x34 0x12 gives 0x12340000.
     */
    public final int readSizedRightExtendedInt(int size) {
        DispatchAdapter dispatchAdapter = (DispatchAdapter) this.source;
        dispatchAdapter.getClass();
        int offset = this.position;
        byte[] data = (byte[]) dispatchAdapter.target;
        int value = 0;
        if (size != 1) {
            if (size != 2) {
                if (size == 3) {
                    value = 0 | ((data[offset] & 255) << 8) | (data[offset + 1] & 255) << 16 | (data[offset + 2] << 24);
                } else if (size == 4) {
                    value = ((data[offset] & 255) | (data[offset + 1] & 255) << 8 | (data[offset + 2] & 255) << 16 | 0) | (data[offset + 3] << 24);
                } else {
                    throw new exceptions.InvalidDataException(null, "Invalid size %d for sized, right extended int at offset 0x%x", size, Integer.valueOf(this.position));
                }
            } else {
                value = 0 | ((data[offset] & 255) << 16) | (data[offset + 1] << 24);
            }
        } else {
            value = 0 | (data[offset] << 24);
        }
        this.position += size;
        return value;
    }

    /**
     * The bytes fill the top size bytes of the long and the lower bytes stay zero. Example: size 2
     * with bytes 0x00 0x80 gives 0x8000000000000000, Long.MIN_VALUE.
     */
    public final long readSizedRightExtendedLong(int size) {
        DispatchAdapter dispatchAdapter = (DispatchAdapter) this.source;
        dispatchAdapter.getClass();
        int offset = this.position;
        byte[] data = (byte[]) dispatchAdapter.target;
        long value = 0;
        switch (size) {
            case 1:
                value = (long) data[offset] << 56;
                break;
            case 2:
                value = ((long) data[offset + 1] << 56) | ((data[offset] & 255L) << 48) | 0;
                break;
            case 3:
                value = ((long) data[offset + 2] << 56) | ((data[offset] & 255L) << 40) | (data[offset + 1] & 255L) << 48 | 0;
                break;
            case 4:
                value = ((long) data[offset + 3] << 56) | ((data[offset] & 255L) << 32) | (data[offset + 1] & 255L) << 40 | (data[offset + 2] & 255L) << 48 | 0;
                break;
            case 5:
                value = ((long) data[offset + 4] << 56) | ((data[offset] & 255L) << 24) | (data[offset + 1] & 255L) << 32 | (data[offset + 2] & 255L) << 40 | (data[offset + 3] & 255L) << 48 | 0;
                break;
            case 6:
                value = ((long) data[offset + 5] << 56) | ((data[offset] & 255) << 16) | (data[offset + 1] & 255L) << 24 | (data[offset + 2] & 255L) << 32 | (data[offset + 3] & 255L) << 40 | (data[offset + 4] & 255L) << 48 | 0;
                break;
            case 7:
                value = ((long) data[offset + 6] << 56) | ((data[offset + 2] & 255L) << 24) | ((data[offset] & 255) << 8) | (data[offset + 1] & 255) << 16 | (data[offset + 3] & 255L) << 32 | (data[offset + 4] & 255L) << 40 | (data[offset + 5] & 255L) << 48 | 0;
                break;
            case 8:
                value = ((long) data[offset + 7] << 56) | ((data[offset] & 255) | (data[offset + 1] & 255) << 8 | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255L) << 24 | (data[offset + 4] & 255L) << 32 | (data[offset + 5] & 255L) << 40 | (data[offset + 6] & 255L) << 48 | 0);
                break;
            default:
                throw new exceptions.InvalidDataException(null, "Invalid size %d for sized, right extended long at offset 0x%x", size, Integer.valueOf(this.position));
        }
        this.position += size;
        return value;
    }

    /**
     * Every byte is masked, so the little-endian result of 1 to 4 bytes is never negative.
     */
    public final int readSizedUnsignedInt(int size) {
        DispatchAdapter dispatchAdapter = (DispatchAdapter) this.source;
        dispatchAdapter.getClass();
        int offset = this.position;
        byte[] data = (byte[]) dispatchAdapter.target;
        int value = 0;
        if (size != 1) {
            if (size != 2) {
                if (size == 3) {
                    value = ((data[offset + 2] & 255) << 16) | 0;
                } else if (size == 4) {
                    // A four-byte value with its top bit set can't be a non-negative int, so it is
                    // rejected before position moves.
                    if (data[offset + 3] >= 0) {
                        value = (data[offset + 3] << 24) | ((data[offset + 2] & 255) << 16);
                    } else {
                        throw new exceptions.InvalidDataException(null, "Encountered valid sized uint that is out of range at offset 0x%x", Integer.valueOf(offset));
                    }
                } else {
                    throw new exceptions.InvalidDataException(null, "Invalid size %d for sized uint at offset 0x%x", size, Integer.valueOf(this.position));
                }
            }
            // Sizes 2, 3 and 4 all reach here to add byte 1. Example: size 3 with bytes 01 02 03
            // gives 0x030201.
            value |= (data[offset + 1] & 255) << 8;
        }
        // Byte 0 is added for every size, including 1, whose branch skips everything above.
        int result = value | (data[offset] & 255);
        this.position = offset + size;
        return result;
    }

    // Reads an unsigned LEB128 value of at most five bytes.
    public final int readVarint32() {
        DispatchAdapter dispatchAdapter = (DispatchAdapter) this.source;
        dispatchAdapter.getClass();
        int start = this.position;
        byte[] data = (byte[]) dispatchAdapter.target;
        int next = start + 1;
        byte first = data[start];
        int value = 0 | (first & 255);
        // A byte with its top bit set is followed by another, and each byte's low seven bits sit
        // seven bits above the previous ones. Example: 0xAC 0x02 gives (2 << 7) | 0x2C = 300 and
        // moves position by 2.
        if ((255 & first) > 127) {
            byte second = data[next];
            value = ((second & Byte.MAX_VALUE) << 7) | (first & Byte.MAX_VALUE);
            next = start + 2;
            if ((second & 255) > 127) {
                byte third = data[next];
                value |= (third & Byte.MAX_VALUE) << 14;
                next = start + 3;
                if ((third & 255) > 127) {
                    byte fourth = data[next];
                    value |= (fourth & Byte.MAX_VALUE) << 21;
                    next = start + 4;
                    if ((fourth & 255) > 127) {
                        byte fifth = data[next];
                        // The fifth byte must end the value and have bit 3 clear; shifted by 28,
                        // its low four bits become bits 28 to 31, so bit 31 stays zero and the
                        // result is non-negative.
                        if (fifth >= 0) {
                            if ((fifth & 15) <= 7) {
                                next = start + 5;
                                value |= fifth << 28;
                            } else {
                                throw new exceptions.InvalidDataException(null, "Encountered valid uleb128 that is out of range at offset 0x%x", Integer.valueOf(start));
                            }
                        } else {
                            throw new exceptions.InvalidDataException(null, "Invalid uleb128 integer encountered at offset 0x%x", Integer.valueOf(start));
                        }
                    }
                }
            }
        }
        // Position moves past the one to five bytes read; a thrown exception leaves it at the
        // start.
        this.position = next;
        return value;
    }

    // Reads a length-prefixed value; the leading zero bits of the first byte give the extra byte count.
    public final long readVarint64(ExtractorInput input) {
        ScratchBuffer scratch = (ScratchBuffer) this.source;
        int i = 0;
        input.peekFully(scratch.data, 0, 1, false);
        long value = scratch.data[0] & 255;
        // A zero first byte has no marker bit, so Long.MIN_VALUE is returned and position is
        // unchanged.
        if (value != 0) {
            int mask = 128;
            int extraBytes = 0;
            // Counts the zero bits above the first set bit; a nonzero byte has at most seven, so
            // at most eight bytes in all are peeked into scratch.data.
            while ((value & mask) == 0) {
                mask >>= 1;
                extraBytes++;
            }
            // Clears the marker bit, keeping only the value bits below it.
            value &= mask - 1;
            input.peekFully(scratch.data, 1, extraBytes, false);
            while (i < extraBytes) {
                // Extra bytes are big-endian. Example: 0x41 0x02 has one extra byte and first-byte
                // value 1, giving (1 << 8) + 2 = 258 and moving position by 2.
                value = (scratch.data[i + 1] & 255) + (value << 8);
                i++;
            }
            // Only position records the consumed length; the bytes themselves were peeked from
            // input.
            this.position += extraBytes + 1;
            return value;
        }
        return Long.MIN_VALUE;
    }

    /**
     * Skips an unsigned LEB128 value of up to five bytes by its continuation bits without building
     * the value; next and after take turns as the candidate end offset.
     */
    public final void skipVarint() {
        DispatchAdapter dispatchAdapter = (DispatchAdapter) this.source;
        dispatchAdapter.getClass();
        int start = this.position;
        byte[] data = (byte[]) dispatchAdapter.target;
        int next = start + 1;
        // A negative byte has its top bit set, so another byte follows; the first non-negative
        // byte ends the value.
        if (data[start] < 0) {
            int after = start + 2;
            if (data[next] < 0) {
                next = start + 3;
                if (data[after] < 0) {
                    after = start + 4;
                    if (data[next] < 0) {
                        next = start + 5;
                        if (data[after] < 0) {
                            // Five bytes that all signal continuation are rejected; only the fifth
                            // byte's top bit is checked, not the low bits readVarint32 tests.
                            throw new exceptions.InvalidDataException(null, "Invalid uleb128 integer encountered at offset 0x%x", Integer.valueOf(start));
                        }
                    } else {
                        next = after;
                    }
                }
            } else {
                next = after;
            }
        }
        this.position = next;
    }

    // Throws any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased, so the cast does nothing at run time and the original throwable is
        // thrown unchanged; despite its return type the method never returns normally.
        throw (T) thrown;
    }
}
