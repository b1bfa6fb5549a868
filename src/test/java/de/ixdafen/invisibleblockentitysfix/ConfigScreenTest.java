/*
 * Drives the mod's config screen as Mod Menu would open it and checks its effect on the shared
 * CONFIG, the saved JSON file and the client's current screen. Before each test the config is
 * reset and the screen is opened over a blank parent. Tests find controls among the screen's
 * children, buttons by label prefix and text fields by their order. The tests require that
 * rendering draws the title and labels and that each toggle flips one config field and relabels
 * itself. Done must save and return to the parent, and Defaults must restore, save and rebuild the
 * controls.
 */
package de.ixdafen.invisibleblockentitysfix;

import static de.ixdafen.invisibleblockentitysfix.InvisibleBlockEntitysFixClient.CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    /**
     * One client instance serves every test; openFromModMenu replaces its screen before each one,
     * so controls never carry over.
     */
    private static final class_310 CLIENT = class_310.method_1551();
    /**
     * Relative to the working directory; the same file ConfigTest and StartTest read and write.
     */
    private static final Path FILE = Path.of("config", "block-entity-render-fix.json");

    /**
     * An empty anonymous screen whose only role is to be the parent; the Done check compares it by
     * identity.
     */
    private final class_437 parent = new class_437(class_2561.method_43473()) {
    };

    @BeforeEach
    void openFromModMenu() throws IllegalAccessException {
        // The reset must come first, because the screen builds its controls from CONFIG as it is
        // at creation, which is why the radius field reads "64" later.
        TestSupport.resetConfig();
        // Takes the first "modmenu" entrypoint; get(0) throws if none is declared.
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        CLIENT.method_1507(api.getModConfigScreenFactory().create(this.parent));
    }

    private static class_4185 button(String label) {
        // A prefix match is needed because toggle labels carry a ": ON" or ": OFF" suffix; the
        // first match wins, and orElseThrow fails the test if no child matches.
        return (class_4185) CLIENT.screen.children.stream()
                .filter(child -> child.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    private static class_342 field(int index) {
        // The index counts only text fields, in child order; the tests use 0 for the radius and 1
        // for the interval.
        return (class_342) CLIENT.screen.children.stream().filter(class_342.class::isInstance).toList().get(index);
    }

    @Test
    void theScreenShowsItsTextsAndEveryControlWorks() throws IOException {
        class_332 context = new class_332();
        CLIENT.screen.method_25394(context, 0, 0, 0.0F);
        List<String> drawn = context.drawn.stream().map(class_332.Drawn::text).toList();
        // Buttons are drawn as children, the title and labels by the screen itself.
        assertTrue(drawn.containsAll(List.of("Block Entity Render Fix", "Radius (blocks)", "Interval (seconds)", "Mod enabled: ON")), drawn.toString());

        // Map.of has no fixed iteration order, so each toggle is checked against its own value
        // from before the press, not against a known default.
        Map<String, BooleanSupplier> toggles = Map.of(
                "Mod enabled", () -> CONFIG.enabled,
                "Reload on interval", () -> CONFIG.reloadOnInterval,
                "Reload on server join", () -> CONFIG.reloadOnJoin,
                "Reload on dimension change", () -> CONFIG.reloadOnDimensionChange,
                "Reload on teleport", () -> CONFIG.reloadOnTeleport,
                "Full renderer reload", () -> CONFIG.aggressiveRendererReload);
        toggles.forEach((label, value) -> {
            boolean before = value.getAsBoolean();
            class_4185 toggle = button(label);
            toggle.press();
            assertEquals(!before, value.getAsBoolean(), label);
            // The label shows the new state: a field that was true reads "label: OFF" after the
            // press.
            assertEquals(label + ": " + (before ? "OFF" : "ON"), toggle.getMessage().getString());
        });

        field(0).method_1852("100");
        button("Done").press();
        assertSame(this.parent, CLIENT.screen);
        String saved = Files.readString(FILE);
        // The file is pretty-printed ("key": value), and reloadOnInterval is true only because the
        // loop above flipped it.
        assertTrue(saved.contains("\"radiusBlocks\": 100") && saved.contains("\"reloadOnInterval\": true"), saved);
    }

    @Test
    void theFieldsTakeFourDigitsKeepBlankValuesAndShowClampedValuesBeforeReloading() {
        class_342 radius = field(0);
        class_342 interval = field(1);
        // A non-digit is rejected, so "x" leaves "64"; typing "999" after "64" stops at four
        // characters, "6499".
        radius.type("x");
        assertEquals("64", radius.method_1882());
        radius.type("999");
        assertEquals("6499", radius.method_1882());
        // A blank interval is accepted as text and is only resolved on reload.
        interval.method_1852("");
        // Reload now needs a world; the chest at x = 100 lies 100 blocks from the player, outside
        // the default 64 but inside the clamped 256.
        CLIENT.join(TestSupport.worldWithChests("overworld", new class_2338(100, 64, 0)), new class_746(new class_2338(0, 64, 0)));

        // Pressing Reload now applies the fields first: 6499 is clamped to 256 and the blank
        // interval becomes 60. The reload then runs with radius 256, and the fields are rewritten
        // to show the clamped values.
        String log = TestSupport.logOf(() -> button("Reload now").press());

        assertEquals("256", radius.method_1882());
        assertEquals(256, CONFIG.radiusBlocks);
        assertEquals("60", interval.method_1882());
        assertEquals(60, CONFIG.intervalSeconds);
        assertTrue(log.contains("Reloaded 1 block entities in 1 chunks within 256 blocks"), log);
    }

    @Test
    void defaultsPutsEveryValueBackSavesAndRebuildsTheScreen() throws IOException {
        // Changes every config field so Defaults has something to put back.
        CONFIG.enabled = false;
        CONFIG.reloadOnInterval = true;
        CONFIG.reloadOnJoin = false;
        CONFIG.reloadOnDimensionChange = false;
        CONFIG.reloadOnTeleport = false;
        CONFIG.aggressiveRendererReload = true;
        CONFIG.radiusBlocks = 10;
        CONFIG.intervalSeconds = 10;
        CONFIG.eventDelayTicks = 10;
        // Kept to prove the screen rebuilt its controls: after Defaults the same label must belong
        // to a different button instance.
        class_4185 enabledBefore = button("Mod enabled");

        button("Defaults").press();

        Gson gson = new Gson();
        // Compared through Gson output, since the config class is not shown to define equals; both
        // strings come from the same class, so the field order matches.
        String defaults = gson.toJson(InvisibleBlockEntitysFixConfig.defaults());
        assertEquals(defaults, gson.toJson(CONFIG));
        // Parsed before comparing because the file is pretty-printed while Gson's default output
        // is compact.
        assertEquals(JsonParser.parseString(defaults), JsonParser.parseString(Files.readString(FILE)));
        assertNotSame(enabledBefore, button("Mod enabled"));
        assertEquals("Mod enabled: ON", button("Mod enabled").getMessage().getString());
        assertEquals("64", field(0).method_1882());
    }
}
