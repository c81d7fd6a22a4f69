/*
 * A set of solids reached by index, typed MULTISOLID, with topological dimension 3.
 */
package oracle.spatial.dep3prt.sdojson;

public interface Multisolid extends Geometry {
	int numSolids();

	Solid solid(int ordinal);

	@Override
	default GeometryType getType() {
		return GeometryType.MULTISOLID;
	}

	@Override
	default int topologicalDimension() {
		return 3;
	}
}
