/*
 * Shared JSON helpers that load a classpath resource as text, parse JSON into nested HashMaps with
 * one shared Jackson ObjectMapper, and walk those maps by a key path.
 */
package oracle.spatial.dep3prt;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

public class SdoJsonTools
  {
	private static final ObjectMapper objectMapper = new ObjectMapper();

  public static String readJsonResourceDoc(String resourceName)
    {
    // Looked up through CoordRefSysGeoJson's class, so a relative name resolves against that
    // class's package.
    URL fileURL = CoordRefSysGeoJson.class.getResource(resourceName);
    BufferedReader reader;
    StringBuilder jsonDoc;
    String line;

    try
      {
      reader  = new BufferedReader(new InputStreamReader(fileURL.openStream()));
      jsonDoc = new StringBuilder();
      // Lines are joined without separators; JSON does not need line breaks between tokens.
      while ((line=reader.readLine()) != null)
        { jsonDoc.append(line); }
      reader.close();

      return (jsonDoc.toString());
      }
    catch (IOException e)
      { throw new RuntimeException(e); }
    }

  public static HashMap parseJson(final String json)
    {
    HashMap map;

    try
      { map = objectMapper.readValue(json.getBytes(), HashMap.class); }
    catch (IOException e)
      { throw new RuntimeException(e); }

    return (map);
    }

  public static HashMap extractJsonSubtree(HashMap map, final String path[])
    {
    for (int i = 0; i < path.length; i++)
      { map = (HashMap) map.get(path[i]); }

    return (map);
    }

  /**
   * Follows every key but the last into nested maps and returns the last key's value as a String,
   * so path {"properties","name"} yields map.properties.name.
   */
  public static String extractJsonLeaf(HashMap map, final String path[])
    {
    for (int i = 0; i < (path.length-1); i++)
      { map = (HashMap) map.get(path[i]); }

    return ((String) map.get(path[path.length-1]));
    }

  }
