/*
 * Marks a geometry as a solid built from an ordered list of surfaces. By default its type is SOLID
 * and its topological dimension is 3.
 */
package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonSerialize(using = GeometrySerializer.class)
@JsonDeserialize
public interface Solid extends Geometry {
	Surface surface(int ordinal);

	List<Surface> surfaces();

	int surfaceCount();

	@Override
	default GeometryType getType() {
		return GeometryType.SOLID;
	}

	@Override
	default int topologicalDimension() {
		return 3;
	}
}
