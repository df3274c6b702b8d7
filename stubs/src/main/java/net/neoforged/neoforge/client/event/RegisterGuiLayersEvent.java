// Stand-in for NeoForge's HUD layer registration event, posted on the mod bus: layers join the game's HUD.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
    public void registerAboveAll(Identifier id, GuiLayer layer) {
        // The id is ignored, while NeoForge rejects an id that is registered twice.
        Minecraft.HUD.add(layer::render);
    }
}
