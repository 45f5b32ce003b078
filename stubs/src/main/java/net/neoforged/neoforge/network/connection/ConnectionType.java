/* Stand-in for the loader's ConnectionType: whether the other side runs the loader. */
package net.neoforged.neoforge.network.connection;

public enum ConnectionType {
    NEOFORGE,
    OTHER;

    public boolean isNeoForge() {
        return this == NEOFORGE;
    }
}
