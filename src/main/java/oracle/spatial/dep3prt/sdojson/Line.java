/*
 * Holds one segment's interpolation and its positions. The constructor refuses an empty list,
 * joins the given RsidRef (or a new one of its own when null), then records the first position's
 * ordinate count there, which coordinateDimension() later reads back.
 */
package oracle.spatial.dep3prt.sdojson;

import java.util.Collections;
import java.util.List;

/**
 * A segment through its datapoints, straight or circular: its own single segment.
 */

public class Line extends GeomObject implements Segment {
	private final CurveInterpolation interpolation;
	private final DirectpositionArray datapoints;

	/**
	 * @param optimized as read beside the geometry's key; a line has no optimized form
	 */
	public Line(CurveInterpolation interpolation, DirectpositionArray datapoints, RsidRef rsidRef, Boolean optimized) {
		// This check must come first: actualCoordinateDimension reads datapoints.get(0), which
		// would fail on an empty array.
		if (datapoints.size() == 0)
			throw new IllegalArgumentException("Line requires datapoints");
		this.interpolation = interpolation;
		this.datapoints = datapoints;
		// setRsidRef must run before setCoordinateDimension, which writes through rsidRef and
		// would fail while it is still null.
		setRsidRef(rsidRef);
		setCoordinateDimension(actualCoordinateDimension());
	}

	/**
	 * CoordTree.directpositionArray throws IllegalArgumentException when the tree is a single
	 * position rather than a list of positions.
	 */
	public Line(CurveInterpolation interpolation, CoordTree datapoints, RsidRef rsidRef, Boolean optimized) {
		this(interpolation, datapoints.directpositionArray(), rsidRef, optimized);
	}

	@Override
	int actualCoordinateDimension() {
		// Taken from the first position alone; for example [[0, 0], [1, 1]] gives 2.
		return datapoints.get(0).ordsLength();
	}

	@Override
	public GeometryType getType() {
		return GeometryType.LINE;
	}

	@Override
	public CurveInterpolation interpolation() {
		return interpolation;
	}

	@Override
	public DirectpositionArray datapoints() {
		return datapoints;
	}

	@Override
	public int numDatapoints() {
		return datapoints.size();
	}

	@Override
	public Directposition datapoint(int ordinal) {
		return datapoints.get(ordinal);
	}

	@Override
	public Directposition firstPosition() {
		return datapoints.get(0);
	}

	@Override
	public Directposition lastPosition() {
		return datapoints.get(datapoints.size() - 1);
	}

	@Override
	public int numSegments() {
		return 1;
	}

	@Override
	public Segment segment(int ordinal) {
		if (ordinal != 0)
			throw new IllegalArgumentException("No such segment");
		return this;
	}

	@Override
	public List<Segment> segments() {
		// An immutable one-element list; add or remove on it throw UnsupportedOperationException.
		return Collections.singletonList(this);
	}
}
