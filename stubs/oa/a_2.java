// Stands in for a compiled lambda class used as a Runnable; kind 11 clears the plugin's device keys (DeviceSecurityPlugin.clearKeysTask).
package oa;

public final class a_2 implements Runnable {
    private final Object owner;
    private final int kind;

    public a_2(Object owner, int kind) { this.owner = owner; this.kind = kind; }

    @Override
    public void run() {
        if (kind == 11) ((app.milefen.integrity.DeviceSecurityPlugin) owner).deleteDeviceKeys();
    }
}
