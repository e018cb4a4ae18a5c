package mod.azure.azurelib.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import mod.azure.azurelib.animation.AzAnimatorConfig;
import mod.azure.azurelib.animation.controller.AzBlendMode;
import mod.azure.azurelib.animation.controller.AzBoneMask;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehavior;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;
import mod.azure.azurelib.animation.pose.AzPoseBone;
import mod.azure.azurelib.animation.pose.AzPoseModifier;
import mod.azure.azurelib.animation.pose.AzPoseModifierEntry;
import mod.azure.azurelib.util.math.Mth;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

/**
 * Immutable description of how one entity, item, or block entity type is animated: its model
 * resources, state machine, action table, layers, pose modifiers, and renderer tuning.
 *
 * <p>Model, texture, and animation resources follow the standard conventions by default:
 * {@code <namespace>:geo/<kind>/<path>.geo.json},
 * {@code <namespace>:textures/<kind>/<path>.png}, and
 * {@code <namespace>:animations/<kind>/<path>.animation.json}. Every location can be overridden
 * with a fixed identifier or a resolver function of the animatable.
 *
 * <p>Configs are built through the {@link EntityBuilder}, {@link ItemBuilder} and
 * {@link BlockBuilder}.
 *
 * @param <T> the animatable type (entity, item stack, or tile entity)
 */
public final class AzSimpleConfig<T> {

	/** Sentinel priority meaning "no state-machine priority" (Integer.MIN_VALUE). */
	public static final int NO_PRIORITY = Integer.MIN_VALUE;

	/** Default movement threshold for the walk animation. */
	public static final float DEFAULT_MOVEMENT_THRESHOLD = 0.15F;

	/** Default squared movement distance for non-living entities to count as "moving". */
	private static final double NON_LIVING_MOVEMENT_SQR = 0.0001D;

	/** The base controller's name, reserved among layer names. */
	static final String BASE_CONTROLLER = "base_controller";

	/** What kind of object this config binds a model to. */
	public enum Kind {
		ENTITY("entity"),
		ITEM("item"),
		BLOCK("block");

		private final String folder;

		Kind(String folder) {
			// The folder becomes the middle segment of every convention path for this kind.
			this.folder = folder;
		}

		/** The asset folder under geo/textures/animations for this kind. */
		public String folder() {
			return folder;
		}
	}

	/**
	 * One state-machine entry: when {@link #condition} holds, {@link #animation} plays with
	 * {@link #behavior}. States with a priority other than {@link #NO_PRIORITY} may interrupt
	 * actions.
	 */
	public static final class State<T> {

		private final String animation;
		private final Predicate<T> condition;
		private final AzPlayBehavior behavior;
		private final int priority;

		public State(String animation, Predicate<T> condition, AzPlayBehavior behavior, int priority) {
			this.animation = animation;
			this.condition = condition;
			this.behavior = behavior;
			this.priority = priority;
		}

		public String animation() {
			return animation;
		}

		public Predicate<T> condition() {
			return condition;
		}

		public AzPlayBehavior behavior() {
			return behavior;
		}

		/** The state-machine priority, or {@link #NO_PRIORITY}. */
		public int priority() {
			return priority;
		}

		/** Whether this state may interrupt action-driven layer playback. */
		public boolean interruptsActions() {
			// Every priority other than the sentinel counts here, including negative ones.
			return priority != NO_PRIORITY;
		}
	}

	/**
	 * A named animation that can be triggered directly, without touching the state machine.
	 *
	 * <p>The optional layer routes playback onto a configured {@link Layer} instead of the base
	 * controller. Interruption rules follow {@link AzSimpleInterruptPolicy}.
	 */
	public static final class Action {

		private final String animation;
		private final boolean hold;
		private final int priority;
		private final AzSimpleInterruptPolicy interruptPolicy;
		private final String layer;
		private final int transitionLength;
		private final double speed;

		public Action(String animation, boolean hold, int priority, AzSimpleInterruptPolicy interruptPolicy, String layer, int transitionLength, double speed) {
			this.animation = animation;
			this.hold = hold;
			this.priority = priority;
			this.interruptPolicy = interruptPolicy;
			this.layer = layer;
			this.transitionLength = transitionLength;
			this.speed = speed;
		}

