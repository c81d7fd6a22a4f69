package oracle.spatial.dep3prt.sdojson;

/**
 * A box whose faces are parallel to the axis planes, given by two extreme corners.
 */

public interface Axisorientedbox extends Surface {
	Directposition ll();

	Directposition ur();
}
