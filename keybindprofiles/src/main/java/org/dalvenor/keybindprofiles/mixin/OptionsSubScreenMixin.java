/*
 * Hooks every options sub-screen but acts only when the instance is the key binds screen. While a
 * profile edit session is active, the header shows the profile's name in place of the usual title.
 * When the screen is removed, the session is finished, which saves or discards the edits and then
 * restores the bindings that were live before editing began.
 */
package org.dalvenor.keybindprofiles.mixin;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

import org.dalvenor.keybindprofiles.profile.ProfileEditSession;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsSubScreen.class)
abstract class OptionsSubScreenMixin extends Screen {

    private OptionsSubScreenMixin(Component title) {
        super(title);
    }

    /** While editing a profile, the header shows the profile name instead of "Controls". */
    @ModifyArg(method = "addTitle", require = 0, index = 0, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/layouts/HeaderAndFooterLayout;"
                    + "addTitleHeader(Lnet/minecraft/network/chat/Component;Lnet/minecraft/client/gui/Font;)V"))
    private Component keybindprofiles$editorTitle(Component title) {
        // The cast to Object is needed because the mixin class is not a KeyBindsScreen at compile
        // time; every other options screen keeps its own title unchanged.
        if ((Object) this instanceof KeyBindsScreen) {
            return ProfileEditSession.active()
                    .<Component>map(session -> Component.translatable("keybindprofiles.editor.title",
                            session.profileName()))
                    .orElse(title);
        }
        return title;
    }

    /** Ends the edit session when the controls screen closes. */
    @Inject(method = "removed", at = @At("HEAD"))
    private void keybindprofiles$finishEdit(CallbackInfo ci) {
        // Runs at the head of removed, before the screen's own teardown; with no active session
        // nothing happens.
        if ((Object) this instanceof KeyBindsScreen) {
            ProfileEditSession.active().ifPresent(ProfileEditSession::finish);
        }
    }
}
