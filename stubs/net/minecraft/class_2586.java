/*
 * Built from a state alone; Minecraft's block entity also takes a type and position.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's block entity: its world, cached state and removed flag.
 */
public class class_2586 {
    private class_2680 cachedState;
    private class_1937 world;
    private boolean removed;

    public class_2586(class_2680 state) {
        this.cachedState = state;
    }

    public boolean method_11015() {
        return this.removed;
    }

    public void method_10996() {
        this.removed = false;
    }

    public void method_31662(class_1937 world) {
        this.world = world;
    }

    public void method_31664(class_2680 state) {
        this.cachedState = state;
    }

    public void markRemoved() {
        this.removed = true;
    }

    public class_1937 getWorld() {
        return this.world;
    }

    public class_2680 getCachedState() {
        return this.cachedState;
    }
}
