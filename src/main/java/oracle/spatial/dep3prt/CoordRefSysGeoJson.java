/*
 * Maps coordinate reference system names used in GeoJSON to Oracle SRIDs and back, through two
 * lookup maps filled from a fixed table at class load. CRS objects are built by putting a name
 * into a JSON template resource, and they are read back from the value at properties/name.
 */
package oracle.spatial.dep3prt;

import java.util.HashMap;

public class CoordRefSysGeoJson
  {
	private static final String JSON_NAMES[][] = { { "urn:ogc:def:crs:EPSG::4326", "4326" },
		                                             { "urn:ogc:def:crs:OGC:1.3:CRS84", "8307" } };		

	/**
	 * Kept in step with jsonNamesBySrid only by addJsonName; a repeated name or SRID replaces the
	 * earlier entry.
	 */
	private static final HashMap<String, Integer> sridsByJsonName = new HashMap();
	private static final HashMap<Integer, String> jsonNamesBySrid = new HashMap();

	private static final String JSON_SAMPLE_1;
	private static final String JSON_SAMPLE_1_PATH_1[];

	static
		{
		for (int i = 0; i < JSON_NAMES.length; i++)
			{ addJsonName(JSON_NAMES[i][0], Integer.valueOf(JSON_NAMES[i][1])); }

		JSON_SAMPLE_1        = SdoJsonTools.readJsonResourceDoc("CoordRefSysGeoJsonSample1.json");
		JSON_SAMPLE_1_PATH_1 = new String[] { "properties", "name" };
		}

	public static void addJsonName(final String jsonName, final Integer srid)
		{
		sridsByJsonName.put(jsonName, srid);
		jsonNamesBySrid.put(srid, jsonName);
		}

	public static Integer jsonNameToSrid(final String jsonName)
		{
		return sridsByJsonName.get(jsonName);
		}

	public static String sridToJsonName(final Integer srid)
		{
		final String name = jsonNamesBySrid.get(srid);

		// An unmapped SRID falls back to its decimal text, so 4326 gives
		// "urn:ogc:def:crs:EPSG::4326" but 2000 gives "2000".
		return ((name == null) ? srid.toString() : name);
		}

	public static String toGeoJsonCrs(final Integer srid)
		{
		// Every ":1" in the template is replaced, so the template must hold that marker only where
		// the name belongs.
		return JSON_SAMPLE_1.replace(":1", sridToJsonName(srid));
		}

	public static Integer fromGeoJsonCrs(final HashMap geoJsonCrs)
		{
	  final String jsonName = SdoJsonTools.extractJsonLeaf(geoJsonCrs, JSON_SAMPLE_1_PATH_1);

		return jsonNameToSrid(jsonName);
		}

	public static Integer fromGeoJsonCrs(final String geoJsonCrs)
		{
		return fromGeoJsonCrs(SdoJsonTools.parseJson(geoJsonCrs));
		}
	
	public static void main(final String argv[])
		{
		System.out.println(fromGeoJsonCrs(toGeoJsonCrs(Integer.valueOf(8307))));
		}

  }
