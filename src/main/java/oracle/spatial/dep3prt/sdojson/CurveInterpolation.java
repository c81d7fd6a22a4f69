/*
 * Interpolation of a segment between its datapoints; CIRCULAR ones are written as circulararc.
 */
package oracle.spatial.dep3prt.sdojson;

public enum CurveInterpolation {
	LINE, CIRCULAR, NURBS
}
