package launcher;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Stand-in for the game's start: plays the host around the mod for one short session, from the
 * mod's entrypoints through a server join to its config screen.
 */
public final class Launcher {
    public static void main(String[] args) {
        class_310 client = class_310.method_1551();
        class_638 world = new class_638(new class_5321<>("minecraft:overworld"));
        class_2680 chest = new class_2680(true);
        world.setBlock(new class_2338(3, 64, 5), chest, true);
        world.setBlock(new class_2338(-20, 70, -9), chest, true);
        // The client lost this chest's block entity; the reload should bring it back.
        world.setBlock(new class_2338(12, 63, -30), chest, false);

        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        client.join(world, new class_746(new class_2338(0, 64, 0)));
        System.out.println("Joined with 3 blocks that have block entities, 1 of them missing on the client");

        // The join reload waits at most 200 ticks after the join.
        int ticks = 0;
        while (ticks < 201 && world.registeredBlockEntities.isEmpty()) {
            client.tick();
            ticks++;
        }
        System.out.println("After " + ticks + " ticks: refreshed " + world.registeredBlockEntities.size()
                + " block entities, re-render scheduled at " + world.scheduledRenders
                + ", full renderer reloads: " + client.field_1769.reloads);

        class_437 modList = new class_437(class_2561.method_43471("modmenu.title")) {
        };
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            client.method_1507(api.getModConfigScreenFactory().create(modList));
            class_332 context = new class_332();
            client.screen.method_25394(context, 0, 0, 0.0F);
            System.out.println("Config screen draws:");
            context.drawn.forEach(drawn -> System.out.println("  " + drawn));
            client.screen.method_25419();
            System.out.println("Closed the config screen, back on the parent: " + (client.screen == modList));
        }

        client.disconnect();
        System.out.println("Disconnected");
    }
}
