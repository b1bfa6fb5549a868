package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

/**
 * Stand-in for the Minecraft client, which cannot be rebuilt here. The host joins it to a world,
 * ticks it and disconnects it, which fires the Fabric events the mod listens to.
 */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;
    public class_746 field_1724;
    public class_761 field_1769 = new class_761();
    public class_437 screen;
    public int width = 854;
    public int height = 480;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this.width, this.height);
        }
    }

    public void join(class_638 world, class_746 player) {
        this.field_1687 = world;
        this.field_1724 = player;
        ClientPlayConnectionEvents.JOIN.invoker().onJoin(null, null, this);
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onDisconnect(null, this);
        this.field_1687 = null;
        this.field_1724 = null;
    }
}
