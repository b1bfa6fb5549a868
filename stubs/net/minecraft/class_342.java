package net.minecraft;

import java.util.function.Predicate;

/**
 * Stand-in for Minecraft's text field. Set and typed text is cut to the maximum length and
 * dropped when the predicate rejects it.
 */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = Integer.MAX_VALUE;
    private Predicate<String> predicate = text -> true;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1890(Predicate<String> predicate) {
        this.predicate = predicate;
    }

    public void method_1852(String text) {
        String cut = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        if (this.predicate.test(cut)) {
            this.text = cut;
        }
    }

    public String method_1882() {
        return this.text;
    }

    public void type(String typed) {
        method_1852(this.text + typed);
    }
}
