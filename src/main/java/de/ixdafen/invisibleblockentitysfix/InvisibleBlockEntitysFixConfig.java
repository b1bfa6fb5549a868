/*
 * Holds the mod's settings as public fields, stored as pretty-printed JSON in
 * block-entity-render-fix.json under the Fabric config directory. load writes defaults when the
 * file is absent. Otherwise it parses the file, clamps the numbers and rewrites it, so
 * out-of-range values in the file are corrected on disk. If reading or parsing fails, it returns
 * defaults and leaves the file untouched.
 */
package de.ixdafen.invisibleblockentitysfix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

public class InvisibleBlockEntitysFixConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("block-entity-render-fix.json");

    public boolean enabled = true;
    public boolean reloadOnInterval = false;
    public boolean reloadOnJoin = true;
    public boolean reloadOnDimensionChange = true;
    public boolean reloadOnTeleport = true;
    public boolean aggressiveRendererReload = false;
    public int radiusBlocks = 64;
    public int intervalSeconds = 60;
    public int eventDelayTicks = 0;

    public static InvisibleBlockEntitysFixConfig defaults() {
        return new InvisibleBlockEntitysFixConfig();
    }

    public static InvisibleBlockEntitysFixConfig load(Logger logger) {
        if (!Files.exists(CONFIG_PATH)) {
            InvisibleBlockEntitysFixConfig config = defaults();
            config.save(logger);
            return config;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            // Gson builds the object through the no-argument constructor, so keys missing from the
            // file keep the field initializer values.
            InvisibleBlockEntitysFixConfig config = GSON.fromJson(reader, InvisibleBlockEntitysFixConfig.class);
            // Gson yields null for an empty document.
            if (config == null) {
                config = defaults();
            }
            config.sanitize();
            config.save(logger);
            return config;
        } catch (IOException | RuntimeException exception) {
            logger.warn("Could not load Block Entity Render Fix config, using defaults", exception);
            return defaults();
        }
    }

    /**
     * Clamps before writing so the file never holds out-of-range numbers.
     */
    public void save(Logger logger) {
        sanitize();

        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException exception) {
            logger.warn("Could not save Block Entity Render Fix config", exception);
        }
    }

    /**
     * Only the three numeric fields have ranges. For example, radius 500 becomes 256, interval 0
     * becomes 5 and a delay of -3 becomes 0.
     */
    public void sanitize() {
        radiusBlocks = clamp(radiusBlocks, 1, 256);
        intervalSeconds = clamp(intervalSeconds, 5, 3600);
        eventDelayTicks = clamp(eventDelayTicks, 0, 200);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
