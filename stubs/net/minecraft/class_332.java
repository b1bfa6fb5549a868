package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's draw context, which cannot be rebuilt here. It remembers each text
 * drawn and where.
 */
public class class_332 {
    public final List<Drawn> drawn = new ArrayList<>();

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        this.drawn.add(new Drawn(text.getString(), centerX, y));
    }

    public record Drawn(String text, int centerX, int y) {
    }
}
