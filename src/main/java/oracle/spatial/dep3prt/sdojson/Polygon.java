package oracle.spatial.dep3prt.sdojson;

public interface Polygon extends Geometry {
	int boundaryCount();

	/**
	 * @param ordinal zero based index into the rings, the exterior one first
	 */
	Curve boundary(int ordinal);

	@Override
	default GeometryType getType() {
		return GeometryType.POLYGON;
	}

	@Override
	default int topologicalDimension() {
		return 2;
	}
}
