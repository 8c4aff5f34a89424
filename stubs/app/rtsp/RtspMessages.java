// Stands in for Media3's RtspMessageUtil: message patterns and header parsing.
package app.rtsp;

import android.net.Uri;
import app.media.SessionPair;
import app.net.TransportInfo;
import app.rtsp.error.RtspException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RtspMessages {
    public static final Pattern STATUS_LINE = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final Pattern REQUEST_LINE = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");
    public static final String LINE_SEPARATOR = "\r\n";
    private static final Pattern SESSION = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?");
    private static final Pattern AUTH = Pattern.compile("(\\w+) (.+)");
    private static final Pattern REALM = Pattern.compile("realm=\"([^\"\\s=]+)\"");
    private static final Pattern NONCE = Pattern.compile("nonce=\"([^\"\\s=]+)\"");
    private static final Pattern OPAQUE = Pattern.compile("opaque=\"([^\"\\s=]+)\"");
    /** Method names by their number (Media3's RtspRequest.METHOD_*). */
    private static final String[] METHODS = {"", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE",
        "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN"};

    private RtspMessages() {}

    /** A WWW-Authenticate challenge: scheme 1 is Basic, 2 is Digest. */
    public static class Challenge {
        public final int scheme;
        public final String realm;
        public final String nonce;
        public final String opaque;

        public Challenge(int scheme, String realm, String nonce, String opaque) {
            this.scheme = scheme;
            this.realm = realm;
            this.nonce = nonce;
            this.opaque = opaque;
        }
    }

    public static String statusText(int method) {
        // Method 0 gives an empty name in this stub, while Media3's toMethodString throws
        // IllegalStateException for an unset method.
        return METHODS[method];
    }

    /** The method number of a method name; an unknown name throws IllegalArgumentException. */
    public static int checkProtocol(String methodName) {
        for (int i = 1; i < METHODS.length; i++) {
            if (METHODS[i].equals(methodName)) return i;
        }
        throw new IllegalArgumentException(methodName);
    }

    /** The methods a Public header names, as numbers; null gives an empty list. */
    public static List<Integer> parseList(String header) {
        List<Integer> methods = new ArrayList<>();
        if (header == null) return methods;
        for (String name : header.split(",\\s?")) {
            methods.add(checkProtocol(name.trim()));
        }
        return methods;
    }

    /** The credentials in a URI's user info, or null when it has none. */
    public static TransportInfo parseTransport(Uri uri) {
        String userInfo = uri.getUserInfo();
        if (userInfo == null || !userInfo.contains(":")) return null;
        int colon = userInfo.indexOf(':');
        return new TransportInfo(userInfo.substring(0, colon), userInfo.substring(colon + 1));
    }

    /** Session id and timeout in ms (60000 when the header names none). */
    public static SessionPair parseSession(String header) throws RtspException {
        Matcher m = SESSION.matcher(header);
        if (!m.matches()) throw RtspException.create(header, null);
        long timeout = 60000;
        if (m.group(2) != null) {
            try {
                timeout = Integer.parseInt(m.group(2)) * 1000L;
            } catch (NumberFormatException e) {
                throw RtspException.create(header, e);
            }
        }
        return new SessionPair(m.group(1), timeout);
    }

    public static Challenge parseChallenge(String header) throws RtspException {
        Matcher m = AUTH.matcher(header);
        if (m.find()) {
            String scheme = m.group(1);
            if (scheme.equalsIgnoreCase("Digest")) {
                Matcher realm = REALM.matcher(header);
                Matcher nonce = NONCE.matcher(header);
                if (!realm.find() || !nonce.find()) {
                    throw RtspException.create("Invalid WWW-Authenticate header " + header, null);
                }
                Matcher opaque = OPAQUE.matcher(header);
                return new Challenge(2, realm.group(1), nonce.group(1), opaque.find() ? opaque.group(1) : "");
            }
            if (scheme.equalsIgnoreCase("Basic")) {
                Matcher realm = REALM.matcher(header);
                if (!realm.find()) throw RtspException.create("Invalid WWW-Authenticate header " + header, null);
                return new Challenge(1, realm.group(1), "", "");
            }
        }
        throw RtspException.create("Invalid WWW-Authenticate header " + header, null);
    }
}
