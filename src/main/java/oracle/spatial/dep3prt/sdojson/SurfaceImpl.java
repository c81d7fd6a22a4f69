/*
 * Holds a surface's non-empty polygon list behind a read-only view, attaches the shared RsidRef,
 * and then records a coordinate dimension taken from the first polygon alone.
 */
package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collections;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SurfaceImpl extends GeomObject implements Surface {
	List<Polygon> polygons;

	public SurfaceImpl(List<Polygon> polygons, RsidRef rsidRef) {
		if (polygons == null || polygons.size() == 0)
			throw new IllegalArgumentException("CompositeSurface requires a non-empty set of surfaces");
		this.polygons = Collections.unmodifiableList(polygons);
		setRsidRef(rsidRef);
		setCoordinateDimension(actualCoordinateDimension());
	}

	@Override
	int actualCoordinateDimension() {
		// Only the first polygon is consulted, and it must be a GeomObject for the cast to
		// succeed.
		return ((GeomObject) polygons.get(0)).actualCoordinateDimension();
	}

	@Override
	public List<Polygon> polygons() {
		return polygons;
	}

	@Override
	public Polygon polygon(int ordinal) {
		return polygons.get(ordinal);
	}

	@Override
	public int polygonCount() {
		return polygons.size();
	}
}
