package net.minecraft;

/**
 * Stand-in for Minecraft's client player: only its block position, which the host may move.
 */
public class class_746 {
    public class_2338 pos;

    public class_746(class_2338 pos) {
        this.pos = pos;
    }

    public class_2338 method_24515() {
        return this.pos;
    }
}
