package net.minecraft;

/**
 * Stand-in for Minecraft's registry key, here only a named key that compares by its id.
 */
public record class_5321<T>(String id) {
}
