/*
 * A Material CornerSize that returns the same fixed size whatever the bounds, with equality and
 * hashing based on that size alone.
 */
package unnamed;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class FixedCornerSize implements CornerSize {
	private final float size;

	public FixedCornerSize(float size) {
		this.size = size;
	}

	@Override
	public float getCornerSize(RectF bounds) {
		return size;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FixedCornerSize)) {
			return false;
		}
		FixedCornerSize compareTo = (FixedCornerSize) o;
		// Compares with float ==, so 0.0f equals -0.0f and a NaN size is never equal to another
		// instance.
		return this.size == compareTo.size;
	}

	@Override
	public int hashCode() {
		// Boxes the size into a one-element array and hashes that.
		return Arrays.hashCode(new Object[]{this.size});
	}
}
