/*
 * Checks that AzSimpleConfig builders turn short chains of calls into state tables, resource paths
 * and settings, and that bad setups fail. The helper playing takes the first state whose condition
 * holds for an entity, which mirrors how a config's states are picked. The entity tests vary the
 * stub fields for death, limb swing and position to select each state. Other tests read derived
 * paths and flags, or expect an IllegalStateException from build with a known message prefix.
 */
package mod.azure.azurelib.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

class AzSimpleConfigTest {

	private static final ResourceLocation DRAGON = new ResourceLocation("example", "dragon");

	/**
	 * Returns null when no condition holds, so a missing state shows up as a failed assertEquals.
	 */
	private static String playing(AzSimpleConfig<Entity> config, Entity entity) {
		for (AzSimpleConfig.State<Entity> state : config.states()) {
			if (state.condition().test(entity))
				return state.animation();
		}
		return null;
	}

	@Test
	void entityStateTable() {
		AzSimpleConfig<Entity> config = AzSimpleConfig.<Entity>entity(DRAGON).idle("idle").walk("walk").death("death").build();
		Entity dead = new Entity();
		// Death must win over every other state, so the death state is listed ahead of walk.
		dead.field_70128_L = true;
		assertEquals("death", playing(config, dead));
		EntityLivingBase living = new EntityLivingBase();
		living.field_70721_aZ = 0.2F;
		assertEquals("walk", playing(config, living));
		// A swing equal to the threshold stays idle, so walking needs strictly more.
		living.field_70721_aZ = AzSimpleConfig.DEFAULT_MOVEMENT_THRESHOLD;
		assertEquals("idle", playing(config, living));
		Entity arrow = new Entity();
		// Previous positions are zero, so a plain entity moved 0.006 and 0.008 makes a horizontal
		// step of 0.01, which still counts as idle.
		arrow.field_70165_t = 0.006D;
		arrow.field_70161_v = 0.008D;
		assertEquals("idle", playing(config, arrow));
		arrow.field_70165_t = 0.02D;
		assertEquals("walk", playing(config, arrow));

		// A moving predicate replaces the default check, so posX 0.02 is no longer walking until
		// it passes 5.
		AzSimpleConfig<Entity> custom = AzSimpleConfig.<Entity>entity(DRAGON).idle("idle").walk("walk").moving(entity -> entity.field_70165_t > 5).build();
		assertEquals("idle", playing(custom, arrow));
		arrow.field_70165_t = 10D;
		assertEquals("walk", playing(custom, arrow));
	}

	@Test
	void conventionPathsAndOverrides() {
		AzSimpleConfig<Entity> config = AzSimpleConfig.<Entity>entity(DRAGON).texture(entity -> new ResourceLocation("example", entity.field_70128_L ? "dead" : "alive")).build();
		Entity entity = new Entity();
		// Model and animation paths come from the key alone, while the texture function overrides
		// its default.
		assertEquals("example:geo/entity/dragon.geo.json", config.modelLocation(entity).toString());
		assertEquals("example:animations/entity/dragon.animation.json", config.animationLocation(entity).toString());
		assertEquals("example:alive", config.textureLocation(entity).toString());
	}

	@Test
	void buildRejectsBadLayersAndActions() {
		assertRejected("Duplicate or reserved layer name 'base_controller'", () -> AzSimpleConfig.<Entity>entity(DRAGON).layer("base_controller").endLayer().build());
		assertRejected("Duplicate or reserved layer name 'arms'", () -> AzSimpleConfig.<Entity>entity(DRAGON).layer("arms").endLayer().layer("arms").endLayer().build());
		assertRejected("Layer 'arms' plays by itself but has no animation", () -> AzSimpleConfig.<Entity>entity(DRAGON).layer("arms").always().endLayer().build());
		assertRejected("Animation 'roar' targets unknown layer 'head'", () -> AzSimpleConfig.<Entity>entity(DRAGON).animation("roar", action -> action.layer("head")).build());
		// An empty animation name fails at once in the setter rather than at build.
		assertThrows(IllegalArgumentException.class, () -> AzSimpleConfig.<Entity>entity(DRAGON).idle(""));
	}

	private static void assertRejected(String message, Supplier<AzSimpleConfig<Entity>> build) {
		// Only a prefix is compared, so messages may carry more detail after it.
		assertTrue(assertThrows(IllegalStateException.class, build::get).getMessage().startsWith(message));
	}

	@Test
	void itemConfig() {
		AzSimpleConfig<ItemStack> config = AzSimpleConfig.item(new ResourceLocation("example", "wand")).newOffset(true).separateFirstPersonAnimator().scale(2F, 3F).idle("idle").build();
		assertEquals(AzSimpleConfig.Kind.ITEM, config.kind());
		assertTrue(config.newItemOffset() && config.separateFirstPersonAnimator());
		assertEquals(2F, config.scaleWidth());
		assertEquals(3F, config.scaleHeight());
		assertEquals("example:geo/item/wand.geo.json", config.modelLocation(new ItemStack()).toString());
		assertEquals(1, config.states().size());
		assertEquals("idle", config.states().get(0).animation());
	}
}
