package mod.azure.azurelib.core.math;

/** A number read anew at every {@link #get()}, such as a Molang expression. */
@FunctionalInterface
public interface IValue {

	double get();
}
