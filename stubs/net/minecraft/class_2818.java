package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

/**
 * Stand-in for Minecraft's client chunk: the block states placed in it and its block entity map.
 */
public class class_2818 {
    private final Map<class_2338, class_2680> states = new LinkedHashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    public enum class_2819 {
        field_12860
    }

    public void method_51525(Predicate<class_2680> filter, BiConsumer<class_2338, class_2680> visitor) {
        this.states.forEach((pos, state) -> {
            if (filter.test(state)) {
                visitor.accept(pos, state);
            }
        });
    }

    public Map<class_2338, class_2586> method_12214() {
        return this.blockEntities;
    }

    /** Where the map lacks a block entity that the state has, one is created and added. */
    public class_2586 method_12201(class_2338 pos, class_2819 creationType) {
        class_2680 state = this.states.get(pos);
        if (!this.blockEntities.containsKey(pos) && state != null && state.method_31709()) {
            this.blockEntities.put(pos, new class_2586(state));
        }
        return this.blockEntities.get(pos);
    }

    public class_2680 getState(class_2338 pos) {
        return this.states.get(pos);
    }

    public void setState(class_2338 pos, class_2680 state) {
        this.states.put(pos, state);
    }
}
