/*
 * The kinds a geometry reports through getType; the serializer switches on them.
 */
package oracle.spatial.dep3prt.sdojson;

public enum GeometryType {
	EMPTY, POINT, MULTIPOINT, LINE, CURVE, SPLINECURVE, POLYGON, COLLECTION, SURFACE, SOLID, MULTISOLID
}
