/*
 * Settings screen that edits the shared CONFIG object in place, so toggle changes reach the next
 * client tick directly. Six toggle buttons flip boolean fields through getter and setter lambdas.
 * Radius and interval sit in digit-only text fields and reach the config only through applyFields,
 * which parses, clamps, writes the clamped values back into the fields and saves. The reload
 * button and the done action go through applyFields, and the defaults button saves, so the file
 * matches what the screen shows.
 */
package de.ixdafen.invisibleblockentitysfix;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class InvisibleBlockEntitysFixConfigScreen extends class_437 {
    private final class_437 parent;
    private final InvisibleBlockEntitysFixConfig config;

    /**
     * Created in method_25426 and read by applyFields, which therefore may run only after
     * method_25426 has built them.
     */
    private class_342 radiusField;
    private class_342 intervalField;

    public InvisibleBlockEntitysFixConfigScreen(class_437 parent) {
        super(class_2561.method_43471("block_entity_render_fix.config.title"));
        this.parent = parent;
        this.config = InvisibleBlockEntitysFixClient.CONFIG;
    }

    @Override
    protected void method_25426() {
        // Rows are 24 apart starting at y = 42, so the sixth toggle sits at y = 162 and the text
        // fields at 196.
        int centerX = this.field_22789 / 2;
        int y = 42;
        int width = 220;
        int height = 20;

        this.method_37063(toggleButton(centerX - width / 2, y, width, height,
                "block_entity_render_fix.config.enabled",
                () -> this.config.enabled,
                value -> this.config.enabled = value));
        y += 24;

        this.method_37063(toggleButton(centerX - width / 2, y, width, height,
                "block_entity_render_fix.config.interval_enabled",
                () -> this.config.reloadOnInterval,
                value -> this.config.reloadOnInterval = value));
        y += 24;

        this.method_37063(toggleButton(centerX - width / 2, y, width, height,
                "block_entity_render_fix.config.join_enabled",
                () -> this.config.reloadOnJoin,
                value -> this.config.reloadOnJoin = value));
        y += 24;

        this.method_37063(toggleButton(centerX - width / 2, y, width, height,
                "block_entity_render_fix.config.dimension_enabled",
                () -> this.config.reloadOnDimensionChange,
                value -> this.config.reloadOnDimensionChange = value));
        y += 24;

        this.method_37063(toggleButton(centerX - width / 2, y, width, height,
                "block_entity_render_fix.config.teleport_enabled",
                () -> this.config.reloadOnTeleport,
                value -> this.config.reloadOnTeleport = value));
        y += 24;

        this.method_37063(toggleButton(centerX - width / 2, y, width, height,
                "block_entity_render_fix.config.full_renderer_reload",
                () -> this.config.aggressiveRendererReload,
                value -> this.config.aggressiveRendererReload = value));
        // The larger step of 34 leaves room for the field labels that method_25394 draws at y =
        // 177.
        y += 34;

        // The field spans centerX-105 to centerX-15, centred on centerX-60, which is where its
        // label is drawn; the interval field likewise centres on centerX+60.
        this.radiusField = numericField(centerX - 105, y, 90, Integer.toString(this.config.radiusBlocks));
        this.method_37063(this.radiusField);

        this.intervalField = numericField(centerX + 15, y, 90, Integer.toString(this.config.intervalSeconds));
        this.method_37063(this.intervalField);
        y += 34;

        // The fields are applied first, so the reload uses the radius just typed.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("block_entity_render_fix.config.reload_now"), button -> {
                    applyFields();
                    InvisibleBlockEntitysFixClient.reloadNow("manual config button");
                })
                .method_46434(centerX - width / 2, y, width, height)
                .method_46431());
        y += 24;

        // Defaults are copied into the existing object rather than replacing it, because the
        // client and this screen share that instance.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("block_entity_render_fix.config.defaults"), button -> {
                    copyDefaults();
                    this.method_41843();
                })
                .method_46434(centerX - width / 2, y, width, height)
                .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43471("block_entity_render_fix.config.done"), button -> this.method_25419())
                .method_46434(centerX - 100, this.field_22790 - 28, 200, height)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The label positions are tied to the field layout in method_25426; moving either one
        // means moving the other.
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, 0xFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43471("block_entity_render_fix.config.radius"), this.field_22789 / 2 - 60, 177, 0xA0A0A0);
        context.method_27534(this.field_22793, class_2561.method_43471("block_entity_render_fix.config.interval"), this.field_22789 / 2 + 60, 177, 0xA0A0A0);
    }

    @Override
    public void method_25419() {
        applyFields();
        this.config.save(InvisibleBlockEntitysFixClient.LOGGER);
        class_310.method_1551().method_1507(this.parent);
    }

    private class_4185 toggleButton(int x, int y, int width, int height, String translationKey, BooleanGetter getter, BooleanSetter setter) {
        return class_4185.method_46430(toggleText(translationKey, getter.get()), button -> {
                    // Reads the current value at click time rather than capturing it, so the
                    // button stays correct after the defaults button changes the field.
                    boolean next = !getter.get();
                    setter.set(next);
                    button.method_25355(toggleText(translationKey, next));
                })
                .method_46434(x, y, width, height)
                .method_46431();
    }

    /**
     * Passes the on or off text as an argument to the row's translation key.
     */
    private class_2561 toggleText(String translationKey, boolean enabled) {
        return class_2561.method_43469(
                translationKey,
                enabled
                        ? class_2561.method_43471("block_entity_render_fix.config.on")
                        : class_2561.method_43471("block_entity_render_fix.config.off")
        );
    }

    private class_342 numericField(int x, int y, int width, String value) {
        class_342 field = new class_342(this.field_22793, x, y, width, 20, class_2561.method_43473());
        field.method_1880(4);
        field.method_1852(value);
        // Only empty text or digits pass, so no sign can be typed and parsed values are never
        // negative.
        field.method_1890(text -> text.isEmpty() || text.chars().allMatch(Character::isDigit));
        return field;
    }

    /**
     * Empty or unparseable text keeps the current value. Typing 999 for the radius stores 999, the
     * clamp lowers it to 256 and the field is rewritten to show 256.
     */
    private void applyFields() {
        this.config.radiusBlocks = parseOrDefault(this.radiusField.method_1882(), this.config.radiusBlocks);
        this.config.intervalSeconds = parseOrDefault(this.intervalField.method_1882(), this.config.intervalSeconds);
        this.config.sanitize();
        this.radiusField.method_1852(Integer.toString(this.config.radiusBlocks));
        this.intervalField.method_1852(Integer.toString(this.config.intervalSeconds));
        this.config.save(InvisibleBlockEntitysFixClient.LOGGER);
    }

    /**
     * Copies each field one by one, so any new config field must be added here as well.
     */
    private void copyDefaults() {
        InvisibleBlockEntitysFixConfig defaults = InvisibleBlockEntitysFixConfig.defaults();
        this.config.enabled = defaults.enabled;
        this.config.reloadOnInterval = defaults.reloadOnInterval;
        this.config.reloadOnJoin = defaults.reloadOnJoin;
        this.config.reloadOnDimensionChange = defaults.reloadOnDimensionChange;
        this.config.reloadOnTeleport = defaults.reloadOnTeleport;
        this.config.aggressiveRendererReload = defaults.aggressiveRendererReload;
        this.config.radiusBlocks = defaults.radiusBlocks;
        this.config.intervalSeconds = defaults.intervalSeconds;
        this.config.eventDelayTicks = defaults.eventDelayTicks;
        this.config.save(InvisibleBlockEntitysFixClient.LOGGER);
    }

    /**
     * Blank text or a NumberFormatException both fall back to defaultValue, so the caller's
     * current setting survives bad input.
     */
    private int parseOrDefault(String text, int defaultValue) {
        if (text == null || text.isBlank()) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Small functional interfaces that let toggleButton take lambdas bound to one config field.
     */
    private interface BooleanGetter {
        boolean get();
    }

    private interface BooleanSetter {
        void set(boolean value);
    }
}
