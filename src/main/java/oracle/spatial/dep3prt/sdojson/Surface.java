package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonSerialize(using = GeometrySerializer.class)
@JsonDeserialize
public interface Surface extends Geometry {
	/**
	 * @return the list of polygons comprising the surface.
	 */
	List<Polygon> polygons();

	/**
	 * @param ordinal zero based index into the list of polygons.
	 * @return Polygon in the list (same as polygons().get(ordinal))
	 */
	Polygon polygon(int ordinal);

	/**
	 * Number of polygons, the same as polygons().size().
	 */
	int polygonCount();

	@Override
	default GeometryType getType() {
		return GeometryType.SURFACE;
	}

	/**
	 * Surfaces are 2, between curves and solids.
	 */
	@Override
	default int topologicalDimension() {
		return 2;
	}
}