		public String animation() {
			return animation;
		}

		/** Whether the action is marked as held. */
		public boolean hold() {
			return hold;
		}

		/** The layer-conflict priority. */
		public int priority() {
			return priority;
		}

		public AzSimpleInterruptPolicy interruptPolicy() {
			return interruptPolicy;
		}

		/** The target layer, or {@code null} for the base controller. */
		public String layer() {
			return layer;
		}

		/** The fixed transition length for this action, or {@code -1} for the config default. */
		public int transitionLength() {
			return transitionLength;
		}

		/** The play speed for this action, or {@code 0} for the config default. */
		public double speed() {
			return speed;
		}

		/** An action with default hold, priority, interruption, and layer settings. */
		public static Action defaults(String animation) {
			// Defaults: not held, priority 0, interruptible by policy ALWAYS, base controller, and
			// -1 and 0 meaning the config's transition and speed.
			return new Action(animation, false, 0, AzSimpleInterruptPolicy.ALWAYS, null, -1, 0D);
		}
	}

	/**
	 * A secondary animation track blended over the base pose by bone mask.
	 *
	 * <p>Automatic layers ({@link #automatic()}) play by themselves, optionally gated by
	 * {@link #condition()}; non-automatic layers are driven only by {@link Action}s.
	 */
	public static final class Layer<T> {

		private final String name;
		private final String animation;
		private final Predicate<T> condition;
		private final boolean automatic;
		private final AzBoneMask boneMask;
		private final AzBlendMode blendMode;
		private final float weight;
		private final int fadeTicks;
		private final int transitionLength;
		private final double speed;
		private final AzPlayBehavior behavior;

		public Layer(String name, String animation, Predicate<T> condition, boolean automatic, AzBoneMask boneMask, AzBlendMode blendMode, float weight, int fadeTicks, int transitionLength, double speed, AzPlayBehavior behavior) {
			this.name = name;
			this.animation = animation;
			this.condition = condition;
			this.automatic = automatic;
			this.boneMask = boneMask;
			this.blendMode = blendMode;
			this.weight = weight;
			this.fadeTicks = fadeTicks;
			this.transitionLength = transitionLength;
			this.speed = speed;
			this.behavior = behavior;
		}

		public String name() {
			return name;
		}

		public String animation() {
			return animation;
		}

		/** The play condition, or {@code null} when none is set. */
		public Predicate<T> condition() {
			return condition;
		}

		/** Whether the layer plays on its own rather than only via actions. */
		public boolean automatic() {
			return automatic;
		}

		public AzBoneMask boneMask() {
			return boneMask;
		}

		public AzBlendMode blendMode() {
			return blendMode;
		}

		public float weight() {
			return weight;
		}

		public int fadeTicks() {
			return fadeTicks;
		}

		/** The fixed transition length in ticks, or {@code -1} for the config default. */
		public int transitionLength() {
			return transitionLength;
		}

		/** The play speed for this layer's animations, or {@code 0} for the config default. */
		public double speed() {
			return speed;
		}

		public AzPlayBehavior behavior() {
			return behavior;
		}
	}

	/** A registered pose modifier with its generated (or provided) id and priority. */
	public static final class PoseEntry<T> implements AzPoseModifierEntry<T> {

		private final String id;
		private final AzPoseModifier<T> modifier;
		private final int priority;

		public PoseEntry(String id, AzPoseModifier<T> modifier, int priority) {
			this.id = id;
			this.modifier = modifier;
			this.priority = priority;
		}

		public String id() {
			return id;
		}

		public AzPoseModifier<T> modifier() {
			return modifier;
		}

		public int priority() {
			return priority;
		}
	}

	private final Kind kind;
	private final Function<T, ResourceLocation> modelLocation;
	private final Function<T, ResourceLocation> textureLocation;
	private final Function<T, ResourceLocation> animationLocation;
	private final List<State<T>> states;
	private final Map<String, Action> actions;
	private final List<Layer<T>> layers;
	private final List<PoseEntry<T>> poseModifiers;
	private final int transitionLength;
	private final double animationSpeed;
	private final AzAnimatorConfig animatorConfig;
	private final float shadowRadius;
	private final float scaleWidth;
	private final float scaleHeight;
	private final boolean newItemOffset;
	private final boolean separateFirstPersonAnimator;

