// Stand-in for the game's class (stubs/): only what this library calls.
package net.minecraft.item;

public class ItemStack {
}
