/*
 * Groups child segments behind the Segment interface, as built for a compound curve. It serves
 * only the segment list, the rsid and the coordinate dimension. Every position, datapoint,
 * interpolation and type query throws IllegalStateException.
 */
package oracle.spatial.dep3prt.sdojson;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TransientSegment extends GeomObject implements Segment {
	private List<Segment> segments;

	public TransientSegment(Segment[] segments) {
		this.segments = Collections.unmodifiableList(Arrays.asList(segments));
		throw new NullPointerException("I guess this is actually used");
	}

	@Override
	public Directposition firstPosition() {
		throw new IllegalStateException("Internal error in TransientSegment");
	}

	@Override
	public Directposition lastPosition() {
		throw new IllegalStateException("Internal error in TransientSegment");
	}

	@Override
	public int numSegments() {
		// This counts child segments, not datapoints.
		return this.segments.size();
	}

	@Override
	public Segment segment(int ordinal) {
		return this.segments.get(ordinal);
	}

	@Override
	public List<Segment> segments() {
		return this.segments;
	}

	@Override
	public CurveInterpolation interpolation() {
		throw new IllegalStateException("Internal error in TransientSegment");
	}

	@Override
	public DirectpositionArray datapoints() {
		throw new IllegalStateException("Internal error in TransientSegment");
	}

	@Override
	public int numDatapoints() {
		throw new IllegalStateException("Internal error in TransientSegment");
	}

	@Override
	public Directposition datapoint(int ordinal) {
		throw new IllegalStateException("Internal error in TransientSegment");
	}

	@Override
	public GeometryType getType() {
		throw new IllegalStateException("Internal error in TransientSegment");
	}

	@Override
	void setRsidRef(RsidRef rsidRef) {
		// The super call sets this.rsidRef first, so each child is then linked to that same
		// reference instead of its own.
		super.setRsidRef(rsidRef);
		for (Geometry segment : this.segments) {
			((GeomObject) segment).setRsidRef(this.rsidRef);
		}
		setCoordinateDimension(actualCoordinateDimension());
	}

	@Override
	int actualCoordinateDimension() {
		// The dimension is the ordinate count of the first child's first position. With no
		// children, get(0) throws.
		return segments.get(0).firstPosition().ordsLength();
	}
}
