// Stands in for Media3's RtspClient.MessageSender (and, with status, headers and body, RtspResponse's fields): numbers, sends and resends requests.
package app.rtsp.builder;

import android.net.Uri;
import android.util.Base64;
import app.header.HeaderBuilder;
import app.rtsp.RtspClient;
import app.rtsp.RtspHeaders;
import app.rtsp.RtspMessages;
import app.rtsp.RtspRequest;
import com.google.common.collect.ImmutableList;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RtspRequestBuilder {
    /** The next CSeq (for a sender) or the status code (for a response). */
    public int number;
    /** A response's headers. */
    public Object headers;
    /** The client (for a sender) or the body (for a response). */
    public Object value;
    public RtspRequest last;

    public RtspRequestBuilder(int number) {
        this.number = number;
    }

    public RtspRequestBuilder(RtspClient client) {
        this.value = client;
    }

    public RtspRequest build(int method, String sessionId, Map<String, String> extra, Uri uri) {
        RtspClient client = (RtspClient) value;
        HeaderBuilder builder = new HeaderBuilder(client.target, number++, sessionId);
        if (client.challenge != null && client.transport != null) {
            builder.add("Authorization", authorization(client, method, uri));
        }
        for (Map.Entry<String, String> e : extra.entrySet()) {
            builder.add(e.getKey(), e.getValue());
        }
        return new RtspRequest(uri, method, new RtspHeaders(builder), "");
    }

    public void send(RtspRequest request) {
        RtspClient client = (RtspClient) value;
        int cseq = Integer.parseInt(request.headers.get("CSeq"));
        // Media3 first checks that no request is pending under this CSeq, while this stub replaces
        // any existing one.
        client.pendingRequests.put(cseq, request);
        last = request;
        List<Object> lines = new ArrayList<>();
        lines.add(RtspMessages.statusText(request.method) + " " + request.uri + " RTSP/1.0");
        for (String key : request.headers.values.map.keySet()) {
            ImmutableList all = request.headers.values.getAll(key);
            for (Object v : all) lines.add(key + ": " + v);
        }
        lines.add("");
        lines.add(request.body);
        client.outbox.send(lines);
    }

    /** Sends the last request again under a new CSeq, with fresh default headers. */
    public void resend() {
        RtspRequest previous = last;
        if (previous == null) throw new IllegalStateException("No request to resend");
        RtspClient client = (RtspClient) value;
        java.util.LinkedHashMap<String, String> extra = new java.util.LinkedHashMap<>();
        for (String key : previous.headers.values.map.keySet()) {
            if (key.equals("CSeq") || key.equals("User-Agent") || key.equals("Session") || key.equals("Authorization")) {
                continue;
            }
            extra.put(key, previous.headers.get(key));
        }
        send(build(previous.method, client.sessionId, extra, previous.uri));
    }

    private static String authorization(RtspClient client, int method, Uri uri) {
        RtspMessages.Challenge c = client.challenge;
        String user = client.transport.username;
        String password = client.transport.password;
        if (c.scheme == 1) {
            return "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
        }
        String ha1 = md5(user + ":" + c.realm + ":" + password);
        String ha2 = md5(RtspMessages.statusText(method) + ":" + uri);
        String response = md5(ha1 + ":" + c.nonce + ":" + ha2);
        String header = "Digest username=\"" + user + "\", realm=\"" + c.realm + "\", nonce=\"" + c.nonce
                + "\", uri=\"" + uri + "\", response=\"" + response + "\"";
        return c.opaque.isEmpty() ? header : header + ", opaque=\"" + c.opaque + "\"";
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