	/**
	 * States are passed separately from the builder because each kind-specific builder assembles
	 * its own ordered table.
	 */
	private AzSimpleConfig(Builder<T, ?> builder, List<State<T>> states) {
		this.kind = builder.kind;
		this.modelLocation = builder.modelLocation;
		this.textureLocation = builder.textureLocation;
		this.animationLocation = builder.animationLocation;
		// Every collection is copied and then wrapped as unmodifiable, so later changes to the
		// builder do not reach a built config. The elements themselves are shared.
		this.states = Collections.unmodifiableList(new ArrayList<>(states));
		// LinkedHashMap keeps actions in registration order. Registering a name again replaces its
		// value but keeps its first position.
		this.actions = Collections.unmodifiableMap(new LinkedHashMap<>(builder.actions));
		this.layers = Collections.unmodifiableList(new ArrayList<>(builder.layers));
		this.poseModifiers = Collections.unmodifiableList(new ArrayList<>(builder.poseModifiers));
		this.transitionLength = builder.transitionLength;
		this.animationSpeed = builder.animationSpeed;
		this.animatorConfig = builder.animatorConfig;
		this.shadowRadius = builder.shadowRadius;
		this.scaleWidth = builder.scaleWidth;
		this.scaleHeight = builder.scaleHeight;
		this.newItemOffset = builder.newItemOffset;
		this.separateFirstPersonAnimator = builder.separateFirstPersonAnimator;
	}

	@SuppressWarnings("unchecked")
	public static <T> AzSimpleConfig<T> narrow(AzSimpleConfig<? super T> config) {
		// This unchecked cast returns the same instance under a narrower type. No copy is made and
		// nothing is checked at runtime.
		return (AzSimpleConfig<T>) config;
	}

	/** Starts an entity config for {@code id}, e.g. {@code example:dragon}. */
	public static <T extends Entity> EntityBuilder<T> entity(ResourceLocation id) {
		return new EntityBuilder<>(id);
	}

	/** Starts an item config for {@code id}. */
	public static ItemBuilder item(ResourceLocation id) {
		return new ItemBuilder(id);
	}

	/** Starts a block entity config for {@code id}. */
	public static <T extends TileEntity> BlockBuilder<T> block(ResourceLocation id) {
		return new BlockBuilder<>(id);
	}

	static ResourceLocation conventionPath(ResourceLocation id, Kind kind, String root, String extension) {
		// For id example:dragon, kind ENTITY, root "geo" and extension ".geo.json", this gives
		// example:geo/entity/dragon.geo.json.
		return new ResourceLocation(id.func_110624_b(), root + "/" + kind.folder() + "/" + id.func_110623_a() + extension);
	}

	/**
	 * Shared default movement check used by models that do not declare their own -
	 * {@link EntityLivingBase#field_70721_aZ} for living entities, position deltas for the rest.
	 */
	public static boolean isMoving(Entity entity, float threshold) {
		if (entity instanceof EntityLivingBase) {
			EntityLivingBase living = (EntityLivingBase) entity;
			// The comparison is strict: a value equal to the threshold is not moving, so with
			// threshold 0 a value of 0 is still still.
			return living.field_70721_aZ > threshold;
		}
		double dx = entity.field_70165_t - entity.field_70169_q;
		double dz = entity.field_70161_v - entity.field_70166_s;
		// Squared distance is compared, so no square root is needed; 0.0001 equals a step of 0.01.
		// With dx = 0.006 and dz = 0.008 the sum is exactly 0.0001, which is not greater, so the
		// entity counts as not moving.
		return dx * dx + dz * dz > NON_LIVING_MOVEMENT_SQR;
	}

	public Kind kind() {
		return kind;
	}

	public ResourceLocation modelLocation(T animatable) {
		return modelLocation.apply(animatable);
	}

	public ResourceLocation textureLocation(T animatable) {
		return textureLocation.apply(animatable);
	}

	public ResourceLocation animationLocation(T animatable) {
		return animationLocation.apply(animatable);
	}

	/** The ordered state table. */
	public List<State<T>> states() {
		return states;
	}

	/** The registered actions, keyed by the animation name. */
	public Map<String, Action> actions() {
		return actions;
	}

