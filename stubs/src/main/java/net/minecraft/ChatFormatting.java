// Stand-in for the game's text formatting codes; the stand-in renderer draws no colours.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, GREEN, RED, YELLOW, WHITE
}
