package net.minecraft;

/**
 * Stand-in for Minecraft's world type; the client world class_638 holds what the mod calls.
 */
public abstract class class_1937 {
}
