/*
 * Exposes the private lastScreen field of OptionsSubScreen through a Mixin accessor, so shared
 * code can read which screen a closing options screen returns to.
 */
package org.dalvenor.keybindprofiles.mixin;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(OptionsSubScreen.class)
public interface OptionsSubScreenAccessor {

    /** The screen to return to. */
    @Accessor("lastScreen")
    Screen keybindprofiles$lastScreen();
}
