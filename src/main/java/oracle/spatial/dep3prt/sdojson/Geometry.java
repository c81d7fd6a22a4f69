package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * A geometry of the SDO JSON model.
 */

@JsonSerialize(using = GeometrySerializer.class)
@JsonDeserialize(using = GeometryDeserializer.class)
public interface Geometry {
	GeometryType getType();

	/**
	 * @return 0 for points, 1 for curves, 2 for polygons and surfaces, 3 for solids
	 */
	int topologicalDimension();

	int coordinateDimension();

	int spatialDimension();

	Rsid getRsid();

	/**
	 * @return true if the geometry is described by a few defining values
	 * (Rectangle, Circle, Axisorientedbox) rather than by all its positions
	 */
	default boolean hasCompactDescription() {
		return false;
	}
}
