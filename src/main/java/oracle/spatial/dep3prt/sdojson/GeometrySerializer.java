/*
 * Writes a geometry tree as SDO JSON: serialize opens the top object, adds srid and, when the
 * spatial dimension is below the coordinate dimension, dimension, then writeFields writes one key
 * named after the geometry's kind with its members. Nested geometries go through writeGeometries,
 * which wraps each in an object of its own and calls writeFields again, so srid and dimension
 * appear only at the top. writeFields opens the key's object in each case and closes it at its
 * end, so each case must leave exactly that one object open.
 */
package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.function.IntFunction;

/** Our custom jackson serializer for Geometry: the geometry's key and its members,
 * with the srid (and the spatial dimension of an LRS geometry) beside the key at the top.
 */
class GeometrySerializer extends StdSerializer<Geometry> {
	GeometrySerializer() {
		super(Geometry.class);
	}

	@Override
	public void serialize(Geometry geometry, JsonGenerator gen, SerializerProvider provider) throws IOException {
		gen.writeStartObject();
		final Rsid rsid = geometry.getRsid();
		if (rsid != null && rsid.srid() != null)
			gen.writeNumberField("srid", rsid.srid());
		// Positions of 3 ordinates with spatial dimension 2 write "dimension": 2; with 3 and 3
		// nothing is written.
		if (geometry.spatialDimension() < geometry.coordinateDimension())
			gen.writeNumberField("dimension", geometry.spatialDimension());
		writeFields(geometry, gen);
		gen.writeEndObject();
	}

	private static void writeFields(Geometry geometry, JsonGenerator gen) throws IOException {
		switch (geometry.getType()) {
		case POINT: {
			final Point point = (Point) geometry;
			// Only an explicit false is written; true and null both leave it out, and the
			// deserializer reads it beside the point key, where it is written here.
			if (Boolean.FALSE.equals(point.isOptimized()))
				gen.writeBooleanField("optimized", false);
			gen.writeObjectFieldStart("point");
			gen.writeObjectField("directposition", new CoordTree.CoordTreeArray(point.directposition()));
			if (point.orientation() != null)
				gen.writeObjectField("orientation", new CoordTree.CoordTreeArray(point.orientation()));
			break;
		}
		case MULTIPOINT:
			gen.writeObjectFieldStart("multipoint");
			gen.writeObjectField("datapoints", new CoordTree.CoordTreeInternal(((Multipoint) geometry).datapoints()));
			break;
		case LINE:
			// Rectangle shares the LINE type, so it is tested before the cast to Segment; Circle
			// is tested before the interpolation because a circle is CIRCULAR too and would
			// otherwise be written as circulararc.
			if (geometry instanceof Rectangle) {
				gen.writeObjectFieldStart("rectangle");
				gen.writeObjectField("extremecorners", new CoordTree.CoordTreeInternal(((Rectangle) geometry).extremecorners()));
			} else {
				final Segment segment = (Segment) geometry;
				gen.writeObjectFieldStart(segment instanceof Circle ? "circle"
						: segment.interpolation() == CurveInterpolation.CIRCULAR ? "circulararc" : "line");
				gen.writeObjectField("datapoints", new CoordTree.CoordTreeInternal(segment.datapoints()));
			}
			break;
		case CURVE: {
			final Curve curve = (Curve) geometry;
			gen.writeObjectFieldStart("curve");
			// curve::segment gives each segment by index, so writeGeometries needs no list.
			writeGeometries(gen, "segments", curve.numSegments(), curve::segment);
			break;
		}
		// NurbscurveImpl reports SPLINECURVE rather than LINE, so NURBS segments reach this case
		// and not the segment branch.
		case SPLINECURVE: {
			final Nurbscurve nurbscurve = (Nurbscurve) geometry;
			gen.writeObjectFieldStart("nurbscurve");
			gen.writeNumberField("degree", nurbscurve.degree());
			gen.writeArrayFieldStart("controlpoints");
			for (int i = 0; i < nurbscurve.numControlpoints(); i++) {
				final Controlpoint controlpoint = nurbscurve.controlpoint(i);
				gen.writeStartObject();
				gen.writeObjectFieldStart("weightedpoint");
				// The weighted point is itself a Directposition, so its ordinates are written
				// directly with the weight beside them; the two end calls close weightedpoint and
				// then the control point.
				gen.writeObjectField("directposition", new CoordTree.CoordTreeArray(controlpoint.weightedpoint()));
				gen.writeNumberField("weight", controlpoint.weight());
				gen.writeEndObject();
				gen.writeEndObject();
			}
			gen.writeEndArray();
			gen.writeArrayFieldStart("knots");
			for (int i = 0; i < nurbscurve.numKnots(); i++) {
				gen.writeStartObject();
				gen.writeNumberField("value", nurbscurve.knot(i).value());
				gen.writeNumberField("multiplicity", nurbscurve.knot(i).multiplicity());
				gen.writeEndObject();
			}
			gen.writeEndArray();
			break;
		}
		case POLYGON: {
			final Polygon polygon = (Polygon) geometry;
			gen.writeObjectFieldStart("polygon");
			writeGeometries(gen, "boundary", polygon.boundaryCount(), polygon::boundary);
			break;
		}
		case SURFACE:
			// An Axisorientedbox is a Surface too, so it is tested first and written by its two
			// corners rather than by the faces its polygon methods build.
			if (geometry instanceof Axisorientedbox) {
				final Axisorientedbox box = (Axisorientedbox) geometry;
				gen.writeObjectFieldStart("axisorientedbox");
				gen.writeObjectField("extremecorners", new CoordTree.CoordTreeInternal(new DirectpositionArray(box.ll().ords(), box.ur().ords())));
			} else {
				final Surface surface = (Surface) geometry;
				gen.writeObjectFieldStart("compositesurface");
				writeGeometries(gen, "surfaces", surface.polygonCount(), surface::polygon);
			}
			break;
		case SOLID: {
			final Solid solid = (Solid) geometry;
			gen.writeObjectFieldStart("solid");
			writeGeometries(gen, "boundary", solid.surfaceCount(), solid::surface);
			break;
		}
		case MULTISOLID: {
			final Multisolid multisolid = (Multisolid) geometry;
			gen.writeObjectFieldStart("multisolid");
			writeGeometries(gen, "solids", multisolid.numSolids(), multisolid::solid);
			break;
		}
		// An empty collection takes this branch and writes "geometries": [], which formGeometry
		// reads back as an empty CollectionImpl.
		case EMPTY:
		case COLLECTION: {
			final Collection collection = (Collection) geometry;
			gen.writeObjectFieldStart("collection");
			writeGeometries(gen, "geometries", collection.geometryCount(), collection::getGeometry);
			break;
		}
		// Every current GeometryType constant has a case, so only a constant without one lands
		// here.
		default:
			throw new IllegalStateException("Unknown GeometryType in GeometrySerializer: " + geometry.getType());
		}
		// Closes the object opened under the key in the case above.
		gen.writeEndObject();
	}

	/**
	 * Writes an array of count geometries, each one as an object of its own.
	 */
	private static void writeGeometries(JsonGenerator gen, String name, int count, IntFunction<? extends Geometry> geometry)
			throws IOException {
		gen.writeArrayFieldStart(name);
		// writeFields writes fields, not a whole object, so each element needs its own braces: a
		// polygon of two rings gives "boundary": [{"curve": {...}}, {"circle": {...}}].
		for (int i = 0; i < count; i++) {
			gen.writeStartObject();
			writeFields(geometry.apply(i), gen);
			gen.writeEndObject();
		}
		gen.writeEndArray();
	}
}
