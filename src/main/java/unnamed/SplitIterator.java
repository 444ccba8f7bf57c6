package unnamed;

abstract class SplitIterator extends ComputingIterator {

	final CharSequence input;
	final Config config;
	final boolean omitEmpty;
	int limit;
	int offset = 0;

	protected SplitIterator(SplitOptions options, CharSequence input) {
		this.config = options.trimmer;
		this.omitEmpty = options.omitEmpty;
		this.limit = Integer.MAX_VALUE;
		this.input = input;
	}

	@Override
	protected final Object computeNext() {
		int start = offset;
		while (offset != -1) {
			int end = separatorStart(offset);
			if (end == -1) {
				end = input.length();
				offset = -1;
			} else {
				offset = separatorEnd(end);
			}
			if (offset == start) {
				// An empty separator match: step past it to avoid looping forever.
				offset++;
				if (offset > input.length()) {
					offset = -1;
				}
				continue;
			}
			// the configured trimmer is applied to both ends of the piece
			while (start < end && config.matches(input.charAt(start))) {
				start++;
			}
			while (start < end && config.matches(input.charAt(end - 1))) {
				end--;
			}
			if (omitEmpty && start == end) {
				// Don't include the (empty) substring before/between separators
				start = offset;
				continue;
			}

			if (limit == 1) {
				// The limit has been reached: the rest of the input is the last piece.
				end = input.length();
				offset = -1;
				while (end > start && config.matches(input.charAt(end - 1))) {
					end--;
				}
			} else {
				limit--;
			}

			return input.subSequence(start, end).toString();
		}
		endOfData();
		return null;
	}

	/**
	 * Returns the index in {@code input} at or after {@code start} at which
	 * the next separator begins, or {@code -1} if there is none.
	 */
	abstract int separatorStart(int start);

	/**
	 * Returns the index in {@code input} just after the separator that begins
	 * at {@code separatorPosition}.
	 */
	abstract int separatorEnd(int separatorPosition);

}
