package oracle.spatial.dep3prt.sdojson;

public interface Knot {
	double value();

	/**
	 * @return how many times the value is repeated in the knot vector
	 */
	int multiplicity();
}
