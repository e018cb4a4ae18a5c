/*
 * Functional interface mapping one double to another through get.
 */
package mod.azure.azurelib.util.function;

@FunctionalInterface
public interface Double2DoubleFunction {

	double get(double value);
}