	/** Lookup a registered action (or its defaults for an unregistered name). */
	public Action action(String animation) {
		Action action = actions.get(animation);
		// An unregistered name never yields null. A fresh default Action is built on each call and
		// is not stored.
		return action != null ? action : Action.defaults(animation);
	}

	/** The secondary layers, in registration order. */
	public List<Layer<T>> layers() {
		return layers;
	}

	/** The registered pose modifiers, in registration order. */
	public List<PoseEntry<T>> poseModifiers() {
		return poseModifiers;
	}

	public int transitionLength() {
		return transitionLength;
	}

	public double animationSpeed() {
		return animationSpeed;
	}

	public AzAnimatorConfig animatorConfig() {
		return animatorConfig;
	}

	public float shadowRadius() {
		return shadowRadius;
	}

	public float scaleWidth() {
		return scaleWidth;
	}

	public float scaleHeight() {
		return scaleHeight;
	}

	public boolean newItemOffset() {
		return newItemOffset;
	}

	public boolean separateFirstPersonAnimator() {
		return separateFirstPersonAnimator;
	}

	/**
	 * The shared builder core: resources, a default state machine, layers, actions, pose
	 * modifiers, and renderer tuning. Kind-specific builders add movement wiring and defaults.
	 *
	 * @param <T> the animatable type
	 * @param <B> the concrete builder type, for fluent chaining.
	 */
	public static abstract class Builder<T, B extends Builder<T, B>> {

		protected final Kind kind;
		private Function<T, ResourceLocation> modelLocation;
		private Function<T, ResourceLocation> textureLocation;
		private Function<T, ResourceLocation> animationLocation;
		protected String idleAnimation;
		/**
		 * These are protected so that kind-specific builders can place custom states among their
		 * own built-in states.
		 */
		protected final List<State<T>> customStates = new ArrayList<>();
		private final Map<String, Action> actions = new LinkedHashMap<>();
		private final List<Layer<T>> layers = new ArrayList<>();
		private final List<PoseEntry<T>> poseModifiers = new ArrayList<>();
		/**
		 * -1 marks "no transition set". transition() can only store values of 0 and above.
		 */
		private int transitionLength = -1;
		private double animationSpeed = 1.0D;
		private AzAnimatorConfig animatorConfig = AzAnimatorConfig.defaultConfig();
		protected float shadowRadius;
		protected float scaleWidth = 1.0F;
		protected float scaleHeight = 1.0F;
		protected boolean newItemOffset;
		protected boolean separateFirstPersonAnimator;

		protected Builder(Kind kind, ResourceLocation id) {
			// The id is checked before conventionPath uses it, so a null id fails with the message
			// "id".
			Objects.requireNonNull(id, "id");
			this.kind = kind;
			// The paths are computed once, and each resolver returns the same instance for every
			// animatable.
			ResourceLocation model = conventionPath(id, kind, "geo", ".geo.json");
			ResourceLocation texture = conventionPath(id, kind, "textures", ".png");
			ResourceLocation animations = conventionPath(id, kind, "animations", ".animation.json");
			this.modelLocation = animatable -> model;
			this.textureLocation = animatable -> texture;
			this.animationLocation = animatable -> animations;
		}

		@SuppressWarnings("unchecked")
		protected abstract B self();

		public abstract AzSimpleConfig<T> build();

		// --- resources -------------------------------------------------------

		public B model(ResourceLocation model) {
			Objects.requireNonNull(model, "model");
			this.modelLocation = animatable -> model;
			return self();
		}

		public B model(Function<? super T, ResourceLocation> model) {
			Objects.requireNonNull(model, "model");
			// The method reference adapts a resolver over a supertype to Function<T> without an
			// unchecked cast.
			this.modelLocation = model::apply;
			return self();
		}

		public B texture(ResourceLocation texture) {
			Objects.requireNonNull(texture, "texture");
			this.textureLocation = animatable -> texture;
			return self();
		}

		public B texture(Function<? super T, ResourceLocation> texture) {
			Objects.requireNonNull(texture, "texture");
			this.textureLocation = texture::apply;
			return self();
		}

		public B animations(ResourceLocation animations) {
			Objects.requireNonNull(animations, "animations");
			this.animationLocation = animatable -> animations;
			return self();
		}

