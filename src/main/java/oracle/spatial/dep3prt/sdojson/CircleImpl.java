package oracle.spatial.dep3prt.sdojson;

public class CircleImpl extends Line implements Circle {

	/**
	 * @param datapoints three distinct points on the circle
	 */
	public CircleImpl(DirectpositionArray datapoints, RsidRef rsidRef) {
		super(CurveInterpolation.CIRCULAR, datapoints, rsidRef, null);
		if (datapoints.size() != 3)
			throw new IllegalArgumentException("Circle requires three directpositions for construction");
	}

	/**
	 * @return true because this is a compact description
	 */
	@Override
	public boolean hasCompactDescription() {
		return true;
	}

	/**
	 * @return the first position, where the circle closes
	 */
	@Override
	public Directposition lastPosition() {
		return firstPosition();
	}
}
