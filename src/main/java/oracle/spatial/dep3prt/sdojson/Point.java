package oracle.spatial.dep3prt.sdojson;

public interface Point extends Geometry {
	Directposition directposition();

	/**
	 * @return the orientation of an oriented point, null when none
	 */
	Directposition orientation();

	/**
	 * @return whether the point is stored as an optimized point, null when not said
	 */
	Boolean isOptimized();

	@Override
	default GeometryType getType() {
		return GeometryType.POINT;
	}

	@Override
	default int topologicalDimension() {
		return 0;
	}
}
