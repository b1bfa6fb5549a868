package de.ixdafen.invisibleblockentitysfix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_5321;
import net.minecraft.class_638;

final class TestSupport {
    static final class_2680 CHEST = new class_2680(true);

    private TestSupport() {
    }

    /** Tests share the one CONFIG object, as the game does, so each starts from the defaults. */
    static void resetConfig() throws IllegalAccessException {
        InvisibleBlockEntitysFixConfig defaults = InvisibleBlockEntitysFixConfig.defaults();
        for (Field field : InvisibleBlockEntitysFixConfig.class.getFields()) {
            field.set(InvisibleBlockEntitysFixClient.CONFIG, field.get(defaults));
        }
    }

    static class_638 worldWithChests(String key, class_2338... positions) {
        class_638 world = new class_638(new class_5321<>(key));
        for (class_2338 pos : positions) {
            world.setBlock(pos, CHEST, true);
        }
        return world;
    }

    /** What the mod logs while the action runs; the SLF4J simple logger writes to System.err. */
    static String logOf(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return captured.toString();
    }
}
