/*
 * Turns a JSON tree into a Segment. The first field whose name is a known curve kind chooses the
 * result, with coordinates read either from a bare array or through the "datapoints" form.
 * Compound curves go back through Jackson for each element. A bare top-level coordinate array
 * becomes a line, and anything else raises UnrecognizedPropertyException listing the field names
 * seen.
 */
package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Our custom jackson deserializer for Segment.
 * 
 */
class SegmentDeserializer extends StdDeserializer<Geometry> {
	SegmentDeserializer() {
		super(Geometry.class);
	}

	@Override
	public Geometry deserialize(JsonParser p, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		ObjectMapper codec = (ObjectMapper) p.getCodec();
		JsonNode root = codec.readTree(p);
		return parseGeometry(root, p, codec);
	}

	private Geometry parseGeometry(JsonNode root, JsonParser p, ObjectMapper codec)
			throws UnrecognizedPropertyException, JsonProcessingException {
		String geomObjectTypeName = null;

		Boolean optimized = null;
		// The flag is read before the loop so that it reaches whichever curve kind is picked,
		// whatever the field order.
		JsonNode v = root.get("optimized");
		if (v != null) {
			optimized = v.asBoolean();
		}

		CoordTree data = null;
		Iterator<String> it = root.fieldNames();
		while (it.hasNext()) {
			String name = it.next();
			v = root.get(name);
			// Reset for each field, so that a coordinate array parsed for an unrecognized field
			// cannot carry over into a later case.
			data = null;
			if (v.isArray()) {
				try { // speculative parse of a bare coordinate array
					data = CoordTree.parseCoordinates(v);
				} catch (IllegalArgumentException iae) {
					data = null; // not a plain coordinate array
				}
			}
			switch (name) {
			case "line":
			case "linestring":
				data = data != null ? data : CoordTree.parseCoordinates(v, "datapoints");
				return new Line(CurveInterpolation.LINE, data, null, optimized);
			case "circulararc":
			case "circularstring":
				data = data != null ? data : CoordTree.parseCoordinates(v, "datapoints");
				return new Line(CurveInterpolation.CIRCULAR, data, null, optimized);
			case "nurbscurve":
				return codec.treeToValue(v, Nurbscurve.class);
			case "compoundcurve":
				if (v.isArray()) {
					Segment[] ss;
					ss = new Segment[v.size()];
					for (int i = 0; i < v.size(); ++i) {
						// Each element goes back through Jackson as a Segment, so this same
						// deserializer parses it.
						ss[i] = codec.treeToValue(v.get(i), Segment.class);
					}
					return new TransientSegment(ss);
				}
				return codec.treeToValue(v, Segment.class);
			}
		}
		List<Object> l = null;
		if (root.isArray()) {
			try {
				// Reached only when no field name matched. A parse failure here falls through to
				// the error below.
				return new Line(CurveInterpolation.LINE, CoordTree.parseCoordinates(root), null, optimized);
			} catch (IllegalArgumentException iae) {
			}
		} // fail
		l = new ArrayList<Object>();
		it = root.fieldNames();
		while (it.hasNext()) {
			l.add(it.next());
		}
		String msg = "Unrecognized Geometry subtype";
		if (geomObjectTypeName != null)
			msg = "Multiple geometry subtypes not allowed";
		// When there are no field names to report, for example with an array root, the raw JSON
		// text is added to the message.
		if (l.size() == 0)
			msg += " " + root.toString();
		throw new UnrecognizedPropertyException(msg, p.getCurrentLocation(), Geometry.class,
				"<any>", l);
	}
}
