package org.dalvenor.keybindprofiles.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_6599;

import org.dalvenor.keybindprofiles.KeyBindProfiles;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_6599.class)
public abstract class KeybindsScreenRenderMixin {
	@Unique
	private boolean keybindprofiles$buttonAdded = false;

	// Init runs after the screen's children are cleared, on a resize too, so the next render adds
	// the button again.
	@Inject(method = "init()V", at = @At("HEAD"), require = 0)
	private void keybindprofiles$init(CallbackInfo ci) {
		this.keybindprofiles$buttonAdded = false;
	}

	// Adds the profiles button on the first render after each init only
	@Inject(method = "render(Lnet/minecraft/client/gui/DrawContext;IIF)V", at = @At("HEAD"), require = 0)
	private void keybindprofiles$render(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		// Without this flag every frame would add another button to the screen.
		if (this.keybindprofiles$buttonAdded) {
			return;
		}

		// The double cast is needed because the mixin class is not a subtype of the screen at
		// compile time.
		class_437 thisScreen = (class_437) (Object) this;
		// Places the 150-wide button left of the screen's centered controls: for width 854, 427 -
		// 155 - 8 - 150 = 114, so it spans 114 to 264, leaving an 8-pixel gap.
		int buttonX = thisScreen.field_22789 / 2 - 155 - 8 - 150;
		int buttonY = thisScreen.field_22790 - 26;

		class_4185 profileButton = class_4185.method_46430(
				class_2561.method_43471("keybindprofiles.open"),
				b -> KeyBindProfiles.openConfigScreen(thisScreen)
		).method_46434(buttonX, buttonY, 150, 20).method_46431();

		((ScreenInvoker) thisScreen).keybindprofiles$invokeAddDrawableChild(profileButton);
		// Set only after the button is added, so this instance adds exactly one button per init.
		this.keybindprofiles$buttonAdded = true;
	}
}
