package oracle.spatial.dep3prt.sdojson;

/**
 * A collection of geometries; with none, the empty geometry.
 */

public interface Collection extends Geometry {
	int geometryCount();

	Geometry getGeometry(int ordinal);
}
