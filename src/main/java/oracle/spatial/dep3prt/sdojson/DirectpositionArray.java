package oracle.spatial.dep3prt.sdojson;

/**
 * A sequence of positions.
 */

public class DirectpositionArray {
	private final Directposition[] positions;

	/**
	 * @param ords ordinates of the positions, one after the other
	 * @param begin index in ords of the first position's first ordinate
	 * @param ordInterval the number of ordinates of all the positions
	 * @param size the number of ordinates of each position
	 */
	public DirectpositionArray(double[] ords, int begin, int ordInterval, int size) {
		positions = new Directposition[ordInterval / size];
		for (int i = 0; i < positions.length; i++)
			positions[i] = new Directposition(ords, begin + i * size, size);
	}

	public DirectpositionArray(double[]... positions) {
		this.positions = new Directposition[positions.length];
		for (int i = 0; i < positions.length; i++)
			this.positions[i] = new Directposition(positions[i]);
	}

	public int size() {
		return positions.length;
	}

	public Directposition get(int ordinal) {
		return positions[ordinal];
	}

	public Directposition[] getDirectpositionArray() {
		return positions;
	}
}
