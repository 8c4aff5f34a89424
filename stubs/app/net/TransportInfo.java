// Stands in for RTSP user info (credentials) taken from a URI.
package app.net;

public class TransportInfo {
    public final String username;
    public final String password;

    public TransportInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
