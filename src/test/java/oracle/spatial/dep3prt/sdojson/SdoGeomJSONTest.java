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
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final double[] RING = { 5, 1, 8, 1, 8, 6, 5, 7, 5, 1 };
	private static final String POLYGON_JSON = "{\"srid\": 8307, \"polygon\": {\"boundary\": [{\"line\": {\"datapoints\":"
			+ " [[5.0, 1.0], [8.0, 1.0], [8.0, 6.0], [5.0, 7.0], [5.0, 1.0]]}}]}}";

	static int gtype(JGeometry geometry) {
		return geometry.getDimensions() * 1000 + geometry.getLRMDimension() * 100 + geometry.getType();
	}

	@Test
	void polygonToSdoJson() throws Exception {
		final String json = SdoGeomJSON.toSdoGeomJson(new JGeometry(2003, 8307, new int[] { 1, 1003, 1 }, RING), null);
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
		final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> SdoGeomJSON.toSdoGeomJson(new JGeometry(2003, 0, new int[] { 1, 1003, 1 }, new double[] { 5, 1, 8, 1, 8, 6 }), null));
		assertEquals("Polygon boundary ring not closed", e.getMessage());
	}
}
