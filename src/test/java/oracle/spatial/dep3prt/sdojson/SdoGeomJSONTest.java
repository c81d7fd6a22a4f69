/*
 * Converts JGeometry values to SDO JSON text with toSdoGeomJson and back with toJGeometry,
 * comparing gtype, srid, elemInfo, ordinates and the optimized point. It also checks the exact
 * text produced for a polygon, hand-written texts using shorter spellings, and the refusal of
 * unclosed rings, interior rings before exterior ones, unknown geometry keys and mixed coordinate
 * dimensions.
 */
package oracle.spatial.dep3prt.sdojson;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;

import org.junit.jupiter.api.Test;

import oracle.spatial.geometry.JGeometry;

class SdoGeomJSONTest {
	/**
	 * Used only to parse both texts into trees, so the comparison ignores whitespace and key
	 * order.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Ten ordinates: five 2-D points, the last repeating the first (5, 1) so that the ring closes.
	 */
	private static final double[] RING = { 5, 1, 8, 1, 8, 6, 5, 7, 5, 1 };
	private static final String POLYGON_JSON = "{\"srid\": 8307, \"polygon\": {\"boundary\": [{\"line\": {\"datapoints\":"
			+ " [[5.0, 1.0], [8.0, 1.0], [8.0, 6.0], [5.0, 7.0], [5.0, 1.0]]}}]}}";

	/**
	 * Same gtype formula as in the GeoJSON parser test; e.g. 3 dimensions, measure in the third
	 * and a line give 3000 + 300 + 2 = 3302.
	 */
	static int gtype(JGeometry geometry) {
		return geometry.getDimensions() * 1000 + geometry.getLRMDimension() * 100 + geometry.getType();
	}

	private static JGeometry g(int gtype, int srid, int[] elemInfo, double... ordinates) {
		return new JGeometry(gtype, srid, elemInfo, ordinates);
	}

	/**
	 * Lets elemInfo triplets be written inline; e() with no arguments gives the empty array used
	 * for the empty collection.
	 */
	private static int[] e(int... elemInfo) {
		return elemInfo;
	}

	private static void assertSameGeometry(JGeometry expected, JGeometry actual, String message) {
		assertEquals(gtype(expected), gtype(actual), message);
		assertEquals(expected.getSRID(), actual.getSRID(), message);
		assertArrayEquals(expected.getElemInfo(), actual.getElemInfo(), message);
		assertArrayEquals(expected.getOrdinatesArray(), actual.getOrdinatesArray(), message);
		// For the optimized points among the cases, elemInfo and ordinates are null and only
		// getPoint carries the coordinates.
		assertArrayEquals(expected.getPoint(), actual.getPoint(), message);
	}

	@Test
	void polygonToSdoJson() throws Exception {
		final String json = SdoGeomJSON.toSdoGeomJson(new JGeometry(2003, 8307, new int[] { 1, 1003, 1 }, RING), null);
		// The single ring, etype 1003 with interpretation 1, must come out as a polygon with one
		// boundary whose line holds the five RING positions.
		assertEquals(MAPPER.readTree(POLYGON_JSON), MAPPER.readTree(json));
	}

