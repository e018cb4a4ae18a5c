// Stand-in for the game's interface (stubs/): only what this library calls.
package net.minecraft.client.resources;

import java.io.InputStream;

public interface IResource {

	/** getInputStream. */
	InputStream func_110527_b();
}
