package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * A NURBS segment: its degree, its weighted controlpoints and its knots;
 * its datapoints are the positions of its controlpoints.
 */

@JsonDeserialize(using = GeometryDeserializer.NurbscurveDeserializer.class)
public interface Nurbscurve extends Segment {
	int degree();

	int numControlpoints();

	Controlpoint controlpoint(int ordinal);

	int numKnots();

	Knot knot(int ordinal);
}
