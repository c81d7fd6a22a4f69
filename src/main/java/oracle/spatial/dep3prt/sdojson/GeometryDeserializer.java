/*
 * Turns SDO JSON text into the geometry model: deserialize reads the text as a tree, creates one
 * RsidRef and passes it down through parseGeometry, which picks the geometry by the first
 * recognized key and recurses through parseGeometries for nested members. Each geometry built
 * records its coordinate dimension in that shared reference. Only after the whole tree is built
 * are the top-level dimension and srid applied, since the Rsid takes the coordinate dimension the
 * positions set. An object with no recognized key is handed back to the codec as a Segment, and
 * Nurbscurve has its own nested deserializer.
 */
package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Our custom jackson deserializer for Geometry: the geometries of one text share
 * one RsidRef, which takes the srid (and the spatial dimension) written beside the key.
 * Segments are read by the SegmentDeserializer.
 */
class GeometryDeserializer extends StdDeserializer<Geometry> {
	GeometryDeserializer() {
		super(Geometry.class);
	}

	@Override
	public Geometry deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		// The cast requires a parser made by an ObjectMapper, whose treeToValue the segment
		// fallback needs.
		ObjectMapper codec = (ObjectMapper) p.getCodec();
		JsonNode root = codec.readTree(p);
		// One reference for the whole text, shared by every geometry parsed below.
		final RsidRef rsidRef = new RsidRef(null, null);
		final Geometry geometry = parseGeometry(root, rsidRef, codec);
		// the dimensions are known once the positions are read
		if (root.has("dimension"))
			rsidRef.setSpatialDimension(root.get("dimension").asInt());
		// For example {"srid": 1000, "point": {...}} with a 2-ordinate position gives an Rsid with
		// srid 1000 and coordinate dimension 2, plus whatever spatial dimension the reference
		// holds.
		if (root.has("srid"))
			rsidRef.setRsid(new Rsid(new Rsid.Parameter().srid(root.get("srid").asInt()).spatialDimension(rsidRef.spatialDimension()).coordinateDimension(rsidRef.coordinateDimension())));
		return geometry;
	}

	/**
	 * @return the geometry alone, several in a Collection, none the empty geometry
	 */
	static Geometry formGeometry(List<Geometry> geometries, RsidRef rsidRef) {
		// A single member comes back unwrapped, so a collection of one geometry reads back as that
		// geometry; zero or several members make a CollectionImpl, the empty one typed EMPTY.
		if (geometries.size() == 1)
			return geometries.get(0);
		return new CollectionImpl(geometries, rsidRef);
	}

	private static Geometry parseGeometry(JsonNode root, RsidRef rsidRef, ObjectMapper codec) throws JsonProcessingException {
		// Fields are scanned in text order and the first name matching a case decides the type;
		// srid, dimension and optimized match no case and are skipped here.
		Iterator<String> it = root.fieldNames();
		while (it.hasNext()) {
			String name = it.next();
			JsonNode v = root.get(name);
			switch (name) {
			case "point":
				// optimized is read from the object holding the point key, not from inside the
				// point; when absent it stays null.
				return new PointImpl(CoordTree.parseCoordinates(v, "directposition").directposition(),
						v.has("orientation") ? CoordTree.parseCoordinates(v, "orientation").directposition() : null,
						rsidRef, root.has("optimized") ? root.get("optimized").asBoolean() : null);
			case "multipoint":
				return new MultipointImpl(CoordTree.parseCoordinates(v, "datapoints").directpositionArray(), rsidRef);
			case "circle":
				return new CircleImpl(CoordTree.parseCoordinates(v, "datapoints").directpositionArray(), rsidRef);
			case "rectangle":
				return new RectangleImpl(CoordTree.parseCoordinates(v, "extremecorners").directpositionArray(), rsidRef);
			case "curve":
				// Each segment goes through parseGeometry too, so one whose key matches no case
				// reaches the Segment fallback below.
				return new CurveImpl(parseGeometries(v.get("segments"), Segment.class, rsidRef, codec).toArray(new Segment[0]), rsidRef);
			case "polygon":
				return new PolygonImpl(parseGeometries(v.get("boundary"), Curve.class, rsidRef, codec).toArray(new Curve[0]), rsidRef);
			case "compositesurface":
				return new SurfaceImpl(parseGeometries(v.get("surfaces"), Polygon.class, rsidRef, codec), rsidRef);
			case "axisorientedbox":
				return new AxisorientedboxImpl(CoordTree.parseCoordinates(v, "extremecorners").directpositionArray(), rsidRef);
			case "solid":
				return new SolidImpl(parseGeometries(v.get("boundary"), Surface.class, rsidRef, codec), rsidRef);
			case "multisolid":
				return new MultisolidImpl(parseGeometries(v.get("solids"), Solid.class, rsidRef, codec), rsidRef);
			case "collection":
				return formGeometry(parseGeometries(v.get("geometries"), Geometry.class, rsidRef, codec), rsidRef);
			}
		}
		// a segment gets a ref of its own, merged into ours as we take it
		final GeomObject segment = (GeomObject) codec.treeToValue(root, Segment.class);
		segment.setRsidRef(rsidRef);
		return segment;
	}

	private static <T extends Geometry> List<T> parseGeometries(JsonNode nodes, Class<T> type, RsidRef rsidRef, ObjectMapper codec)
			throws JsonProcessingException {
		final List<T> geometries = new ArrayList<T>();
		// Every element shares the same reference and is cast to the caller's expected type, so a
		// member of the wrong kind, such as a point in a polygon's boundary, fails with
		// ClassCastException.
		for (JsonNode node : nodes)
			geometries.add(type.cast(parseGeometry(node, rsidRef, codec)));
		return geometries;
	}

	/** The binding of Nurbscurve: its degree, weighted controlpoints and knots. */
	static class NurbscurveDeserializer extends StdDeserializer<Nurbscurve> {
		NurbscurveDeserializer() {
			super(Nurbscurve.class);
		}

		@Override
		public Nurbscurve deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			JsonNode root = p.getCodec().readTree(p);
			// Controlpoints have the form {"weightedpoint": {"directposition": [...], "weight":
			// w}} and knots {"value": v, "multiplicity": m}, as GeometrySerializer writes them.
			final JsonNode controlpointNodes = root.get("controlpoints"), knotNodes = root.get("knots");
			final Controlpoint[] controlpoints = new Controlpoint[controlpointNodes.size()];
			for (int i = 0; i < controlpoints.length; i++) {
				final JsonNode weightedpoint = controlpointNodes.get(i).get("weightedpoint");
				controlpoints[i] = new ControlpointImpl(new NurbspointImpl(CoordTree.parseCoordinates(weightedpoint, "directposition").directposition(),
						weightedpoint.get("weight").asDouble()));
			}
			final Knot[] knots = new Knot[knotNodes.size()];
			for (int i = 0; i < knots.length; i++)
				knots[i] = new KnotImpl(knotNodes.get(i).get("value").asDouble(), knotNodes.get(i).get("multiplicity").asInt());
			// No shared reference is known here; the fallback in parseGeometry attaches it
			// afterwards through setRsidRef.
			return new NurbscurveImpl(root.get("degree").asInt(), controlpoints, knots, null);
		}
	}
}
