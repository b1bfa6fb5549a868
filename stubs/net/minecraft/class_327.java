package net.minecraft;

/**
 * Stand-in for Minecraft's text renderer, which cannot be rebuilt here; it is only handed along.
 */
public class class_327 {
}
