package com.terraformersmc.modmenu.api;

/**
 * Stand-in for Mod Menu's entrypoint type, which no reachable registry serves.
 */
public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
