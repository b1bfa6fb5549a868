package net.minecraft;

/**
 * Stand-in for Minecraft's block position. It is immutable, so its immutable copy is itself.
 */
public record class_2338(int x, int y, int z) {
    public int method_10263() {
        return this.x;
    }

    public int method_10264() {
        return this.y;
    }

    public int method_10260() {
        return this.z;
    }

    public double method_10262(class_2338 other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_2338 method_10062() {
        return this;
    }
}
