package oracle.spatial.dep3prt.sdojson;

import java.util.Arrays;
import java.util.List;

/**
 * A curve: a sequence of segments, each one starting where the previous one ends.
 */

public interface Curve extends Geometry {
	/**
	 * @return true if the curve ends where it starts
	 */
	default boolean isClosed() {
		return Arrays.equals(firstPosition().ords(), lastPosition().ords());
	}

	Directposition firstPosition();

	Directposition lastPosition();

	int numSegments();

	Segment segment(int ordinal);

	List<Segment> segments();

	@Override
	default GeometryType getType() {
		return GeometryType.CURVE;
	}

	@Override
	default int topologicalDimension() {
		return 1;
	}
}
