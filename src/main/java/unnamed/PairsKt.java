package unnamed;

public abstract class PairsKt {
	/**
	 * Builds a new Pair2 on every call, with no null check here.
	 */
	public static final Pair2 createPair(Object first, Object second) {
		return new Pair2(first, second);
	}
}
