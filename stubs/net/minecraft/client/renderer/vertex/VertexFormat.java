// Stand-in for the game's class (stubs/): only what this library calls.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
