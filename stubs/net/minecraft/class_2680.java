package net.minecraft;

/**
 * Stand-in for Minecraft's block state: one that has a block entity or not.
 */
public class class_2680 extends class_4970.class_4971 {
    public class_2680(boolean hasBlockEntity) {
        super(hasBlockEntity);
    }
}
