/*
 * Starts the mod with no config file and expects the client entrypoint to write one with defaults.
 * A join must then refresh the chest within 41 ticks, which proves the join handler was
 * registered.
 */
package de.ixdafen.invisibleblockentitysfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void clientEntrypointCreatesTheConfigAndRegistersTheHandlers() throws IOException {
        Path configFile = Path.of("config", "block-entity-render-fix.json");
        // Deleted so the entrypoint must create the file rather than read one left by another
        // test.
        Files.deleteIfExists(configFile);

        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        String written = Files.readString(configFile);
        assertTrue(written.contains("\"reloadOnJoin\": true") && written.contains("\"radiusBlocks\": 64"), written);

        class_310 client = class_310.method_1551();
        class_638 world = TestSupport.worldWithChests("overworld", new class_2338(4, 64, 4));
        client.join(world, new class_746(new class_2338(0, 64, 0)));
        // 41 ticks is exactly the default join delay plus one, as ReloadTest measures.
        for (int tick = 0; tick < 41; tick++) {
            client.tick();
        }
        // One registered entity means the single chest was refreshed by one reload.
        assertEquals(1, world.registeredBlockEntities.size());
    }
}