		public B animations(Function<? super T, ResourceLocation> animations) {
			Objects.requireNonNull(animations, "animations");
			this.animationLocation = animations::apply;
			return self();
		}

		// --- state machine ---------------------------------------------------

		/** Sets the fallback animation played when no other state matches. */
		public B idle(String animation) {
			this.idleAnimation = requireName(animation);
			return self();
		}

		/** Adds a priority-less looping state, in registration order. */
		public B when(Predicate<? super T> condition, String animation) {
			return when(condition, animation, AzPlayBehaviors.LOOP);
		}

		public B when(Predicate<? super T> condition, String animation, AzPlayBehavior behavior) {
			return addState(condition, animation, behavior, NO_PRIORITY);
		}

		/**
		 * Adds a state with an explicit priority. Priorities other than {@link #NO_PRIORITY}
		 * may interrupt {@link Action actions}.
		 */
		public B when(Predicate<? super T> condition, String animation, AzPlayBehavior behavior, int priority) {
			// Only this overload rejects NO_PRIORITY, because it marks a state that cannot
			// interrupt actions. For that, use the overloads without a priority.
			if (priority == NO_PRIORITY) {
				throw new IllegalArgumentException("Priority " + NO_PRIORITY + " is reserved for 'no priority'");
			}
			return addState(condition, animation, behavior, priority);
		}

		protected B addState(Predicate<? super T> condition, String animation, AzPlayBehavior behavior, int priority) {
			Objects.requireNonNull(condition, "condition");
			Objects.requireNonNull(behavior, "behavior");
			// This narrows a predicate over a supertype to Predicate<T>, as the resolvers do.
			Predicate<T> typed = condition::test;
			customStates.add(new State<>(requireName(animation), typed, behavior, priority));
			return self();
		}

		// --- general tuning --------------------------------------------------

		/** The default animation transition length in ticks. */
		public B transition(int ticks) {
			// Negative ticks become 0. The default -1 means unset, and no call can restore it once
			// a value is set.
			this.transitionLength = Math.max(0, ticks);
			return self();
		}

		public B speed(double speed) {
			this.animationSpeed = speed;
			return self();
		}

		/**
		 * Registers an action: an animation that can be triggered manually, optionally on a
		 * {@link Layer}. The callback configures the {@link ActionBuilder}.
		 */
		public B animation(String animation, Consumer<ActionBuilder> settings) {
			// The name is checked before the callback runs, and the callback runs at once on a
			// fresh ActionBuilder.
			ActionBuilder builder = new ActionBuilder(requireName(animation));
			settings.accept(builder);
			// The key is the name just checked. A second registration under the same name replaces
			// the first.
			actions.put(animation, builder.build());
			return self();
		}

		/** Registers an animation with default action settings. */
		public B animation(String animation) {
			return animation(animation, builder -> {});
		}

		public LayerBuilder<T, B> layer(String name) {
			// The layer only reaches this builder when endLayer is called. A layer builder that is
			// never ended is dropped.
			return new LayerBuilder<>(self(), requireName(name));
		}

		public B pose(String id, AzPoseModifier<? super T> modifier) {
			return pose(id, modifier, 0);
		}

		@SuppressWarnings("unchecked")
		public B pose(String id, AzPoseModifier<? super T> modifier, int priority) {
			Objects.requireNonNull(modifier, "modifier");
			// This unchecked cast lets a modifier written for a supertype be stored as
			// AzPoseModifier<T>.
			AzPoseModifier<T> typed = (AzPoseModifier<T>) modifier;
			poseModifiers.add(new PoseEntry<>(requireName(id), typed, priority));
			return self();
		}

		/**
		 * Transforms one named bone every frame. Bones absent from the current model are
		 * skipped automatically.
		 */
		public B boneTransform(String bone, AzSimpleBoneCallback<? super T> callback) {
			requireName(bone);
			Objects.requireNonNull(callback, "callback");
			AzPoseModifier<T> modifier = pose -> {
				AzPoseBone poseBone = pose.bone(bone);
				// Bones missing from the current model skip the callback for that frame rather
				// than failing.
				if (poseBone.exists()) {
					callback.apply(pose.animatable(), poseBone, pose.partialTick());
				}
			};
			// The id ends with the current count of all pose entries, so two transforms on the
			// same bone still get distinct ids. With two entries already registered, a transform
			// on "head" gets "az_simple_bone/head/2". These entries always use priority 0.
			poseModifiers.add(new PoseEntry<>("az_simple_bone/" + bone + "/" + poseModifiers.size(), modifier, 0));
			return self();
		}

