package oracle.spatial.dep3prt.sdojson;

/**
 * A rectangle given by two extreme corners.
 */

public interface Rectangle extends Segment {
	DirectpositionArray extremecorners();

	Directposition ll();

	Directposition ur();

	@Override
	default GeometryType getType() {
		return GeometryType.LINE;
	}
}
