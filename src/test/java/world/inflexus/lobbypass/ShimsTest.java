/*
 * Checks the adjustments made for particular client mods while a vanilla server is active: Ad
 * Astra's local planet data, Better Combat's enabled flag, and Undergarden's creative tab and
 * slingshot durability. enchantments builds a registry access that holds only the named
 * undergarden enchantments, so a test decides which ones exist. login runs handleLogin on a fresh
 * game listener, which fires the login hook with the given connection type. Each test compares
 * behaviour before joining or after offVanilla with the behaviour on localhost:25565.
 */
package world.inflexus.lobbypass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import earth.terrarium.adastra.api.systems.PlanetData;
import earth.terrarium.adastra.client.utils.ClientData;
import net.bettercombat.client.BetterCombatClientMod;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.network.connection.ConnectionType;
import quek.undergarden.item.tool.slingshot.SlingshotItem;
import quek.undergarden.registry.UGCreativeModeTabs;

@ExtendWith(Host.class)
class ShimsTest {

    private static RegistryAccess enchantments(String... names) {
        MappedRegistry<Enchantment> registry = new MappedRegistry<>(Registries.ENCHANTMENT);
        for (String name : names) {
            // The first argument is the max level, as the book list below shows: self_sling has
            // only level 1, while the others have levels 1 to 3.
            registry.register(ResourceLocation.fromNamespaceAndPath("undergarden", name), new Enchantment(name.equals("self_sling") ? 1 : 3, 1));
        }
        return new RegistryAccess(registry);
    }

    private static void login(Connection connection, ConnectionType type) {
        new ClientPacketListener(connection, type, enchantments("ricochet")).handleLogin(new ClientboundLoginPacket(1));
    }

    /**
     * Builds the tab for the given access and encodes each displayed book from the first registry
     * id, counted from 0 until byId returns null, that has a positive level on it; a book with no
     * such id gives -1.
     */
    private static List<Integer> books(RegistryAccess access) {
        UGCreativeModeTabs.TAB.buildContents(new CreativeModeTab.ItemDisplayParameters(access));
        return UGCreativeModeTabs.TAB.getDisplayItems().stream().map(book -> {
            var registry = (MappedRegistry<Enchantment>) access.registry(Registries.ENCHANTMENT).orElseThrow();
            for (int id = 0; registry.byId(id) != null; id++) {
                int level = book.getEnchantmentLevel(registry.getHolder(id).orElseThrow());
                if (level > 0) {
                    return id * 10 + level;
                }
            }
            return -1;
        }).toList();
    }

    @Test
    void adAstraGetsEarthOnVanilla() {
        LocalPlayer player = new LocalPlayer(null, 1);
        ClientData.updateLocalData(null);
        player.aiStep();
        // Without a vanilla server, aiStep leaves the empty local data empty.
        assertNull(ClientData.getLocalData());

        Host.join("localhost", 25565);
        player.aiStep();
        // On vanilla, aiStep fills empty local data with these values.
        assertEquals(new PlanetData(true, (short) 20, 1.0F), ClientData.getLocalData());
        PlanetData moon = new PlanetData(false, (short) -160, 0.166F);
        ClientData.updateLocalData(moon);
        player.aiStep();
        // Data that is already present, here the moon values, is kept, so only an empty value is
        // replaced.
        assertEquals(moon, ClientData.getLocalData());
    }

    @Test
    void betterCombatIsResetOnVanillaLogin() {
        var owner = Host.join("localhost", 25565).getConnection();
        BetterCombatClientMod.ENABLED = true;
        login(owner, ConnectionType.NEOFORGE);
        // A NEOFORGE login on the vanilla owner leaves the flag set.
        assertTrue(BetterCombatClientMod.ENABLED);
        login(Host.connect(InetSocketAddress.createUnresolved("localhost", 25570), ConnectionType.OTHER).getConnection(), ConnectionType.OTHER);
        // An OTHER login on a connection that is not the owner leaves it set too.
        assertTrue(BetterCombatClientMod.ENABLED);
        login(owner, ConnectionType.OTHER);
        // Only an OTHER login on the vanilla owner clears the flag.
        assertFalse(BetterCombatClientMod.ENABLED);
    }

    @Test
    void undergardenTabHoldsTheBooksThatExist() {
        // ricochet is id 0, longevity id 1, self_sling id 2; each book is id * 10 + level
        assertEquals(List.of(1, 2, 3, 11, 12, 13, 21), books(enchantments("ricochet", "longevity", "self_sling")));
        // Without vanilla, building the tab with longevity and self_sling absent from the registry
        // throws.
        assertThrows(IllegalStateException.class, () -> books(enchantments("ricochet")));

        Host.join("localhost", 25565);
        // On vanilla the tab shows only the level 3 book of each enchantment that exists: 3 for
        // ricochet and 13 for longevity.
        assertEquals(List.of(3, 13), books(enchantments("ricochet", "longevity")));
    }

    @Test
    void slingshotWithoutLongevityKeepsItsDurability() {
        var slingshot = (SlingshotItem) Items.SLINGSHOT;
        ItemStack stack = new ItemStack(slingshot);
        stack.set(DataComponents.MAX_DAMAGE, 100);
        // The login registry holds only ricochet, so longevity is absent, and on vanilla the
        // stack's MAX_DAMAGE of 100 is returned unchanged.
        login(Host.join("localhost", 25565).getConnection(), ConnectionType.OTHER);
        assertEquals(100, slingshot.getMaxDamage(stack));

        Host.offVanilla();
        // Once no vanilla server is active, the same lookup with longevity absent throws.
        assertThrows(IllegalStateException.class, () -> slingshot.getMaxDamage(stack));
    }
}
