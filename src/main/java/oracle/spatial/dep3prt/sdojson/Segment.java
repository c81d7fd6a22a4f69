package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * A single curve segment defined by datapoints and an interpolation.
 */

@JsonDeserialize(using = SegmentDeserializer.class)
public interface Segment extends Curve {
	/**
	 * @return the interpolation used between this Segment's datapoints
	 */
	CurveInterpolation interpolation();

	/**
	 * @return This Segment's complete set of defining datapoints, including
	 * the first and last positions.
	 */
	DirectpositionArray datapoints();

	/**
	 * @return the number of datapoints, equivalent to datapoints().size()
	 */
	int numDatapoints();

	/**
	 * @param ordinal zero-based index into datapoints
	 * @return datapoint[ordinal]
	 */
	Directposition datapoint(int ordinal);
}