		public B animatorConfig(AzAnimatorConfig animatorConfig) {
			this.animatorConfig = Objects.requireNonNull(animatorConfig, "animatorConfig");
			return self();
		}

		protected AzSimpleConfig<T> build(List<State<T>> states) {
			// Validation runs before construction, so a config that fails these checks is never
			// created. The builder stays usable, and build may be called again.
			validate();
			return new AzSimpleConfig<>(this, states);
		}

		/** The custom states in registration order, followed by the idle fallback (if any). */
		protected List<State<T>> defaultStates() {
			List<State<T>> states = new ArrayList<>(customStates);
			// Registered last, so it only wins when no custom state matched.
			if (idleAnimation != null) {
				// The idle state always matches, so it must stay last or it would shadow every
				// later state.
				states.add(new State<>(idleAnimation, animatable -> true, AzPlayBehaviors.LOOP, NO_PRIORITY));
			}
			return states;
		}

		private void validate() {
			HashSet<String> names = new HashSet<>();
			// The base controller's name is seeded first, so a layer named "base_controller" fails
			// as a duplicate. An action whose layer is "base_controller" passes the check below,
			// because the name is in the set.
			names.add(BASE_CONTROLLER);
			for (Layer<T> layer : layers) {
				if (!names.add(layer.name())) {
					throw new IllegalStateException("Duplicate or reserved layer name '" + layer.name() + "' (\"" + BASE_CONTROLLER + "\" is used by the base controller)");
				}
				// Only automatic layers must name an animation. Action-driven layers may leave it
				// null.
				if (layer.automatic() && layer.animation() == null) {
					throw new IllegalStateException("Layer '" + layer.name() + "' plays by itself but has no animation");
				}
			}
			for (Action action : actions.values()) {
				// Action layers are checked here, at build, rather than in ActionBuilder.layer, so
				// an action may name a layer declared after it.
				if (action.layer() != null && !names.contains(action.layer())) {
					throw new IllegalStateException("Animation '" + action.animation() + "' targets unknown layer '" + action.layer() + "'");
				}
			}
		}

		void addLayer(Layer<T> layer) {
			layers.add(layer);
		}

		static String requireName(String name) {
			if (name == null || name.isEmpty()) {
				throw new IllegalArgumentException("Name must not be empty");
			}
			return name;
		}
	}

	/** Builder for entity configs; adds movement-aware walk/death wiring. */
	public static final class EntityBuilder<T extends Entity> extends Builder<T, EntityBuilder<T>> {

		private String walkAnimation;
		private String deathAnimation;
		private Predicate<T> moving;
		private float movementThreshold = DEFAULT_MOVEMENT_THRESHOLD;

		EntityBuilder(ResourceLocation id) {
			super(Kind.ENTITY, id);
		}

		@Override
		protected EntityBuilder<T> self() {
			return this;
		}

		/** Sets the looping walk animation played while the entity moves. */
		public EntityBuilder<T> walk(String animation) {
			this.walkAnimation = requireName(animation);
			return this;
		}

		/** Sets the death animation played (holding its last frame) while the entity is dead. */
		public EntityBuilder<T> death(String animation) {
			this.deathAnimation = requireName(animation);
			return this;
		}

		/** Overrides the movement check for the walk animation. */
		public EntityBuilder<T> moving(Predicate<? super T> moving) {
			Objects.requireNonNull(moving, "moving");
			this.moving = moving::test;
			return this;
		}

		/** The {@link EntityLivingBase#field_70721_aZ} threshold of the default movement check. */
		public EntityBuilder<T> movementThreshold(float threshold) {
			// Negative thresholds are clamped to 0.
			this.movementThreshold = Math.max(0, threshold);
			return this;
		}

		/** The shadow size; {@code 0} (the default) renders no shadow. */
		public EntityBuilder<T> shadow(float radius) {
			// Negative radii are clamped to 0, which means no shadow.
			this.shadowRadius = Math.max(0, radius);
			return this;
		}

