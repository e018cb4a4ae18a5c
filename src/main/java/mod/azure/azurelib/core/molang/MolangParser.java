/*
 * Parses Molang text by recursive descent into a tree of IValue closures, so an expression is
 * parsed once and evaluated at every get(). The sum method handles + and -, product handles * and
 * /, and unary handles minus, parentheses, numbers, constants, variables and function calls. Each
 * level calls the next one down, which gives * and / precedence over + and - and keeps
 * left-to-right order within a level. Variables live in one static map shared by every parsed
 * expression, so setValue changes what all of them read next.
 */
package mod.azure.azurelib.core.molang;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mod.azure.azurelib.core.math.IValue;

/**
 * Parses Molang values: numbers, and expressions of numbers, {@code + - * /}, parentheses, unary
 * minus, the {@code math.} functions, {@code math.pi} and variables such as
 * {@code query.anim_time}. A variable never set reads as {@code 0}.
 */
public final class MolangParser {

	private static final Map<String, Double> VARIABLES = new HashMap<>();
	/** The functions and how many arguments each takes. */
	private static final Map<String, Integer> FUNCTIONS = new HashMap<>();

	static {
		for (String name : new String[] {"sin", "cos", "abs", "sqrt", "floor", "ceil", "round"})
			FUNCTIONS.put("math." + name, 1);
		for (String name : new String[] {"min", "max", "pow"})
			FUNCTIONS.put("math." + name, 2);
		FUNCTIONS.put("math.clamp", 3);
		FUNCTIONS.put("math.lerp", 3);
	}

	private final String text;
	private int pos;

	private MolangParser(String text) {
		// Lowercases the whole text, so names match in any case.
		this.text = text.toLowerCase(Locale.ROOT);
	}

	/** Sets a variable that expressions read at their next {@link IValue#get()}. */
	public static void setValue(String name, double value) {
		VARIABLES.put(name, value);
	}

	public static IValue parseJson(JsonElement element) {
		if (element instanceof JsonPrimitive && ((JsonPrimitive) element).isNumber()) {
			double value = element.getAsDouble();
			return () -> value;
		}
		if (element instanceof JsonPrimitive && ((JsonPrimitive) element).isString()) {
			MolangParser parser = new MolangParser(element.getAsString());
			IValue value = parser.sum();
			// Text left over after a full sum, such as a stray ')', is rejected rather than
			// ignored.
			if (parser.pos < parser.text.length())
				throw parser.error();
			return value;
		}
		throw new IllegalArgumentException("Not a Molang value: " + element);
	}

	private IValue sum() {
		IValue left = product();
		while (true) {
			IValue a = left;
			if (eat('+')) {
				IValue b = product();
				// Each pass wraps the previous left side, so 1 - 2 - 3 reads as (1 - 2) - 3 = -4.
				left = () -> a.get() + b.get();
			}
			else if (eat('-')) {
				IValue b = product();
				left = () -> a.get() - b.get();
			}
			else {
				return left;
			}
		}
	}

	private IValue product() {
		IValue left = unary();
		while (true) {
			IValue a = left;
			if (eat('*')) {
				IValue b = unary();
				left = () -> a.get() * b.get();
			}
			else if (eat('/')) {
				IValue b = unary();
				left = () -> a.get() / b.get();
			}
			else {
				return left;
			}
		}
	}

	private IValue unary() {
		if (eat('-')) {
			IValue operand = unary();
			return () -> -operand.get();
		}
		if (eat('(')) {
			IValue inner = sum();
			expect(')');
			return inner;
		}
		int start = this.pos;
		// A token runs over letters, digits, dots and underscores, so query.anim_time and 1.5 are
		// each one token.
		while (this.pos < this.text.length() && (Character.isLetterOrDigit(this.text.charAt(this.pos)) || this.text.charAt(this.pos) == '.' || this.text.charAt(this.pos) == '_'))
			this.pos++;
		String name = this.text.substring(start, this.pos);
		if (name.isEmpty())
			throw error();
		// A token starting with a digit or a dot must parse as a double, so 1.2.3 is an error.
		if (Character.isDigit(name.charAt(0)) || name.charAt(0) == '.') {
			try {
				double value = Double.parseDouble(name);
				return () -> value;
			}
			catch (NumberFormatException e) {
				throw error();
			}
		}
		if (name.equals("math.pi"))
			return () -> Math.PI;
		// A name not followed by '(' is a variable, read from the shared map at each get().
		if (!eat('('))
			return () -> VARIABLES.getOrDefault(name, 0D);
		Integer arity = FUNCTIONS.get(name);
		// Unknown function names are errors; the arity fixes how many comma-separated arguments
		// are read, so math.max(1) fails where ',' is expected.
		if (arity == null)
			throw error();
		IValue[] args = new IValue[arity];
		for (int i = 0; i < arity; i++) {
			if (i > 0)
				expect(',');
			args[i] = sum();
		}
		expect(')');
		return () -> call(name, args);
	}

	private static double call(String name, IValue[] args) {
		double a = args[0].get();
		switch (name) {
			// Trigonometry takes degrees: math.sin(90) is 1.
			case "math.sin": return Math.sin(Math.toRadians(a));
			case "math.cos": return Math.cos(Math.toRadians(a));
			case "math.abs": return Math.abs(a);
			case "math.sqrt": return Math.sqrt(a);
			case "math.floor": return Math.floor(a);
			case "math.ceil": return Math.ceil(a);
			// Rounds halves up: -2.5 gives -2 and 2.5 gives 3.
			case "math.round": return Math.floor(a + 0.5D);
			case "math.min": return Math.min(a, args[1].get());
			case "math.max": return Math.max(a, args[1].get());
			case "math.pow": return Math.pow(a, args[1].get());
			// The arguments are value, min and max: math.clamp(5, 0, 3) gives max(0, min(3, 5)) =
			// 3.
			case "math.clamp": return Math.max(args[1].get(), Math.min(args[2].get(), a));
			default: // math.lerp
				double b = args[1].get();
				// math.lerp(10, 20, 0.25) gives 10 + 10 × 0.25 = 12.5.
				return a + (b - a) * args[2].get();
		}
	}

	/** Skips spaces, then takes {@code c} if it comes next. */
	private boolean eat(char c) {
		// Skips only plain spaces, and does so before each token that is checked.
		while (this.pos < this.text.length() && this.text.charAt(this.pos) == ' ')
			this.pos++;
		if (this.pos < this.text.length() && this.text.charAt(this.pos) == c) {
			this.pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!eat(c))
			throw error();
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("Invalid Molang expression '" + this.text + "' at " + this.pos);
	}
}
