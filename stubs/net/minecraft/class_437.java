package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's screen: title, size, children, and the init, close and render steps the
 * mod overrides. Rendering draws each child's message.
 */
public abstract class class_437 {
    public final List<class_339> children = new ArrayList<>();
    protected final class_2561 field_22785;
    protected final class_327 field_22793 = new class_327();
    protected int field_22789;
    protected int field_22790;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public void init(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected void method_25426() {
    }

    protected void method_41843() {
        this.children.clear();
        method_25426();
    }

    protected <T extends class_339> T method_37063(T child) {
        this.children.add(child);
        return child;
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : this.children) {
            // This stub draws only message text at the child's top edge, while in Minecraft each
            // widget renders itself.
            context.method_27534(this.field_22793, child.getMessage(), child.x + child.width / 2, child.y, 0xFFFFFF);
        }
    }
}