		public EntityBuilder<T> scale(float scale) {
			return scale(scale, scale);
		}

		public EntityBuilder<T> scale(float width, float height) {
			// Scales are stored as given, without clamping.
			this.scaleWidth = width;
			this.scaleHeight = height;
			return this;
		}

		@Override
		public AzSimpleConfig<T> build() {
			List<State<T>> states = new ArrayList<>();
			if (deathAnimation != null) {
				// The death state goes first and has priority Integer.MAX_VALUE, which is not
				// NO_PRIORITY, so it can interrupt actions. It keeps its last frame while the
				// entity stays dead.
				states.add(new State<>(deathAnimation, animatable -> !animatable.func_70089_S(), AzPlayBehaviors.HOLD_ON_LAST_FRAME, Integer.MAX_VALUE));
			}
			// Order of the table: death, then custom states in registration order, then walk, then
			// idle.
			states.addAll(customStates);
			if (walkAnimation != null) {
				// The threshold is copied to a local so the walk predicate keeps the value from
				// build time. A lambda reading the field would see later calls to
				// movementThreshold on this builder.
				float threshold = movementThreshold;
				// A custom moving predicate replaces the default check entirely, so the threshold
				// is ignored once one is set.
				Predicate<T> test = moving != null ? moving : entity -> isMoving(entity, threshold);
				states.add(new State<>(walkAnimation, test, AzPlayBehaviors.LOOP, NO_PRIORITY));
			}
			// Idle always matches, so it stays last, after walk, for the same reason as in
			// defaultStates.
			if (idleAnimation != null) {
				states.add(new State<>(idleAnimation, animatable -> true, AzPlayBehaviors.LOOP, NO_PRIORITY));
			}
			return build(states);
		}
	}

	/** Builder for item configs. */
	public static final class ItemBuilder extends Builder<ItemStack, ItemBuilder> {

		ItemBuilder(ResourceLocation id) {
			super(Kind.ITEM, id);
		}

		@Override
		protected ItemBuilder self() {
			return this;
		}

		/** Whether the new item offset is used. */
		public ItemBuilder newOffset(boolean newOffset) {
			this.newItemOffset = newOffset;
			return this;
		}

		/** Uses a separate animator for first-person rendering. */
		public ItemBuilder separateFirstPersonAnimator() {
			this.separateFirstPersonAnimator = true;
			return this;
		}

		public ItemBuilder scale(float scale) {
			return scale(scale, scale);
		}

		public ItemBuilder scale(float width, float height) {
			this.scaleWidth = width;
			this.scaleHeight = height;
			return this;
		}

		@Override
		public AzSimpleConfig<ItemStack> build() {
			return build(defaultStates());
		}
	}

	/** Builder for block entity configs. */
	public static final class BlockBuilder<T extends TileEntity> extends Builder<T, BlockBuilder<T>> {

		BlockBuilder(ResourceLocation id) {
			super(Kind.BLOCK, id);
		}

		@Override
		protected BlockBuilder<T> self() {
			return this;
		}

		public BlockBuilder<T> scale(float scale) {
			return scale(scale, scale);
		}

		public BlockBuilder<T> scale(float width, float height) {
			this.scaleWidth = width;
			this.scaleHeight = height;
			return this;
		}

		@Override
		public AzSimpleConfig<T> build() {
			return build(defaultStates());
		}
	}

	/** The action-builder callback body: every triggered-animation knob (see {@link Action}). */
	public static final class ActionBuilder {

		private final String animation;
		private boolean hold;
		private int priority;
		private AzSimpleInterruptPolicy interruptPolicy = AzSimpleInterruptPolicy.ALWAYS;
		private String layer;
		private int transitionLength = -1;
		private double speed;

		ActionBuilder(String animation) {
			this.animation = animation;
		}

		/** Marks the action as held. */
		public ActionBuilder hold() {
			this.hold = true;
			return this;
		}

		/**
		 * Sets the layer-conflict priority.
		 */
		public ActionBuilder priority(int priority) {
			// NO_PRIORITY is rejected here too, so an action's priority is never the sentinel. It
			// defaults to 0.
			if (priority == AzSimpleConfig.NO_PRIORITY) {
				throw new IllegalArgumentException("Priority " + AzSimpleConfig.NO_PRIORITY + " is reserved");
			}
			this.priority = priority;
			return this;
		}

