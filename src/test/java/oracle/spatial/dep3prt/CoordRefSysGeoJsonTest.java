/*
 * Checks the conversion between an srid and a GeoJSON crs object in both directions, parsing the
 * crs text with SdoJsonTools and reading its type and properties.name.
 */
package oracle.spatial.dep3prt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class CoordRefSysGeoJsonTest {
	private static final String[] NAME_PATH = { "properties", "name" };

	@Test
	void sridToNamedCrsAndBack() {
		// 8307 is written as the CRS84 urn, and that urn reads back as 8307.
		final String crs = CoordRefSysGeoJson.toGeoJsonCrs(8307);
		final HashMap map = SdoJsonTools.parseJson(crs);
		assertEquals("name", map.get("type"));
		assertEquals("urn:ogc:def:crs:OGC:1.3:CRS84", SdoJsonTools.extractJsonLeaf(map, NAME_PATH));
		assertEquals(8307, CoordRefSysGeoJson.fromGeoJsonCrs(crs));
	}

	@Test
	void unregisteredSridIsWrittenAsItsNumber() {
		final String crs = CoordRefSysGeoJson.toGeoJsonCrs(1234);
		assertEquals("1234", SdoJsonTools.extractJsonLeaf(SdoJsonTools.parseJson(crs), NAME_PATH));
		// An srid written only as its number does not read back, so the reverse lookup gives null.
		assertNull(CoordRefSysGeoJson.fromGeoJsonCrs(crs));
	}
}
