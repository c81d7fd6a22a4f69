/*
 * Holds a point's position, an optional orientation that is null when absent, and an optimized
 * flag that is null when not stated. The coordinate dimension comes from the position alone, never
 * from the orientation.
 */
package oracle.spatial.dep3prt.sdojson;

public class PointImpl extends GeomObject implements Point {
	private final Directposition directposition;
	private final Directposition orientation;
	private final Boolean optimized;

	public PointImpl(Directposition directposition, Directposition orientation, RsidRef rsidRef, Boolean optimized) {
		this.directposition = directposition;
		this.orientation = orientation;
		this.optimized = optimized;
		// This must come first, since setCoordinateDimension writes into the reference installed
		// here.
		setRsidRef(rsidRef);
		setCoordinateDimension(actualCoordinateDimension());
	}

	@Override
	int actualCoordinateDimension() {
		return directposition.ordsLength();
	}

	@Override
	public Directposition directposition() {
		return directposition;
	}

	@Override
	public Directposition orientation() {
		return orientation;
	}

	@Override
	public Boolean isOptimized() {
		return optimized;
	}
}
