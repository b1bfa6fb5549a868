package net.minecraft;

/**
 * Stand-in for Minecraft's widget base: a box with a message.
 */
public abstract class class_339 {
    public final int x;
    public final int y;
    /**
     * This stub keeps no height, unlike Minecraft's widget.
     */
    public final int width;
    private class_2561 message;

    protected class_339(int x, int y, int width, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.message = message;
    }

    public class_2561 getMessage() {
        return this.message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }
}
