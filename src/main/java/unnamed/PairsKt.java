package unnamed;

import kotlin.Pair;

public abstract class PairsKt {
	/**
	 * Builds a new Pair on every call, with no null check here.
	 */
	public static final Pair createPair(Object first, Object second) {
		return new Pair(first, second);
	}
}
