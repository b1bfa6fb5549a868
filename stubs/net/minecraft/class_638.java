package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's client world. It remembers the block entities registered with it and
 * the blocks scheduled for re-render, so a run can show what the mod did.
 */
public class class_638 extends class_1937 {
    public final List<class_2586> registeredBlockEntities = new ArrayList<>();
    public final List<class_2338> scheduledRenders = new ArrayList<>();
    private final class_5321<class_1937> key;
    private final class_631 chunkManager = new class_631();

    public class_638(class_5321<class_1937> key) {
        this.key = key;
    }

    public class_5321<class_1937> method_27983() {
        return this.key;
    }

    public class_631 method_2935() {
        return this.chunkManager;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2818 chunk = this.chunkManager.method_12126(Math.floorDiv(pos.x(), 16), Math.floorDiv(pos.z(), 16), false);
        return chunk == null ? null : chunk.getState(pos);
    }

    public void method_71970(class_2586 blockEntity) {
        this.registeredBlockEntities.add(blockEntity);
    }

    public void method_18113(int x, int y, int z) {
        this.scheduledRenders.add(new class_2338(x, y, z));
    }

    /** Places a block, loading its chunk; the client holds a block entity for it only when asked. */
    public void setBlock(class_2338 pos, class_2680 state, boolean withBlockEntity) {
        class_2818 chunk = this.chunkManager.load(Math.floorDiv(pos.x(), 16), Math.floorDiv(pos.z(), 16));
        chunk.setState(pos, state);
        if (withBlockEntity) {
            chunk.method_12214().put(pos, new class_2586(state));
        }
    }
}
