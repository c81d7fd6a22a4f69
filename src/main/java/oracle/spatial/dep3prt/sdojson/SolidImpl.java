/*
 * Holds a solid's non-empty surface list behind a read-only view, attaches the shared RsidRef, and
 * then records a coordinate dimension taken from the first surface alone.
 */
package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collections;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SolidImpl extends GeomObject implements Solid {
	List<Surface> surfaces;

	public SolidImpl(List<Surface> surfaces, RsidRef rsidRef) {
		if (surfaces == null || surfaces.size() == 0)
			throw new IllegalArgumentException("Surface requires a non-empty set of boundaries");
		this.surfaces = Collections.unmodifiableList(surfaces);
		setRsidRef(rsidRef);
		setCoordinateDimension(actualCoordinateDimension());
	}

	@Override
	int actualCoordinateDimension() {
		// The other surfaces are not compared here, and each surface must be a GeomObject for the
		// cast to succeed.
		return ((GeomObject) surfaces.get(0)).actualCoordinateDimension();
	}

	@Override
	public List<Surface> surfaces() {
		return surfaces;
	}

	@Override
	public Surface surface(int ordinal) {
		return surfaces.get(ordinal);
	}

	@Override
	public int surfaceCount() {
		return surfaces.size();
	}
}
