/*
 * Decides, by bone name, which bones a controller writes: ALL passes every name, only passes just
 * the listed names, and except passes all the others.
 */
package mod.azure.azurelib.animation.controller;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Which bones a controller may write. */
@FunctionalInterface
public interface AzBoneMask {

	AzBoneMask ALL = bone -> true;

	boolean test(String bone);

	static AzBoneMask only(String... bones) {
		Set<String> names = new HashSet<>(Arrays.asList(bones));
		return names::contains;
	}

	static AzBoneMask except(String... bones) {
		Set<String> names = new HashSet<>(Arrays.asList(bones));
		return bone -> !names.contains(bone);
	}
}
