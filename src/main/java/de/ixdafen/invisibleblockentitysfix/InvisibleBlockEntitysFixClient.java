/*
 * Turns client events into reloads of the block entities around the player, driven from an
 * end-of-tick callback. Server joins, dimension changes and long position jumps only arm a
 * countdown held in the shared static fields pendingReloadTicks and pendingReloadReason, which
 * handlePendingReload drains once per tick. A separate interval timer fires on its own and is
 * reset whenever the countdown fires. A reload scans chunks within CONFIG.radiusBlocks, refreshes
 * each in-radius block entity it finds and may follow with a full renderer reload. Disconnect
 * clears all session state.
 */
package de.ixdafen.invisibleblockentitysfix;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_310;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_638;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvisibleBlockEntitysFixClient implements ClientModInitializer {
    public static final String MOD_ID = "block_entity_render_fix";
    public static final Logger LOGGER = LoggerFactory.getLogger("Block Entity Render Fix");

    /**
     * The config screen edits this instance in place, so every tick reads its current values;
     * onInitializeClient replaces it with the loaded file.
     */
    public static InvisibleBlockEntitysFixConfig CONFIG = InvisibleBlockEntitysFixConfig.defaults();

    /**
     * Ticks since the last interval or countdown reload, compared against intervalSeconds * 20.
     */
    private static int intervalTicks;
    /**
     * -1 means nothing is pending; a value n fires on the (n+1)th call to handlePendingReload.
     */
    private static int pendingReloadTicks = -1;
    private static String pendingReloadReason = "";
    /**
     * The world key and position from the previous tick. Null after a disconnect, so the first
     * tick only records a baseline.
     */
    private static class_5321<class_1937> lastWorldKey;
    private static class_2338 lastPlayerPos;

    @Override
    public void onInitializeClient() {
        CONFIG = InvisibleBlockEntitysFixConfig.load(LOGGER);

        ClientTickEvents.END_CLIENT_TICK.register(InvisibleBlockEntitysFixClient::onEndClientTick);
        // The lambda reads CONFIG.reloadOnJoin when the event fires, not at registration, so
        // toggles made on the screen apply.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> scheduleConfiguredReload("server join", CONFIG.reloadOnJoin));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> resetSessionState());
    }

    /**
     * Shared by the countdown, the interval timer and the config screen's reload button. Nothing
     * is logged when there was no world to scan.
     */
    public static void reloadNow(String reason) {
        ReloadStats stats = reloadNearbyBlockEntities(reason);

        if (stats.hadWorld()) {
            LOGGER.info(
                    "Reloaded {} block entities in {} chunks within {} blocks, repaired {} missing client instances ({})",
                    stats.blockEntities(),
                    stats.chunks(),
                    CONFIG.radiusBlocks,
                    stats.repairedMissingBlockEntities(),
                    reason
            );
        }
    }


    /**
     * The dimension and teleport checks run before handlePendingReload, so a trigger seen on this
     * tick starts counting down on the same tick.
     */
    private static void onEndClientTick(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }

        // Re-clamps values every tick, because the screen and the JSON file can set out-of-range
        // numbers.
        CONFIG.sanitize();
        handleDimensionChange(client.field_1687);
        handleTeleport(client);
        handlePendingReload();
        handleIntervalReload();
    }

    private static void handleTeleport(class_310 client) {
        if (client.field_1724 == null) {
            return;
        }

        class_2338 currentPos = client.field_1724.method_24515();
        if (lastPlayerPos == null) {
            lastPlayerPos = currentPos;
            return;
        }

        double distanceSq = lastPlayerPos.method_10262(currentPos);
        // 4096 is 64 squared. A distanceSq above it between two consecutive ticks counts as a
        // teleport.
        if (distanceSq > 4096.0D) {
            scheduleConfiguredReload("teleport", CONFIG.reloadOnTeleport);
        }

        // The baseline is updated on every tick, so a single jump schedules only one reload.
        lastPlayerPos = currentPos;
    }

    private static void handleDimensionChange(class_638 world) {
        class_5321<class_1937> currentWorldKey = world.method_27983();
        if (lastWorldKey == null) {
            lastWorldKey = currentWorldKey;
            return;
        }

        // The key is recorded even when this trigger is disabled, so turning it on later does not
        // fire for an old change.
        if (!lastWorldKey.equals(currentWorldKey)) {
            lastWorldKey = currentWorldKey;
            scheduleConfiguredReload("dimension change", CONFIG.reloadOnDimensionChange);
        }
    }

    private static void handlePendingReload() {
        if (pendingReloadTicks < 0) {
            return;
        }

        // Post-decrement means the check sees the old value. A count of 40 fires on the 41st tick;
        // any nonzero count just moves one step closer.
        if (pendingReloadTicks-- == 0) {
            reloadNow(pendingReloadReason);
            pendingReloadTicks = -1;
            pendingReloadReason = "";
            // Restarts the interval period so an interval reload does not follow right after an
            // event reload.
            intervalTicks = 0;
        }
    }

    private static void handleIntervalReload() {
        // Zeroing the counter while disabled means re-enabling waits a full period.
        if (!CONFIG.enabled || !CONFIG.reloadOnInterval) {
            intervalTicks = 0;
            return;
        }

        intervalTicks++;
        // The default of 60 seconds fires when the counter reaches 1200; the clamped minimum of 5
        // seconds is 100 ticks.
        if (intervalTicks >= CONFIG.intervalSeconds * 20) {
            reloadNow("interval");
            intervalTicks = 0;
        }
    }

    /**
     * triggerEnabled is the per-event flag. Each accepted call overwrites any pending countdown
     * and reason, restarting the delay, so the last trigger wins.
     */
    private static void scheduleConfiguredReload(String reason, boolean triggerEnabled) {
        if (!CONFIG.enabled || !triggerEnabled) {
            return;
        }

        pendingReloadReason = reason;
        if (reason.equals("server join") || reason.equals("teleport") || reason.equals("dimension change")) {
            // These events always wait at least 40 ticks before reloading.
            pendingReloadTicks = Math.max(40, CONFIG.eventDelayTicks);
        } else {
            pendingReloadTicks = CONFIG.eventDelayTicks;
        }
    }

    /**
     * Clears the baselines so the next session's first tick records new ones instead of comparing
     * against the previous server's world and position.
     */
    private static void resetSessionState() {
        intervalTicks = 0;
        pendingReloadTicks = -1;
        pendingReloadReason = "";
        lastWorldKey = null;
        lastPlayerPos = null;
    }

    private static ReloadStats reloadNearbyBlockEntities(String reason) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return ReloadStats.noWorld();
        }

        class_638 world = client.field_1687;
        class_2338 center = client.field_1724.method_24515();
        int radius = CONFIG.radiusBlocks;
        // Squared in long to match the long sums in isInRadius.
        long radiusSquared = (long) radius * radius;

        // floorDiv rounds toward negative infinity. For x = -5 and radius 64, -69 gives chunk -5
        // where plain division would give -4 and skip a chunk; 59 gives chunk 3.
        int minChunkX = Math.floorDiv(center.method_10263() - radius, 16);
        int maxChunkX = Math.floorDiv(center.method_10263() + radius, 16);
        int minChunkZ = Math.floorDiv(center.method_10260() - radius, 16);
        int maxChunkZ = Math.floorDiv(center.method_10260() + radius, 16);

        Set<class_2338> touchedPositions = new HashSet<>();
        int touchedChunks = 0;
        int repairedMissingBlockEntities = 0;

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // Chunks this lookup returns null for are skipped and count toward nothing.
                class_2818 chunk = world.method_2935().method_12126(chunkX, chunkZ, false);
                if (chunk == null) {
                    continue;
                }

                // A holder object is needed because the lambda can only capture effectively final
                // locals, so it cannot increment plain int counters.
                var scanCounter = new BlockEntityScanCounter();
                // The chunk range is a square, so each position the scan reports is filtered again
                // against the sphere.
                chunk.method_51525(class_4970.class_4971::method_31709, (pos, state) -> {
                    var immutablePos = pos.method_10062();
                    if (!isInRadius(center, immutablePos, radiusSquared)) {
                        return;
                    }

                    // Membership is read before the method_12201 call. A position absent from the
                    // method_12214 map that still yields a non-null block entity is therefore
                    // counted as repaired.
                    boolean wasMissing = !chunk.method_12214().containsKey(immutablePos);
                    var blockEntity = chunk.method_12201(immutablePos, class_2818.class_2819.field_12860);
                    if (blockEntity == null) {
                        return;
                    }

                    if (wasMissing) {
                        scanCounter.incrementRepaired();
                    }

                    refreshBlockEntity(world, blockEntity, immutablePos);
                    // The set removes duplicates; its size is reported as the block entity count.
                    touchedPositions.add(immutablePos);
                    scanCounter.incrementTouched();
                });

                repairedMissingBlockEntities += scanCounter.repaired();

                if (scanCounter.wasTouched()) {
                    touchedChunks++;
                }
            }
        }

        // The bounding box is computed only when something was touched, because minPosition and
        // maxPosition on an empty set would produce extreme integer coordinates.
        if (!touchedPositions.isEmpty()) {
            class_2338 min = minPosition(touchedPositions);
            class_2338 max = maxPosition(touchedPositions);

            client.field_1769.method_18146(min.method_10263(), min.method_10264(), min.method_10260(), max.method_10263(), max.method_10264(), max.method_10260());
        }

        // The full method_3279 reload runs only after a refresh that touched something, and only
        // when the aggressive flag is set or at least one instance was repaired.
        if (!touchedPositions.isEmpty() && (CONFIG.aggressiveRendererReload || repairedMissingBlockEntities > 0)) {
            client.field_1769.method_3279();
            LOGGER.debug("Performed renderer reload after block entity refresh ({})", reason);
        }

        return ReloadStats.of(touchedPositions.size(), touchedChunks, repairedMissingBlockEntities);
    }

    /**
     * Applies a fixed sequence. It calls method_10996 when method_11015 is true, reads the state
     * at pos, attaches the world and that state, passes the block entity to method_71970, then
     * calls method_18113 on the coordinates.
     */
    private static void refreshBlockEntity(class_638 world, class_2586 blockEntity, class_2338 pos) {
        if (blockEntity.method_11015()) {
            blockEntity.method_10996();
        }

        class_2680 state = world.method_8320(pos);
        blockEntity.method_31662(world);
        blockEntity.method_31664(state);
        world.method_71970(blockEntity);
        world.method_18113(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    /**
     * An inclusive sphere test. With center (0,64,0) and radius 64, the point (40,64,48) sums to
     * 3904 ≤ 4096 and is inside, while (48,64,48) sums to 4608 and is skipped even though its
     * chunk is scanned.
     */
    private static boolean isInRadius(class_2338 center, class_2338 pos, long radiusSquared) {
        long dx = pos.method_10263() - center.method_10263();
        long dy = pos.method_10264() - center.method_10264();
        long dz = pos.method_10260() - center.method_10260();
        return dx * dx + dy * dy + dz * dz <= radiusSquared;
    }

    /**
     * Takes the minimum of each axis on its own, so the result need not be a touched position. For
     * example, (1,5,9) and (4,2,7) give (1,2,7).
     */
    private static class_2338 minPosition(Set<class_2338> positions) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        for (class_2338 pos : positions) {
            minX = Math.min(minX, pos.method_10263());
            minY = Math.min(minY, pos.method_10264());
            minZ = Math.min(minZ, pos.method_10260());
        }
        return new class_2338(minX, minY, minZ);
    }

    private static class_2338 maxPosition(Set<class_2338> positions) {
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (class_2338 pos : positions) {
            maxX = Math.max(maxX, pos.method_10263());
            maxY = Math.max(maxY, pos.method_10264());
            maxZ = Math.max(maxZ, pos.method_10260());
        }
        return new class_2338(maxX, maxY, maxZ);
    }

    /**
     * A mutable counter for one chunk's scan, written by the scan lambda and read after the scan
     * returns.
     */
    private static final class BlockEntityScanCounter {
        private int touched;
        private int repaired;

        void incrementTouched() {
            this.touched++;
        }

        void incrementRepaired() {
            this.repaired++;
        }

        int repaired() {
            return this.repaired;
        }

        boolean wasTouched() {
            return this.touched > 0;
        }
    }

    /**
     * hadWorld is false only via noWorld, which reloadNow uses to skip logging.
     */
    public record ReloadStats(boolean hadWorld, int blockEntities, int chunks, int repairedMissingBlockEntities) {
        static ReloadStats noWorld() {
            return new ReloadStats(false, 0, 0, 0);
        }

        static ReloadStats of(int blockEntities, int chunks, int repairedMissingBlockEntities) {
            return new ReloadStats(true, blockEntities, chunks, repairedMissingBlockEntities);
        }
    }
}
