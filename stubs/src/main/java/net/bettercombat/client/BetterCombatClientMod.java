/* Stand-in for the Better Combat client mod: ENABLED stays as the last server that had the mod left it. */
package net.bettercombat.client;

public final class BetterCombatClientMod {
    public static boolean ENABLED;

    private BetterCombatClientMod() {
    }
}
