/*
 * Feeds GeoJSON geometry texts to GeoJson2JGeometry and compares the resulting gtype, srid,
 * elemInfo and ordinates with the expected values in CASES. Two further tests check the exact
 * error messages for a 'coordinates' key placed before 'type' and for a point whose ordinate count
 * differs from the expected dimension.
 */
package oracle.spatial.dep3prt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import oracle.spatial.geometry.JGeometry;

class GeoJsonParserTest {
	/** GeoJSON geometry, gtype, elemInfo, ordinates */
	private static final Object[][] CASES = {
		{ "{\"type\": \"Point\", \"coordinates\": [1, 2]}", 2001, new int[] { 1, 1, 1 }, new double[] { 1, 2 } },
		{ "{\"type\": \"Point\", \"dim\": 3, \"coordinates\": [1, 2, 3]}", 3001, new int[] { 1, 1, 1 }, new double[] { 1, 2, 3 } },
		{ "{\"type\": \"MultiPoint\", \"coordinates\": [[1, 2], [3, 4]]}", 2005, new int[] { 1, 1, 2 }, new double[] { 1, 2, 3, 4 } },
		{ "{\"type\": \"LineString\", \"coordinates\": [[0, 0], [1, 1], [2, 0]]}", 2002, new int[] { 1, 2, 1 },
			new double[] { 0, 0, 1, 1, 2, 0 } },
		{ "{\"type\": \"MultiLineString\", \"coordinates\": [[[0, 0], [1, 1]], [[2, 2], [3, 3], [4, 4]]]}", 2006,
			new int[] { 1, 2, 1, 5, 2, 1 }, new double[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 } },
		{ "{\"type\": \"Polygon\", \"coordinates\": [[[0, 0], [10, 0], [10, 10], [0, 10], [0, 0]], [[2, 2], [2, 4], [4, 4], [2, 2]]]}", 2003,
			new int[] { 1, 1003, 1, 11, 2003, 1 }, new double[] { 0, 0, 10, 0, 10, 10, 0, 10, 0, 0, 2, 2, 2, 4, 4, 4, 2, 2 } },
		{ "{\"type\": \"MultiPolygon\", \"coordinates\": [[[[0, 0], [1, 0], [1, 1], [0, 0]]], [[[5, 5], [6, 5], [6, 6], [5, 5]]]]}", 2007,
			new int[] { 1, 1003, 1, 9, 1003, 1 }, new double[] { 0, 0, 1, 0, 1, 1, 0, 0, 5, 5, 6, 5, 6, 6, 5, 5 } },
		{ "{\"type\": \"GeometryCollection\", \"geometries\": [{\"type\": \"Point\", \"coordinates\": [1, 2]},"
			+ " {\"type\": \"LineString\", \"coordinates\": [[3, 4], [5, 6]]}]}", 2004,
			new int[] { 1, 1, 1, 3, 2, 1 }, new double[] { 1, 2, 3, 4, 5, 6 } },
		// centre (5, 5), radius 2: the points at the bottom, the right and the top
		{ "{\"type\": \"Circle\", \"coordinates\": [5, 5, 2]}", 2003, new int[] { 1, 1003, 4 }, new double[] { 5, 3, 7, 5, 5, 7 } },
		{ "{\"type\": \"Rectangle\", \"coordinates\": [[1, 2], [3, 4]]}", 2003, new int[] { 1, 1003, 3 }, new double[] { 1, 2, 3, 4 } },
	};

	/**
	 * Rebuilds the four-digit gtype: dimensions in the thousands, the LRM dimension in the
	 * hundreds, the type below; e.g. 2 dimensions, no measure and type 3 give 2003.
	 */
	static int gtype(JGeometry geometry) {
		return geometry.getDimensions() * 1000 + geometry.getLRMDimension() * 100 + geometry.getType();
	}

	@Test
	void geoJsonGeometriesToJGeometry() throws Exception {
		for (Object[] c : CASES) {
			// Every case uses srid 8307, which the srid assertion below expects on each result.
			final JGeometry geometry = GeoJsonParser.GeoJson2JGeometry((String) c[0], 8307);
			// The case's GeoJSON text is the assertion message, so a failure names the case that
			// broke.
			assertEquals(c[1], gtype(geometry), (String) c[0]);
			assertEquals(8307, geometry.getSRID());
			// Expected offsets are 1-based indexes into the ordinates; e.g. the polygon's inner
			// ring starts at 11, right after the 10 ordinates of the outer ring's five points.
			assertArrayEquals((int[]) c[2], geometry.getElemInfo(), (String) c[0]);
			assertArrayEquals((double[]) c[3], geometry.getOrdinatesArray(), (String) c[0]);
		}
	}

	@Test
	void coordinatesBeforeTypeAreRefused() {
		// Key order in the text matters here: 'coordinates' before 'type' is refused, even though
		// JSON objects are unordered by definition.
		final Exception e = assertThrows(Exception.class,
				() -> GeoJsonParser.GeoJson2JGeometry("{\"coordinates\": [1, 2], \"type\": \"Point\"}", 0));
		assertEquals("Wrong order: Define 'type' before 'coordinates'", e.getMessage());
	}

	@Test
	void pointOfAnotherDimensionThanDimIsRefused() {
		// No dim is given, so two ordinates per point are expected and the three given are
		// refused.
		final Exception e = assertThrows(Exception.class,
				() -> GeoJsonParser.GeoJson2JGeometry("{\"type\": \"Point\", \"coordinates\": [1, 2, 3]}", 0));
		assertEquals("Expected coordinate of dimension 2 but found one of dimension 3", e.getMessage());
	}
}
