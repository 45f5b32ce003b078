/* Stand-in for the game's SyncedDataHolder: what owns synced entity data. */
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
