// Stands in for Media3 Util: fourcc text, sample-count duration and us-to-ms.
package util;

public final class RtspUtils {
    public static String fourccToString(int fourcc) {
        return new String(new char[] {(char) ((fourcc >> 24) & 255), (char) ((fourcc >> 16) & 255), (char) ((fourcc >> 8) & 255), (char) (fourcc & 255)});
    }
    public static long sampleCountToDurationUs(long sampleCount, int sampleRate) {
        return java.math.BigInteger.valueOf(sampleCount).multiply(java.math.BigInteger.valueOf(1000000L)).divide(java.math.BigInteger.valueOf(sampleRate)).longValue();
    }
    public static long usToMs(long timeUs) {
        return (timeUs == -9223372036854775807L || timeUs == Long.MIN_VALUE) ? timeUs : timeUs / 1000;
    }
}
