/*
 * Models a polygon as a non-empty array of boundary curves, takes its coordinate dimension from
 * the first ring, and returns rings by zero-based index.
 */
package oracle.spatial.dep3prt.sdojson;

public class PolygonImpl extends GeomObject implements Polygon {
	private final Curve[] rings;

	public PolygonImpl(Curve[] rings, RsidRef rsidRef) {
		if (rings.length == 0)
			throw new IllegalArgumentException("Polygon requires a non-empty set of boundaries");
		this.rings = rings;
		setRsidRef(rsidRef);
		// Must run after the rings are assigned, because the dimension is read from rings[0].
		setCoordinateDimension(actualCoordinateDimension());
	}

	@Override
	int actualCoordinateDimension() {
		return ((GeomObject) rings[0]).actualCoordinateDimension();
	}

	@Override
	public int boundaryCount() {
		return rings.length;
	}

	@Override
	public Curve boundary(int ordinal) {
		// An ordinal outside 0 to boundaryCount() minus 1 throws ArrayIndexOutOfBoundsException.
		return rings[ordinal];
	}
}
