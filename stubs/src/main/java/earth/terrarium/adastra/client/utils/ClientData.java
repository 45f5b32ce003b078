/* Stand-in for Ad Astra's ClientData: the planet data its server sent, none until then. */
package earth.terrarium.adastra.client.utils;

import earth.terrarium.adastra.api.systems.PlanetData;

public final class ClientData {
    private static PlanetData localData;

    private ClientData() {
    }

    public static PlanetData getLocalData() {
        return localData;
    }

    public static void updateLocalData(PlanetData data) {
        localData = data;
    }
}
