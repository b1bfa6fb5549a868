/*
 * Checks how InvisibleBlockEntitysFixConfig.load handles three file contents. Out-of-range values
 * must be clamped and written back, with absent keys filled from the defaults. Malformed JSON must
 * be left untouched, with the defaults returned. An empty file must give the defaults and be
 * rewritten.
 */
package de.ixdafen.invisibleblockentitysfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ConfigTest {
    private static final Path FILE = Path.of("config", "block-entity-render-fix.json");
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigTest.class);

    @BeforeEach
    void createConfigDir() throws IOException {
        // Needed for Files.writeString in each test, which does not create parent directories.
        Files.createDirectories(FILE.getParent());
    }

    @Test
    void outOfRangeValuesAreClampedAndWrittenBack() throws IOException {
        // reloadOnJoin is absent so the test can check it is filled in; the assertions below pin
        // the limits as radius at most 256, interval at least 5 and delay at least 0.
        Files.writeString(FILE, "{\"enabled\": false, \"radiusBlocks\": 999, \"intervalSeconds\": 1, \"eventDelayTicks\": -5}");

        InvisibleBlockEntitysFixConfig config = InvisibleBlockEntitysFixConfig.load(LOGGER);

        assertFalse(config.enabled);
        assertTrue(config.reloadOnJoin);
        assertEquals(256, config.radiusBlocks);
        assertEquals(5, config.intervalSeconds);
        assertEquals(0, config.eventDelayTicks);
        String written = Files.readString(FILE);
        assertTrue(written.contains("\"radiusBlocks\": 256") && written.contains("\"intervalSeconds\": 5")
                && written.contains("\"eventDelayTicks\": 0") && written.contains("\"reloadOnJoin\": true"), written);
    }

    @Test
    void unreadableFileIsLeftAsItIsAndTheDefaultsAreUsed() throws IOException {
        // An unterminated array, so parsing fails and load must fall back to the defaults without
        // overwriting what the user wrote.
        Files.writeString(FILE, "{\"radiusBlocks\": [");

        InvisibleBlockEntitysFixConfig config = InvisibleBlockEntitysFixConfig.load(LOGGER);

        assertEquals(64, config.radiusBlocks);
        assertEquals("{\"radiusBlocks\": [", Files.readString(FILE));
    }

    @Test
    void emptyFileGivesTheDefaultsAndIsRewritten() throws IOException {
        // Empty content is treated as no settings at all, unlike the malformed case, so the file
        // is rewritten with defaults.
        Files.writeString(FILE, "");

        InvisibleBlockEntitysFixConfig config = InvisibleBlockEntitysFixConfig.load(LOGGER);

        assertEquals(64, config.radiusBlocks);
        assertTrue(Files.readString(FILE).contains("\"radiusBlocks\": 64"));
    }
}
