/*
 * Text is resolved only from mods' en_us files, whatever language is selected, unlike Minecraft,
 * which uses the player's chosen language.
 */
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Minecraft's text: a translation key with arguments, resolved through the
 * assets/(mod id)/lang/en_us.json files on the class path. A key that none holds shows as itself.
 */
public final class class_2561 {
    private static Map<String, String> english;

    private final String key;
    private final Object[] args;

    private class_2561(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, args);
    }

    public static class_2561 method_43473() {
        return new class_2561("");
    }

    public String getString() {
        String template = english().get(this.key);
        if (template == null) {
            return this.key;
        }
        Object[] resolved = new Object[this.args.length];
        for (int i = 0; i < this.args.length; i++) {
            resolved[i] = this.args[i] instanceof class_2561 text ? text.getString() : this.args[i];
        }
        return String.format(template, resolved);
    }

    private static synchronized Map<String, String> english() {
        if (english == null) {
            english = new HashMap<>();
            for (JsonObject mod : FabricLoader.getInstance().mods()) {
                String path = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
                try (InputStream in = class_2561.class.getClassLoader().getResourceAsStream(path)) {
                    if (in != null) {
                        JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                                .entrySet().forEach(entry -> english.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
        }
        return english;
    }
}
