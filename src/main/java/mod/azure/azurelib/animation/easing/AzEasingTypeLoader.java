package mod.azure.azurelib.animation.easing;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

public final class AzEasingTypeLoader {

	private AzEasingTypeLoader() {}

	/** The easing a name string gives, in any case; anything else is {@link AzEasingTypes#LINEAR}. */
	public static AzEasingType fromJson(JsonElement json) {
		if (!(json instanceof JsonPrimitive) || !((JsonPrimitive) json).isString())
			return AzEasingTypes.LINEAR;
		return AzEasingTypes.BY_NAME.getOrDefault(json.getAsString().toLowerCase(Locale.ROOT), AzEasingTypes.LINEAR);
	}
}
