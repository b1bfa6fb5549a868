/*
 * Supplies Mod Menu with a factory that opens this mod's configuration screen.
 */
package de.ixdafen.invisibleblockentitysfix.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import de.ixdafen.invisibleblockentitysfix.InvisibleBlockEntitysFixConfigScreen;

@SuppressWarnings("unused")
public class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		// The constructor reference must match the factory's single method, so the screen's
		// constructor accepts the parent screen that Mod Menu passes.
		return InvisibleBlockEntitysFixConfigScreen::new;
	}
}
