/*
 * Holds one knot of a NURBS curve: its value and how often that value repeats, both fixed at
 * construction.
 */
package oracle.spatial.dep3prt.sdojson;

public class KnotImpl implements Knot {
	private final double value;
	private final int multiplicity;

	public KnotImpl(double value, int multiplicity) {
		this.value = value;
		this.multiplicity = multiplicity;
	}

	@Override
	public double value() {
		return value;
	}

	@Override
	public int multiplicity() {
		return multiplicity;
	}
}