	@Test
	void interiorRingFirstIsRefused() {
		final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> SdoGeomJSON.toSdoGeomJson(new JGeometry(2003, 0, new int[] { 1, 2003, 1 }, RING), null));
		assertEquals("Interior ring found before any exterior ring, malformed polygon", e.getMessage());
	}

	@Test
	void ringNotClosedIsRefused() {
		// Three points ending at (8, 6) rather than at the first point (5, 1), so the ring is not
		// closed.
		final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> SdoGeomJSON.toSdoGeomJson(new JGeometry(2003, 0, new int[] { 1, 1003, 1 }, new double[] { 5, 1, 8, 1, 8, 6 }), null));
		assertEquals("Polygon boundary ring not closed", e.getMessage());
	}

	/** every kind that toSdoGeomJson handles, offsets 1-based */
	private static final JGeometry[] KINDS = {
		new JGeometry(1, 2, 8307),
		new JGeometry(1, 2, 3, 0),
		g(2001, 0, e(1, 1, 1), 1, 2),
		g(2001, 0, e(1, 1, 1, 3, 1, 0), 1, 2, 0.6, 0.8), // oriented point
		g(2005, 0, e(1, 1, 3), 1, 2, 3, 4, 5, 6),
		g(2002, 0, e(1, 2, 1), 0, 0, 1, 1, 2, 0),
		g(2002, 0, e(1, 2, 2), 0, 0, 1, 1, 2, 0, 3, -1, 4, 0),
		// a line (0,0)-(2,0), then an arc (2,0) (3,1) (4,0) starting at the line's last point
		g(2002, 0, e(1, 4, 2, 1, 2, 1, 3, 2, 2), 0, 0, 2, 0, 3, 1, 4, 0),
		// degree 2, 4 control points (x, y, weight), 7 knots
		g(2002, 0, e(1, 2, 3), 2, 4, 0, 0, 1, 1, 2, 1, 3, 2, 1, 4, 0, 1, 7, 0, 0, 0, 0.5, 1, 1, 1),
		g(2003, 8307, e(1, 1003, 1, 11, 2003, 1), 0, 0, 10, 0, 10, 10, 0, 10, 0, 0, 2, 2, 2, 4, 4, 4, 2, 2),
		g(2003, 0, e(1, 1003, 3), 1, 2, 3, 4),
		g(2003, 0, e(1, 1003, 4), 5, 3, 7, 5, 5, 7),
		// a line (0,0) (4,0) (4,4), then an arc (4,4) (1,4) (0,0) closing the ring
		g(2003, 0, e(1, 1005, 2, 1, 2, 1, 5, 2, 2), 0, 0, 4, 0, 4, 4, 1, 4, 0, 0),
		g(2006, 0, e(1, 2, 1, 5, 2, 1), 0, 0, 1, 1, 2, 2, 3, 3),
		g(2007, 0, e(1, 1003, 1, 9, 1003, 1), 0, 0, 1, 0, 1, 1, 0, 0, 5, 5, 6, 5, 6, 6, 5, 5),
		g(2004, 0, e(1, 1, 1, 3, 2, 1), 1, 2, 3, 4, 5, 6),
		g(2004, 8307, e()),
		g(3003, 0, e(1, 1006, 2, 1, 1003, 1, 16, 1003, 1), 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 0, 0, 0,
				1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0),
		// the unit cube, one face after the other
		g(3008, 0, e(1, 1007, 1, 1, 1006, 6, 1, 1003, 1, 16, 1003, 1, 31, 1003, 1, 46, 1003, 1, 61, 1003, 1, 76, 1003, 1),
				0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0, 0, 0, 0,
				0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0, 1,
				0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 0, 0,
				0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 0,
				0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0, 0, 0,
				1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0),
		g(3008, 0, e(1, 1007, 3), 0, 0, 0, 1, 1, 1),
		g(3009, 0, e(1, 1008, 2, 1, 1007, 3, 7, 1007, 3), 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3),
		g(3302, 8307, e(1, 2, 1), 0, 0, 0, 1, 1, 1.4, 2, 0, 2.8), // x, y and a measure
		g(3301, 0, e(1, 1, 1), 1, 2, 0.5),
		g(3305, 0, e(1, 1, 2), 1, 2, 0.5, 3, 4, 1.5),
	};

	@Test
	void roundTripOfEveryKind() throws Exception {
		for (JGeometry geometry : KINDS) {
			// Each kind is written as text and read back and must come out unchanged; the text
			// itself serves as the failure message.
			final String json = SdoGeomJSON.toSdoGeomJson(geometry, null);
			assertSameGeometry(geometry, SdoGeomJSON.toJGeometry(json), json);
		}
	}

	@Test
	void handWrittenTextToJGeometry() throws Exception {
		// The expected result for all three boundary spellings below.
		final JGeometry polygon = g(2003, 8307, e(1, 1003, 1), RING);
		final String ring = "[[5, 1], [8, 1], [8, 6], [5, 7], [5, 1]]";
		// The same ring given as a line object with datapoints, under a linestring key, and as a
		// bare array of positions; each must yield the same one-ring polygon.
		for (String boundary : new String[] { "{\"line\": {\"datapoints\": " + ring + "}}", "{\"linestring\": " + ring + "}", ring }) {
			final String json = "{\"srid\": 8307, \"polygon\": {\"boundary\": [" + boundary + "]}}";
			assertSameGeometry(polygon, SdoGeomJSON.toJGeometry(json), json);
		}
		// A circularstring of three positions reads as a line with interpretation 2, that is,
		// circular arcs.
		assertSameGeometry(g(2002, 0, e(1, 2, 2), 0, 0, 1, 1, 2, 0),
				SdoGeomJSON.toJGeometry("{\"circularstring\": [[0, 0], [1, 1], [2, 0]]}"), "circularstring");
		// x, y and a measure: not an optimized point, which has no measure
		assertSameGeometry(g(3301, 0, e(1, 1, 1), 1, 2, 0.5),
				SdoGeomJSON.toJGeometry("{\"dimension\": 2, \"point\": {\"directposition\": [1, 2, 0.5]}}"), "measured point");
	}

	@Test
	void unknownGeometryKeyIsRefused() {
		// The failure surfaces as a RuntimeException whose cause is Jackson's
		// UnrecognizedPropertyException for the unknown 'blob' key.
		final RuntimeException e = assertThrows(RuntimeException.class, () -> SdoGeomJSON.toJGeometry("{\"blob\": {\"datapoints\": [[1, 2]]}}"));
		assertInstanceOf(UnrecognizedPropertyException.class, e.getCause());
		assertTrue(e.getCause().getMessage().startsWith("Unrecognized Geometry subtype"), e.getCause().getMessage());
	}

	@Test
	void mixedCoordinateDimensionsAreRefused() {
		// The first line in the collection fixes coordinate dimension 2 in the reference its
		// geometries share, so the three-ordinate linestring that follows is refused.
		final IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> SdoGeomJSON.toJGeometry(
				"{\"collection\": {\"geometries\": [{\"line\": {\"datapoints\": [[0, 0], [1, 1]]}}, {\"linestring\": [[0, 0, 0], [1, 1, 1]]}]}}"));
		assertEquals("Inconsistent coordinateDimension was 2 now seeing 3", e.getMessage());
	}
}
