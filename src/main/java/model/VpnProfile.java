package model;

import java.io.Serializable;
import java.util.UUID;

/**
 * A connection profile, as ConfigConverter reads it from an .ovpn file. ProfileManager keeps it
 * on the device.
 */
public class VpnProfile implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String username;
    public String password;
    public String host;
    public int port = 1194;
    public String proto = "udp";
    public boolean authUserPass;
    public String ca;
    public String cert;
    public String key;
    /** Set by VpnExclusionSettings: comma-separated apps and routes that bypass the tunnel. */
    public String excludedPackages = "";
    public String excludedRoutes = "";
    private UUID uuid;

    public VpnProfile(String name) {
        this.name = name;
        this.uuid = UUID.randomUUID();
    }

    public UUID getUUID() {
        return uuid;
    }

    /** The same settings under a new name and UUID. */
    public VpnProfile copy(String name) {
        try {
            VpnProfile copy = (VpnProfile) clone();
            copy.name = name;
            copy.uuid = UUID.randomUUID();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    // The server list (an ArrayAdapter) shows each profile by its name.
    @Override
    public String toString() {
        return name;
    }
}
