// Stand-in for the game's class (stubs/): keeps the total world time in a field that the caller advances.
package net.minecraft.world;

public class World {

	public long totalTime;

	/** The total world time in ticks. */
	public long func_82737_E() {
		return this.totalTime;
	}
}
