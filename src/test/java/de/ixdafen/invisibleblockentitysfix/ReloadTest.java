/*
 * Starts the mod's client entrypoints once, then drives the stub client through joins, world
 * swaps, position changes, ticks and disconnects. A reload is detected by growth of the world's
 * registeredBlockEntities list. Each test starts disconnected, with a fresh renderer and default
 * config. Event reloads are expected eventDelayTicks + 1 ticks after the event, so 41 at the
 * default delay and 61 with a delay of 60. Interval reloads are expected every intervalSeconds ×
 * 20 ticks.
 */
package de.ixdafen.invisibleblockentitysfix;

import static de.ixdafen.invisibleblockentitysfix.InvisibleBlockEntitysFixClient.CONFIG;
import static de.ixdafen.invisibleblockentitysfix.InvisibleBlockEntitysFixClient.reloadNow;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_761;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReloadTest {
    private static final class_310 CLIENT = class_310.method_1551();
    /**
     * Squared distance from the player at 0 64 0 is 4 + 9 = 13, well inside the default 64-block
     * radius.
     */
    private static final class_2338 NEAR = new class_2338(2, 64, 3);

    @BeforeAll
    static void startMod() {
        // Once for the whole class, so the tick and connection handlers are live in every test.
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    @BeforeEach
    void newSession() throws IllegalAccessException {
        // Disconnecting first drops any pending reload and the remembered world and position of
        // the previous test, as disconnectDropsThePendingReload shows.
        CLIENT.disconnect();
        // A new renderer so its reload count and scheduled box start empty.
        CLIENT.field_1769 = new class_761();
        TestSupport.resetConfig();
    }

    /** Joins a world with chests at the given positions, with the player at 0 64 0. */
    private static class_638 join(String key, class_2338... chests) {
        class_638 world = TestSupport.worldWithChests(key, chests);
        CLIENT.join(world, new class_746(new class_2338(0, 64, 0)));
        return world;
    }

    /** Ticks until the world sees a reload and gives the number of ticks that took, or -1 after 300. */
    private static int ticksUntilReload(class_638 world) {
        // The list grows only when a reload registers block entities, so its size before ticking
        // is the baseline; 300 ticks outlasts every delay used here.
        int before = world.registeredBlockEntities.size();
        for (int tick = 1; tick <= 300; tick++) {
            CLIENT.tick();
            if (world.registeredBlockEntities.size() > before) {
                return tick;
            }
        }
        return -1;
    }

    @Test
    void joinReloadsOnThe41stTickAndALargerDelayWaitsLonger() {
        assertEquals(41, ticksUntilReload(join("overworld", NEAR)));
        // Without the disconnect, the second join would not start from a clean session.
        CLIENT.disconnect();
        CONFIG.eventDelayTicks = 60;
        assertEquals(61, ticksUntilReload(join("overworld", NEAR)));
    }

    @Test
    void dimensionChangeReloadsWhileTheFirstWorldIsOnlyRecorded() {
        CONFIG.reloadOnJoin = false;
        // With join reloads off, the first world is only remembered, so no reload follows.
        assertEquals(-1, ticksUntilReload(join("overworld", NEAR)));

        class_638 nether = TestSupport.worldWithChests("the_nether", NEAR);
        // Swapping the world without a join changes the dimension key from overworld to
        // the_nether, which alone must trigger a reload after 41 ticks.
        CLIENT.field_1687 = nether;
        assertEquals(41, ticksUntilReload(nether));
    }

    @Test
    void teleportOfMoreThan64BlocksReloadsAndAStepOf64DoesNot() {
        CONFIG.reloadOnJoin = false;
        CONFIG.radiusBlocks = 256;
        class_638 world = join("overworld", NEAR);
        // One tick lets the mod record the starting position before the moves below.
        CLIENT.tick();

        CLIENT.field_1724.pos = new class_2338(64, 64, 0);
        assertEquals(-1, ticksUntilReload(world));
        // From x = 64 this is a 65-block jump, over the limit; NEAR is then about 127 blocks away,
        // inside radius 256, so the reload finds it.
        CLIENT.field_1724.pos = new class_2338(129, 64, 0);
        assertEquals(41, ticksUntilReload(world));
    }

    @Test
    void intervalReloadsEveryIntervalSecondsTimesTwentyTicks() {
        CONFIG.reloadOnJoin = false;
        CONFIG.reloadOnInterval = true;
        CONFIG.intervalSeconds = 5;
        class_638 world = join("overworld", NEAR);

        // 5 seconds × 20 = 100 ticks; the second call also needs 100, so the interval count
        // restarts after each reload.
        assertEquals(100, ticksUntilReload(world));
        assertEquals(100, ticksUntilReload(world));
    }

    @Test
    void withTheModOffOnlyTheManualReloadRunsAndItNeedsAWorld() {
        CONFIG.enabled = false;
        CONFIG.reloadOnInterval = true;
        CONFIG.intervalSeconds = 5;
        class_638 world = join("overworld", NEAR);
        assertEquals(-1, ticksUntilReload(world));

        // The manual reload ignores enabled and logs its reason in parentheses.
        assertTrue(TestSupport.logOf(() -> reloadNow("manual")).contains("(manual)"));
        assertEquals(1, world.registeredBlockEntities.size());

        CLIENT.disconnect();
        // With no world after the disconnect, nothing runs and nothing is logged.
        assertEquals("", TestSupport.logOf(() -> reloadNow("manual")));
    }

    @Test
    void disconnectDropsThePendingReloadAndForgetsTheWorldAndPosition() {
        CONFIG.radiusBlocks = 256;
        join("overworld", NEAR);
        CLIENT.tick();
        CLIENT.disconnect();

        // Back in another dimension, far away, without a join event.
        class_638 nether = TestSupport.worldWithChests("the_nether", NEAR);
        CLIENT.field_1687 = nether;
        CLIENT.field_1724 = new class_746(new class_2338(200, 64, 0));
        // The forgotten world and position mean neither the dimension change nor the 200-block
        // move counts, so no reload happens.
        assertEquals(-1, ticksUntilReload(nether));
    }

    @Test
    void onlyBlockEntitiesInLoadedChunksWithinTheSphereAreRefreshed() {
        class_2338 boundary = new class_2338(-65, 64, 0);
        // From the player at x = -1: exactly 64 west (chunk -5), 65 above, and a corner of the chunk square.
        class_638 world = TestSupport.worldWithChests("overworld", boundary, new class_2338(-1, 129, 0), new class_2338(47, 64, 47));
        // For the boundary chest, squared distance is 64² = 4096, so it stays in only if the check
        // includes the limit. The corner chest is at 48² + 47² = 4513, so it drops out though its
        // chunk is loaded.
        CLIENT.join(world, new class_746(new class_2338(-1, 64, 0)));

        reloadNow("test");

        assertEquals(List.of(boundary), world.scheduledRenders);
    }

    @Test
    void aReloadRepairsMissingRestoresRemovedAndReRegistersEveryBlockEntity() {
        class_2338 changed = new class_2338(2, 64, 3);
        class_2338 removedPos = new class_2338(5, 60, 4);
        class_2338 missing = new class_2338(-3, 70, 8);
        class_638 world = join("overworld", changed, removedPos);
        // Chunk 0, 0 holds both chests; missing at x = -3 lies in chunk -1, 0, which gives the
        // log's 2 chunks.
        var blockEntities = world.method_2935().method_12126(0, 0, false).method_12214();
        class_2586 present = blockEntities.get(changed);
        class_2586 removed = blockEntities.get(removedPos);
        // The reload must clear this flag, as asserted below.
        removed.markRemoved();
        class_2680 openChest = new class_2680(true);
        // Changes the block state under an existing block entity; the reload must copy the new
        // state into that entity's cache.
        world.setBlock(changed, openChest, false);
        // Placed with false, so no block entity exists on the client; this is the one the reload
        // must repair.
        world.setBlock(missing, TestSupport.CHEST, false);

        String log = TestSupport.logOf(() -> reloadNow("test"));

        class_2586 created = world.method_2935().method_12126(-1, 0, false).method_12214().get(missing);
        // The same instances come back for present and removed, plus one newly created for the
        // missing position.
        assertEquals(Set.of(present, removed, created), Set.copyOf(world.registeredBlockEntities));
        assertFalse(removed.method_11015());
        world.registeredBlockEntities.forEach(blockEntity -> assertSame(world, blockEntity.getWorld()));
        assertSame(openChest, present.getCachedState());
        assertEquals(Set.of(changed, removedPos, missing), Set.copyOf(world.scheduledRenders));
        assertTrue(log.contains("Reloaded 3 block entities in 2 chunks within 64 blocks, repaired 1 missing client instances (test)"), log);
        // One full renderer reload although aggressiveRendererReload is off, because a block
        // entity was repaired.
        assertEquals(1, CLIENT.field_1769.reloads);
    }

    @Test
    void theRendererGetsTheBoxAndAFullReloadOnlyWhenAggressiveOrRepaired() {
        join("overworld", new class_2338(-4, 60, -2), new class_2338(3, 70, 5));
        reloadNow("test");
        // The box spans the per-axis minimum and maximum of the refreshed positions: x -4 to 3, y
        // 60 to 70, z -2 to 5.
        assertArrayEquals(new int[] {-4, 60, -2, 3, 70, 5}, CLIENT.field_1769.scheduledBox);
        // Nothing was repaired and aggressive mode is off, so only the box is scheduled.
        assertEquals(0, CLIENT.field_1769.reloads);

        CONFIG.aggressiveRendererReload = true;
        reloadNow("test");
        assertEquals(1, CLIENT.field_1769.reloads);

        // With nothing in range there is neither a box nor a full reload.
        CLIENT.field_1724.pos = new class_2338(1000, 64, 1000);
        CLIENT.field_1769 = new class_761();
        // With the player at 1000 64 1000 both chests are far outside the radius, so nothing is
        // refreshed.
        reloadNow("test");
        assertNull(CLIENT.field_1769.scheduledBox);
        assertEquals(0, CLIENT.field_1769.reloads);
    }
}
