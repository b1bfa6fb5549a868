package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's client chunk manager: the loaded chunks by chunk coordinates.
 */
public class class_631 {
    private final Map<List<Integer>, class_2818> chunks = new HashMap<>();

    /** Gives the loaded chunk, or null; this stand-in never creates one here. */
    public class_2818 method_12126(int chunkX, int chunkZ, boolean create) {
        return this.chunks.get(List.of(chunkX, chunkZ));
    }

    public class_2818 load(int chunkX, int chunkZ) {
        return this.chunks.computeIfAbsent(List.of(chunkX, chunkZ), key -> new class_2818());
    }
}
