/*
 * Gives a NURBS control point's weighted position and its weight.
 */
package oracle.spatial.dep3prt.sdojson;

public interface Controlpoint {
	NurbspointImpl weightedpoint();

	double weight();
}
