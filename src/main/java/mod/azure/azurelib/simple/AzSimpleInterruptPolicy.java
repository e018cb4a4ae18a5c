package mod.azure.azurelib.simple;

/** Whether a triggered action may cut short a triggered animation still playing on its target. */
public enum AzSimpleInterruptPolicy {
	/** Cuts short one of the same or a lower priority. */
	ALWAYS,
	/** Never cuts one short: the new action is dropped. */
	NEVER
}
