package mod.azure.azurelib.animation.pose;

/**
 * This frame's transform of one bone: rotation in degrees, position in pixels and scale, kept as
 * the values rotation x, y, z, position x, y, z, scale x, y, z.
 */
public final class AzPoseBone {

	/** The bone a model lacks: it does not exist, and writes to it are ignored. */
	public static final AzPoseBone MISSING = new AzPoseBone(false, 0, 0, 0);

	private final boolean exists;
	/** The values at rest: the model's rotation, position 0 and scale 1. */
	private final float[] rest;
	private final float[] values;

	/** A bone at rest with the model's rotation. */
	public AzPoseBone(float rotX, float rotY, float rotZ) {
		this(true, rotX, rotY, rotZ);
	}

	private AzPoseBone(boolean exists, float rotX, float rotY, float rotZ) {
		this.exists = exists;
		this.rest = new float[] {rotX, rotY, rotZ, 0, 0, 0, 1, 1, 1};
		this.values = this.rest.clone();
	}

	/** Each value of {@code from} moved toward {@code to} by {@code t}. */
	public static float[] lerp(float[] from, float[] to, double t) {
		float[] result = new float[from.length];
		for (int i = 0; i < result.length; i++)
			result[i] = (float) (from[i] + (to[i] - from[i]) * t);
		return result;
	}

	public boolean exists() {
		return this.exists;
	}

	public float rest(int index) {
		return this.rest[index];
	}

	/** A copy of all nine values. */
	public float[] values() {
		return this.values.clone();
	}

	public void set(float[] values) {
		if (this.exists)
			System.arraycopy(values, 0, this.values, 0, this.values.length);
	}

	private void set(int index, float value) {
		if (this.exists)
			this.values[index] = value;
	}

	public float getRotX() {
		return this.values[0];
	}

	public float getRotY() {
		return this.values[1];
	}

	public float getRotZ() {
		return this.values[2];
	}

	public float getPosX() {
		return this.values[3];
	}

	public float getPosY() {
		return this.values[4];
	}

	public float getPosZ() {
		return this.values[5];
	}

	public float getScaleX() {
		return this.values[6];
	}

	public float getScaleY() {
		return this.values[7];
	}

	public float getScaleZ() {
		return this.values[8];
	}

	public void setRotX(float value) {
		set(0, value);
	}

	public void setRotY(float value) {
		set(1, value);
	}

	public void setRotZ(float value) {
		set(2, value);
	}

	public void setPosX(float value) {
		set(3, value);
	}

	public void setPosY(float value) {
		set(4, value);
	}

	public void setPosZ(float value) {
		set(5, value);
	}

	public void setScaleX(float value) {
		set(6, value);
	}

	public void setScaleY(float value) {
		set(7, value);
	}

	public void setScaleZ(float value) {
		set(8, value);
	}
}
