import java.util.Arrays;

import oracle.spatial.dep3prt.GeoJsonParser;
import oracle.spatial.dep3prt.sdojson.SdoGeomJSON;
import oracle.spatial.geometry.JGeometry;

/**
 * Reads a GeoJSON geometry and an srid, prints its SDO JSON text,
 * then the gtype, srid, elemInfo and ordinates read back from that text.
 */
public class GeoJsonToSdoJson {
	public static void main(String[] args) throws Exception {
		final String json = SdoGeomJSON.toSdoGeomJson(GeoJsonParser.GeoJson2JGeometry(args[0], Integer.parseInt(args[1])), null);
		System.out.println(json);
		final JGeometry geometry = SdoGeomJSON.toJGeometry(json);
		System.out.println("gtype " + (geometry.getDimensions() * 1000 + geometry.getLRMDimension() * 100 + geometry.getType())
				+ ", srid " + geometry.getSRID());
		System.out.println("elemInfo " + Arrays.toString(geometry.getElemInfo()));
		System.out.println("ordinates " + Arrays.toString(geometry.getOrdinatesArray()));
	}
}
