// Stands in for a minified two-field holder; as RTSP message listener it carries the client in second and takes DESCRIBE/TEARDOWN replies.
package app.base;

import java.util.ArrayList;
import java.util.List;

public class TupleHolder {
    public Object first;
    public Object second;
    public int code;
    public boolean flag;
    /** DESCRIBE replies handed on, in order. */
    public final List<TupleHolder> described = new ArrayList<>();
    public boolean tornDown;

    public TupleHolder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public TupleHolder(Object first, Object second, int code, boolean flag) {
        this(first, second);
        this.code = code;
        this.flag = flag;
    }

    public void sendRequest(TupleHolder reply) {
        described.add(reply);
    }

    public void onTeardown() {
        tornDown = true;
    }
}
