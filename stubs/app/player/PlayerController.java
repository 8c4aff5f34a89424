// Stands in for a player component that wraps a packet with its timeout into a result.
package app.player;

import app.packet.Packet;
import java.util.concurrent.atomic.AtomicReference;

public class PlayerController {
    public final AtomicReference<Object> result = new AtomicReference<>();
    public long timeoutUs;

    public Object wrap(Packet packet, long timeoutUs, int flags) {
        return new Object[] {packet, timeoutUs, flags};
    }
}
