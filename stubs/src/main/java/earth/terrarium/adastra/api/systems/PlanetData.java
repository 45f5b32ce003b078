/* Stand-in for Ad Astra's PlanetData: what the client knows of the planet it is on. */
package earth.terrarium.adastra.api.systems;

public record PlanetData(boolean oxygen, short temperature, float gravity) {
}
