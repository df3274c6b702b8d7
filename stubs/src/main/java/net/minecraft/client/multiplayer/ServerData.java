// Stand-in for the game's entry of a server: its name and the address joined.
package net.minecraft.client.multiplayer;

public class ServerData {
    public final String name;
    public final String ip;

    /**
     * The game's constructor also takes a server type.
     */
    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
