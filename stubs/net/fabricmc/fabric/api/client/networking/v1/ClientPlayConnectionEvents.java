package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/**
 * Stand-in for Fabric API's connection events, which no reachable registry serves. The network
 * handler and packet sender are never used by the mod, so they are plain objects here.
 */
public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(listeners -> (handler, sender, client) -> listeners.forEach(listener -> listener.onJoin(handler, sender, client)));
    public static final Event<Disconnect> DISCONNECT = new Event<>(listeners -> (handler, client) -> listeners.forEach(listener -> listener.onDisconnect(handler, client)));

    public interface Join {
        void onJoin(Object handler, Object sender, class_310 client);
    }

    public interface Disconnect {
        void onDisconnect(Object handler, class_310 client);
    }
}
