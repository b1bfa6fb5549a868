package net.minecraft;

/**
 * Stand-in for Minecraft's world renderer, which cannot be rebuilt here. It remembers the last
 * box scheduled for re-render and counts full reloads.
 */
public class class_761 {
    public int[] scheduledBox;
    public int reloads;

    public void method_18146(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.scheduledBox = new int[] {minX, minY, minZ, maxX, maxY, maxZ};
    }

    public void method_3279() {
        this.reloads++;
    }
}