		/** Restricts which playing triggered animations this action may cut short. */
		public ActionBuilder interrupt(AzSimpleInterruptPolicy policy) {
			this.interruptPolicy = Objects.requireNonNull(policy, "policy");
			return this;
		}

		/** Prevents this action from cutting any triggered animation short. */
		public ActionBuilder uninterruptible() {
			return interrupt(AzSimpleInterruptPolicy.NEVER);
		}

		/** Routes the action onto a layer instead of the base controller. */
		public ActionBuilder layer(String layer) {
			this.layer = Builder.requireName(layer);
			return this;
		}

		/** The action's transition length in ticks. */
		public ActionBuilder transition(int ticks) {
			// Negative ticks become 0. Leaving this uncalled keeps -1, which means the config
			// default.
			this.transitionLength = Math.max(0, ticks);
			return this;
		}

		/**
		 * Speed is not validated. 0, the default, means the config's speed.
		 */
		public ActionBuilder speed(double speed) {
			this.speed = speed;
			return this;
		}

		Action build() {
			return new Action(animation, hold, priority, interruptPolicy, layer, transitionLength, speed);
		}
	}

	/** The layer-builder body: animation, bone mask, blend mode, weight, play condition. */
	public static final class LayerBuilder<T, B extends Builder<T, B>> {

		private final B parent;
		private final String name;
		private String animation;
		private Predicate<T> condition;
		private boolean automatic;
		private AzBoneMask boneMask = AzBoneMask.ALL;
		private AzBlendMode blendMode = AzBlendMode.OVERRIDE;
		private float weight = 1F;
		private int fadeTicks;
		private int transitionLength = -1;
		private double speed;
		private AzPlayBehavior behavior = AzPlayBehaviors.LOOP;

		LayerBuilder(B parent, String name) {
			this.parent = parent;
			this.name = name;
		}

		public LayerBuilder<T, B> animation(String animation) {
			this.animation = Builder.requireName(animation);
			return this;
		}

		public LayerBuilder<T, B> bones(String... bones) {
			this.boneMask = AzBoneMask.only(bones);
			return this;
		}

		public LayerBuilder<T, B> exceptBones(String... bones) {
			this.boneMask = AzBoneMask.except(bones);
			return this;
		}

		public LayerBuilder<T, B> weight(float weight) {
			this.weight = Mth.clamp(weight, 0F, 1F);
			return this;
		}

		public LayerBuilder<T, B> additive() {
			this.blendMode = AzBlendMode.ADDITIVE;
			return this;
		}

		public LayerBuilder<T, B> override() {
			this.blendMode = AzBlendMode.OVERRIDE;
			return this;
		}

		public LayerBuilder<T, B> fade(int ticks) {
			this.fadeTicks = Math.max(0, ticks);
			return this;
		}

		/** Automatic playback: the layer animates while the condition holds. */
		public LayerBuilder<T, B> when(Predicate<? super T> condition) {
			Objects.requireNonNull(condition, "condition");
			this.condition = condition::test;
			this.automatic = true;
			return this;
		}

		/** Always-on automatic playback without a condition. */
		public LayerBuilder<T, B> always() {
			// This clears any condition set by an earlier when(), so whichever of when or always
			// is called last decides.
			this.condition = null;
			this.automatic = true;
			return this;
		}

		/** The play behavior of the layer's animation. */
		public LayerBuilder<T, B> playBehavior(AzPlayBehavior behavior) {
			this.behavior = Objects.requireNonNull(behavior, "behavior");
			return this;
		}

		public LayerBuilder<T, B> transition(int ticks) {
			this.transitionLength = Math.max(0, ticks);
			return this;
		}

		public LayerBuilder<T, B> speed(double speed) {
			this.speed = speed;
			return this;
		}

		public B endLayer() {
			// The Layer is built from the values at this moment. Layer names are not checked here;
			// duplicates are rejected in validate at build.
			parent.addLayer(new Layer<>(name, animation, condition, automatic, boneMask, blendMode, weight, fadeTicks, transitionLength, speed, behavior));
			return parent;
		}
	}
}
