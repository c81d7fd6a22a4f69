package oracle.spatial.dep3prt.sdojson;

import java.util.Arrays;

/**
 * A position: its ordinates.
 */

public class Directposition {
	private final double[] ords;

	public Directposition(double[] ords) {
		this.ords = ords;
	}

	/**
	 * @param buffer ordinates of several positions
	 * @param offset index in buffer of this position's first ordinate
	 * @param dim the number of ordinates of this position
	 */
	public Directposition(double[] buffer, int offset, int dim) {
		this(Arrays.copyOfRange(buffer, offset, offset + dim));
	}

	public double[] ords() {
		return ords;
	}

	public int ordsLength() {
		return ords.length;
	}
}
