package org.dalvenor.keybindprofiles.mixin;

import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the protected {@code Screen.addDrawableChild} method so callers outside the
 * screen hierarchy can register widgets.
 */
@Mixin(class_437.class)
public interface ScreenInvoker {

    /**
     * Mixin generates this body at load time, so the name must match the target method. The return
     * type keeps the caller's concrete widget type for chaining.
     */
    @Invoker("addDrawableChild")
    <T extends class_364 & class_6379> T keybindprofiles$invokeAddDrawableChild(T drawableElement);
}
