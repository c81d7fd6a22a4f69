package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collections;
import java.util.List;

//@formatter:off
/**
 * Implementation of (2D or 3D) rectangle (Rectangle).
 * It has only two extremecorners attributes
 * and no datapoints list. So calls to "datapoints"
 * are implemented by lazily filling in the datapoints
 * representation of this geometry when called.
 * <p>In the 3D case a simplifying assumption is that
 * the 2 corner points differ by 0 in exactly one of x, y or z.
 * In other words, the rectangle lies parallel to one of
 * the x=C, y=C or z=C planes of 3D space.
 * This is currently enforced (an exception is thrown if
 * the two points are "3D oblique"). 
 * This allows simple order reversal when filling in datapoints.
 */
//@formatter:on

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RectangleImpl extends GeomObject implements Rectangle {
	/**
	 * The two corner points. If Rsid.spatialDimension is 3 then they can't be "x,y,z" oblique.
	 * i.e. they must agree in one of x, y or z.
	 */
	private DirectpositionArray extremeCorners;
	/**
	 * Only valid if 3D.
	 * The x,y,z coordinate that is fixed (0, 1 or 2).
	 * -1 if invalid or undetermined
	 */
	int fixedDim = -1;
	private DirectpositionArray datapoints;

	/**
	 * Exactly two corners are required, and both must have the same length. extremeCorners is
	 * assigned first because ll() and ur() read it. In 3D, fixedDim becomes the first axis where
	 * the corners agree. For example, ll (0,0,5) and ur (2,3,5) give fixedDim 2.
	 */
	public RectangleImpl(DirectpositionArray extremeCorners, RsidRef rsidRef) {
		this.extremeCorners = extremeCorners;
		if (extremeCorners.size() != 2)
			throw new IllegalArgumentException("Rectangle requires two directpositions for construction");
		double ll[] = ll().ords();
		double ur[] = ur().ords();
		if (ur.length != ll.length)
			throw new IllegalArgumentException(
					"Rectangle needs two directpositions of the same coordinate dimension");
		if (ur.length == 3) {
			// The loop stops at the first equal ordinate. If no ordinate is equal it ends at 3,
			// which is rejected below.
			for (fixedDim = 0; fixedDim < 3 && ll[fixedDim] != ur[fixedDim]; ++fixedDim)
				;
			if (fixedDim > 2)
				throw new IllegalArgumentException("3D rectangle must be parallel to two axis planes");
		}
		setRsidRef(rsidRef);
		// setRsidRef runs before the coordinate dimension is recorded. The dimension is taken from
		// the first corner.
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
	public DirectpositionArray extremecorners() {
		return extremeCorners;
	}

	@Override
	public Directposition ll() {
		return extremeCorners.get(0);
	}

	@Override
	public Directposition ur() {
		return extremeCorners.get(1);
	}

	@Override
	public CurveInterpolation interpolation() {
		return CurveInterpolation.LINE;
	}

	@Override
	public DirectpositionArray datapoints() {
		lazyDatapoints();
		return datapoints;
	}

	@Override
	public int numDatapoints() {
		// Always 5, because the closed ring repeats the first corner as the fifth point.
		return 5;
	}

	@Override
	public Directposition datapoint(int ordinal) {
		lazyDatapoints();
		return datapoints.get(ordinal);
	}

	@Override
	public boolean isClosed() {
		return true;
	}

	@Override
	public Directposition firstPosition() {
		lazyDatapoints();
		return datapoints.get(0);
	}

	@Override
	public Directposition lastPosition() {
		lazyDatapoints();
		return datapoints.get(4);
	}

	@Override
	public int numSegments() {
		return 1;
	}

	@Override
	public Segment segment(int i) {
		if (i != 0)
			throw new IllegalArgumentException("No such segement");
		return this;
	}

	@Override
	public List<Segment> segments() {
		return Collections.singletonList(this);
	}

	/**
	 * Builds the ring once and caches it in datapoints. In 2D the order is ll, (ur.x, ll.y), ur,
	 * (ll.x, ur.y), ll.
	 */
	private void lazyDatapoints() {
		if (datapoints != null)
			return;
		// Need to fill in datapoints
		double ll[] = ll().ords();
		double ur[] = ur().ords();
		if (ll.length == 2) {
			datapoints = new DirectpositionArray(new double[] { ll[0], ll[1] },
					new double[] { ur[0], ll[1] }, new double[] { ur[0], ur[1] },
					new double[] { ll[0], ur[1] }, new double[] { ll[0], ll[1] });
			return;
		}
		assert ll.length == 3;
		int xc, yc;
		switch (fixedDim) {
		case 0:
			xc = 1;
			yc = 2;
			break;
		case 1:
			xc = 0;
			yc = 2;
			break;
		case 2:
			xc = 0;
			yc = 1;
			break;
		default:
			throw new IllegalArgumentException(
					"3D rectangle must be parallel to two axis (fixedDim=" + fixedDim + ")");
		}
		// Every point starts as a copy of ll, so the fixed axis keeps ll's value, which equals
		// ur's. xc and yc are the two varying axes in ascending order; for example, fixedDim 0
		// varies y and z.
		double datapoint[][] = new double[5][];
		for (int i = 0; i < datapoint.length; ++i)
			datapoint[i] = new double[] { ll[0], ll[1], ll[2] };
		// Same corner order as the 2D case, applied over axes xc and yc.
		datapoint[0][xc] = ll[xc];
		datapoint[0][yc] = ll[yc]; // x,y, ll
		datapoint[1][xc] = ur[xc];
		datapoint[1][yc] = ll[yc];
		datapoint[2][xc] = ur[xc];
		datapoint[2][yc] = ur[yc];
		datapoint[3][xc] = ll[xc];
		datapoint[3][yc] = ur[yc];
		datapoint[4][xc] = ll[xc];
		datapoint[4][yc] = ll[yc];
		datapoints = new DirectpositionArray(datapoint);
	}
}
