/*
 * Holds a compound curve as a non-empty, read-only list of segments. Its first position is the
 * first segment's first and its last position the last segment's last, so isClosed compares those
 * two ends. The coordinate dimension recorded in the shared RsidRef comes from the first segment's
 * first position.
 */
package oracle.spatial.dep3prt.sdojson;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A compound curve.
 */

public class CurveImpl extends GeomObject implements Curve {
	private List<Segment> segments;

	public CurveImpl(Segment[] segments, RsidRef rsidRef) {
		if (segments.length == 0)
			throw new IllegalArgumentException("Curve requires a non-empty set of segments");
		this.segments = Collections.unmodifiableList(Arrays.asList(segments));
		setRsidRef(rsidRef);
		setCoordinateDimension(actualCoordinateDimension());
	}

	@Override
	int actualCoordinateDimension() {
		return segments.get(0).firstPosition().ordsLength();
	}

	@Override
	public Directposition firstPosition() {
		return segments.get(0).firstPosition();
	}

	@Override
	public Directposition lastPosition() {
		return segments.get(segments.size() - 1).lastPosition();
	}

	@Override
	public int numSegments() {
		return segments.size();
	}

	@Override
	public Segment segment(int ordinal) {
		return segments.get(ordinal);
	}

	@Override
	public List<Segment> segments() {
		return segments;
	}
}
