/*
 * Holds a box as two corners, ll() the first and ur() the second, and rejects any other count at
 * construction; the first corner's ordinate count becomes the coordinate dimension in the shared
 * RsidRef. Its faces are rebuilt on every polygons() call, so polygon(ordinal) rebuilds the whole
 * list to pick one.
 */
package oracle.spatial.dep3prt.sdojson;

import java.util.ArrayList;
import java.util.List;

public class AxisorientedboxImpl extends GeomObject implements Axisorientedbox {
	private final DirectpositionArray extremeCorners;

	public AxisorientedboxImpl(DirectpositionArray extremeCorners, RsidRef rsidRef) {
		if (extremeCorners.size() != 2)
			throw new IllegalArgumentException("Axisorientedbox requires two directpositions for construction");
		this.extremeCorners = extremeCorners;
		setRsidRef(rsidRef);
		setCoordinateDimension(actualCoordinateDimension());
	}

	@Override
	int actualCoordinateDimension() {
		return extremeCorners.get(0).ordsLength();
	}

	/**
	 * @return true because this is a compact description
	 */
	@Override
	public boolean hasCompactDescription() {
		return true;
	}

	@Override
	public Directposition ll() {
		return extremeCorners.get(0);
	}

	@Override
	public Directposition ur() {
		return extremeCorners.get(1);
	}

	/**
	 * @return the faces of the box, a rectangle on each side of each axis
	 */
	@Override
	public List<Polygon> polygons() {
		final double[] ll = ll().ords(), ur = ur().ords();
		final List<Polygon> faces = new ArrayList<Polygon>();
		// For ll (0,0,0) and ur (1,2,3), fixedDim 0 gives a face from (0,0,0) to (0,2,3) and one
		// from (1,0,0) to (1,2,3); three axes make six faces.
		for (int fixedDim = 0; fixedDim < ll.length; fixedDim++)
			for (double side : new double[] { ll[fixedDim], ur[fixedDim] }) {
				final double[] corner1 = ll.clone(), corner2 = ur.clone();
				corner1[fixedDim] = corner2[fixedDim] = side;
				faces.add(new PolygonImpl(new Curve[] { new RectangleImpl(new DirectpositionArray(corner1, corner2), rsidRef) }, rsidRef));
			}
		return faces;
	}

	@Override
	public Polygon polygon(int ordinal) {
		return polygons().get(ordinal);
	}

	@Override
	public int polygonCount() {
		// Two faces per axis, the same count that polygons() builds.
		return 2 * ll().ordsLength();
	}
}
