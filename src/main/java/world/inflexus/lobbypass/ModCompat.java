/*
 * Supplies data that a client mod expects from its own server when a vanilla server sends none.
 * clientTick runs the one shim, which resolves the mod's classes by reflection once. On each later
 * call, it sets default planet data whenever the mod reports none. A failure at either step
 * switches the shim off for the rest of the run.
 */
package world.inflexus.lobbypass;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

// targeted shims for mods whose client code expects data only their own server sends
public final class ModCompat {
    private ModCompat() {}

    public static void clientTick() {
        adAstraEarth();
    }

    /**
     * Resolved once. A null adAstraGet after resolution means the shim is off, either because the
     * classes were absent or because a later call failed.
     */
    private static Method adAstraGet;
    private static Method adAstraSet;
    private static Constructor<?> adAstraPlanet;
    private static boolean adAstraResolved;

    // Ad Astra's client expects planet data from its server; a vanilla server never
    // sends it, so Earth defaults are set when none is present.
    private static void adAstraEarth() {
        // The resolved flag is set before the lookup is tried, so a failed lookup is not repeated
        // on later calls.
        if (!adAstraResolved) {
            adAstraResolved = true;
            try {
                var data = Class.forName("earth.terrarium.adastra.client.utils.ClientData");
                var planet = Class.forName("earth.terrarium.adastra.api.systems.PlanetData");
                adAstraGet = data.getMethod("getLocalData");
                adAstraSet = data.getMethod("updateLocalData", planet);
                adAstraPlanet = planet.getConstructor(boolean.class, short.class, float.class);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // no Ad Astra or a changed API: harmless, we just do nothing
                adAstraGet = null;
            }
        }
        if (adAstraGet == null) return;
        try {
            // Writes only when the current value is null, so planet data already present is never
            // overwritten. The arguments match the boolean, short, float constructor looked up
            // above.
            if (adAstraGet.invoke(null) == null) {
                adAstraSet.invoke(null, adAstraPlanet.newInstance(true, (short) 20, 1.0F));
                LobbyPass.LOG.info("LobbyPass: Ad Astra had no planet data from the vanilla server, set Earth (oxygen, 20 C, gravity 1.0)");
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            LobbyPass.LOG.warn("LobbyPass: cannot set Ad Astra planet data", e);
            adAstraGet = null;
        }
    }
}
