/*
 * A set of positions given as datapoints; like a point it has topological dimension 0.
 */
package oracle.spatial.dep3prt.sdojson;

public interface Multipoint extends Geometry {
	DirectpositionArray datapoints();

	@Override
	default GeometryType getType() {
		return GeometryType.MULTIPOINT;
	}

	@Override
	default int topologicalDimension() {
		return 0;
	}
}
