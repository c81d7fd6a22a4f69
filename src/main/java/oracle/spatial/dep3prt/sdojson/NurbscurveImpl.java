/*
 * A NURBS segment built from its degree, controlpoints and knots; the datapoints handed to the
 * Line constructor are the controlpoints' positions in order, so four controlpoints give four
 * datapoints. It reports SPLINECURVE, which sends it to the serializer's nurbscurve branch. The
 * given arrays are kept as they are.
 */
package oracle.spatial.dep3prt.sdojson;

public class NurbscurveImpl extends Line implements Nurbscurve {
	private final int degree;
	private final Controlpoint[] controlpoints;
	private final Knot[] knots;

	public NurbscurveImpl(int degree, Controlpoint[] controlpoints, Knot[] knots, RsidRef rsidRef) {
		super(CurveInterpolation.NURBS, positions(controlpoints), rsidRef, null);
		this.degree = degree;
		this.controlpoints = controlpoints;
		this.knots = knots;
	}

	private static DirectpositionArray positions(Controlpoint[] controlpoints) {
		final double[][] positions = new double[controlpoints.length][];
		for (int i = 0; i < controlpoints.length; i++)
			positions[i] = controlpoints[i].weightedpoint().ords();
		return new DirectpositionArray(positions);
	}

	@Override
	public GeometryType getType() {
		return GeometryType.SPLINECURVE;
	}

	@Override
	public int degree() {
		return degree;
	}

	@Override
	public int numControlpoints() {
		return controlpoints.length;
	}

	@Override
	public Controlpoint controlpoint(int ordinal) {
		return controlpoints[ordinal];
	}

	@Override
	public int numKnots() {
		return knots.length;
	}

	@Override
	public Knot knot(int ordinal) {
		return knots[ordinal];
	}
}
