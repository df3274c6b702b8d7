// Stand-in for Fabric API's HUD element registry: elements join the game's HUD layers.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        Minecraft.HUD.add(element::render);
    }
}
