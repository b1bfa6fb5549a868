package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's client entrypoint type, which no reachable registry serves.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
