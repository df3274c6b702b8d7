/*
 * Adds one button that opens the KeyBindProfiles config screen to screens that are instances of
 * class_6599, through a Mixin on class_437. The per-instance buttonAdded flag links the two
 * injections: init sets it after adding the button, and clearChildren resets it so the next init
 * adds the button again. Both injections use require = 0, so a missing target is skipped instead
 * of failing.
 */
package org.dalvenor.keybindprofiles.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_6379;
import net.minecraft.class_6599;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public abstract class ScreenMixin {
    @Unique
    private boolean buttonAdded = false;

    @Shadow
    public class_310 field_22787;

    @Shadow
    public int field_22790;

    @Shadow
    public int field_22789;

    @Shadow protected abstract <T extends class_364 & class_4068 & class_6379> T method_37063(T button);

    @Inject(method = "clearChildren()V", at = @At("HEAD"), require = 0)
    private void clearChildren(CallbackInfo ci) {
        // The button goes with the other children, so the next init adds it again.
        buttonAdded = false;
    }

    /**
     * Injecting at TAIL runs this after the screen's own init, once its children are in place.
     */
    @Inject(method = "init(Lnet/minecraft/client/MinecraftClient;II)V", at = @At("TAIL"), require = 0)
    private void init(class_310 client, int width, int height, CallbackInfo ci) {
        // Skips when there is no client, or when this screen still has its button, so repeated
        // init calls never stack duplicates.
        if (field_22787 == null || buttonAdded) return;
        class_437 thisScreen = (class_437)(Object)this;
        if (thisScreen instanceof class_6599) {
            // Places the button's right edge 8 pixels left of width / 2 - 155; for width 854 the
            // button spans x = 114 to 264.
            int buttonX = width / 2 - 155 - 8 - 150;
            // With a height of 20, this leaves 6 pixels below the button.
            int buttonY = height - 26;

            class_4185 profileButton = class_4185.method_46430(
                    class_2561.method_43471("keybindprofiles.open"),
                    button -> KeyBindProfiles.openConfigScreen(thisScreen)
            ).method_46434(buttonX, buttonY, 150, 20).method_46431();

            method_37063(profileButton);
            buttonAdded = true;
        }
    }
}
