/*
 * Streams a GeoJSON-style geometry object through a Jackson parser and builds an Oracle JGeometry
 * from it. parseJSONGeometry reads members in order and hands coordinates to parseOrdinates, which
 * uses parseCoordinateList and parseCoordinate. It recurses for each entry of a geometries array.
 * Every level appends to the same two lists, element info triplets and flat ordinates, so offsets
 * keep growing across nested geometries. Each helper expects the parser on the opening token of
 * its part and leaves it on the matching closing token.
 */
package oracle.spatial.dep3prt;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;

import oracle.spatial.geometry.JGeometry;

public class GeoJsonParser
  {
  /**
   * Appends one position such as [1.5, 2, 7] to ordinates and returns how many numbers it held,
   * here 3. The parser must be on its START_ARRAY and is left on its END_ARRAY.
   */
  private static int parseCoordinate(final JsonParser jParser, ArrayList<Double> ordinates) throws Exception
    {
    int dim = 0;

    if ((jParser != null) && !jParser.isClosed() && jParser.hasCurrentToken())
      {
      if (jParser.getCurrentToken() != JsonToken.START_ARRAY)
        { throw new Exception("Malformed JSON: Invalid start of coordinate data"); }
      
      while (jParser.nextToken() != JsonToken.END_ARRAY)
        {
        ordinates.add(Double.valueOf(jParser.getDoubleValue()));
        dim++;
        }
      }
    else
      { throw new Exception("The JsonParser is not ready"); }

    return (dim);
    }

  /**
   * Each nextToken lands on one position's START_ARRAY. A negative dim adopts the first position's
   * size; otherwise every position must match dim. Returns the dimension used.
   */
  private static int parseCoordinateList(final JsonParser jParser, int dim, ArrayList<Double> ordinates) throws Exception
    {
    int dim2, count = 0;

    if ((jParser != null) && !jParser.isClosed() && jParser.hasCurrentToken())
      {
      if (jParser.getCurrentToken() != JsonToken.START_ARRAY)
        { throw new Exception("Malformed JSON: Invalid start of coordinate list data"); }
      
      while (jParser.nextToken() != JsonToken.END_ARRAY)
        {
        dim2 = parseCoordinate(jParser, ordinates);
        if (dim < 0)
          { dim = dim2; }
          
        else if (dim != dim2)
          { throw new Exception("Expected coordinate of dimension "+dim+" but found one of dimension "+dim2); }
          
        count++;
        }
      }
    else
      { throw new Exception("The JsonParser is not ready"); }

    return (dim);
    }

  /**
   * Appends element info triplets (starting offset, element type, interpretation) and then the
   * ordinates for one geometry type, and returns the last digit of the SDO gtype. Offsets are
   * 1-based positions in the shared ordinates list, so a part that starts after 4 stored ordinates
   * gets offset 5.
   */
  private static int parseOrdinates(final JsonParser jParser, final String geomType, int dim, ArrayList<Integer> elemInfo, ArrayList<Double> ordinates) throws Exception
    {
    int gtype = -1;

    if ((jParser != null) && !jParser.isClosed() && jParser.hasCurrentToken())
      {
      if (jParser.getCurrentToken() != JsonToken.START_ARRAY)
        { throw new Exception("Malformed JSON: Invalid start of coordinate data"); }
        
      if (geomType.equals("Point"))
        {
        elemInfo.add(Integer.valueOf(1 + ordinates.size()));
        elemInfo.add(Integer.valueOf(1));
        elemInfo.add(Integer.valueOf(1));
        int dim2 = parseCoordinate(jParser, ordinates);
        if (dim2 != dim)
          { throw new Exception("Expected coordinate of dimension "+dim+" but found one of dimension "+dim2); }
        gtype = 1;
        }
        
      else if (geomType.equals("MultiPoint"))
        {
        int sizeOrdsBefore = ordinates.size();
        elemInfo.add(Integer.valueOf(1 + ordinates.size()));
        elemInfo.add(Integer.valueOf(1));
        parseCoordinateList(jParser, dim, ordinates);
        // For a point cluster the interpretation is its point count: three 2D points add 6
        // ordinates, giving 6/2 = 3.
        elemInfo.add(Integer.valueOf((ordinates.size()-sizeOrdsBefore)/dim));
        gtype = 5;
        }
        
      else if (geomType.equals("OrientedPoint"))
        {
        elemInfo.add(Integer.valueOf(1 + ordinates.size()));
        elemInfo.add(Integer.valueOf(1));
        elemInfo.add(Integer.valueOf(1));
        elemInfo.add(Integer.valueOf(1 + ordinates.size() + dim));
        elemInfo.add(Integer.valueOf(1)); // TODO how many angles by point?
        elemInfo.add(Integer.valueOf(0)); // TODO how to represent "no id" in Oracle
        parseCoordinate(jParser, ordinates);
        gtype = 1;
        }
        
      else if (geomType.equals("OrientedMultiPoint"))
        {
        while (jParser.nextToken() != JsonToken.END_ARRAY)
          {
          elemInfo.add(Integer.valueOf(1 + ordinates.size()));
          elemInfo.add(Integer.valueOf(1));
          elemInfo.add(Integer.valueOf(1));
          elemInfo.add(Integer.valueOf(1 + ordinates.size() + dim));
          elemInfo.add(Integer.valueOf(1)); // TODO how many angles by point?
          elemInfo.add(Integer.valueOf(0)); // TODO how to represent "no id" in Oracle
          parseCoordinateList(jParser, dim, ordinates);
          }
        gtype = 5;
        }
        
      else if (geomType.equals("LineString"))
        {
        elemInfo.add(Integer.valueOf(1 + ordinates.size()));
        elemInfo.add(Integer.valueOf(2));
        elemInfo.add(Integer.valueOf(1));
        parseCoordinateList(jParser, dim, ordinates);
        gtype = 2;
        }
        
      else if (geomType.equals("MultiLineString"))
        {
        // Each nextToken lands on one line's START_ARRAY, so every line gets its own line triplet.
        while (jParser.nextToken() != JsonToken.END_ARRAY)
          {
          elemInfo.add(Integer.valueOf(1 + ordinates.size()));
          elemInfo.add(Integer.valueOf(2));
          elemInfo.add(Integer.valueOf(1));
          parseCoordinateList(jParser, dim, ordinates);
          }
          
        gtype = 6;
        }
        
      else if (geomType.equals("Polygon"))
        {
        int ringNum = 0;
        while (jParser.nextToken() != JsonToken.END_ARRAY)
          {
          elemInfo.add(Integer.valueOf(1 + ordinates.size()));
          // The first ring is the exterior (1003), and every later ring is an interior (2003).
          elemInfo.add(Integer.valueOf(ringNum == 0 ? 1003 : 2003));
          elemInfo.add(Integer.valueOf(1));
          parseCoordinateList(jParser, dim, ordinates);
          ringNum++;
          }
          
        gtype = 3;
        }
        
      else if (geomType.equals("MultiPolygon"))
        {
        while (jParser.nextToken() != JsonToken.END_ARRAY)
          {
          // read a polygon
          int ringNum = 0;
          // Reads one polygon's rings. ringNum restarts for each polygon, so the first ring of
          // every polygon is marked exterior.
          while (jParser.nextToken() != JsonToken.END_ARRAY)
            {
            elemInfo.add(Integer.valueOf(1 + ordinates.size()));
            elemInfo.add(Integer.valueOf(ringNum == 0 ? 1003 : 2003));
            elemInfo.add(Integer.valueOf(1));
            parseCoordinateList(jParser, dim, ordinates);
            ringNum++;
            }
          }
          
        gtype = 7;
        }
        
      else if (geomType.equals("Circle"))
        {
        ArrayList<Double> values = new ArrayList<Double>();

        // The array is read as plain numbers, and the first three are taken as centre x, centre y
        // and radius.
        while (jParser.nextToken() != JsonToken.END_ARRAY)
          { values.add(Double.valueOf(jParser.getDoubleValue())); } // TODO: dim

        double x = values.get(0), y = values.get(1), r = values.get(2);
        
        // Stored as a circle through three points on it (interpretation 4): centre (10, 5) with r
        // 2 gives (10, 3), (12, 5) and (10, 7).
        elemInfo.add(Integer.valueOf(1 + ordinates.size()));
        elemInfo.add(Integer.valueOf(1003));
        elemInfo.add(Integer.valueOf(4));
        ordinates.add(Double.valueOf(x));
        ordinates.add(Double.valueOf(y-r));
        ordinates.add(Double.valueOf(x+r));
        ordinates.add(Double.valueOf(y));
        ordinates.add(Double.valueOf(x));
        ordinates.add(Double.valueOf(y+r));
        gtype = 3;
        }
        
      else if (geomType.equals("Rectangle"))
        {
        // Interpretation 3 stores a rectangle by two corner points, so exactly two positions must
        // be read.
        int sizeOrdsBefore = ordinates.size();
        elemInfo.add(Integer.valueOf(1 + sizeOrdsBefore));
        elemInfo.add(Integer.valueOf(1003));
        elemInfo.add(Integer.valueOf(3));
        parseCoordinateList(jParser, dim, ordinates);
        if (((ordinates.size()-sizeOrdsBefore) / dim) != 2)
          { throw new Exception("Rectangle type should have two coordinates"); }
          
        gtype = 3;
        }
        
      else
        { throw new Exception("Not of an expected type"); }
      }
    else
      { throw new Exception("The JsonParser is not ready"); }

    return (gtype);
    }

  /**
   * Reads one geometry object member by member and returns its full SDO gtype. Members other than
   * type, dim, coordinates and geometries are skipped together with their contents. Because
   * members are handled in order, dim defaults to 2 and only affects coordinates that come after
   * it.
   */
  private static int parseJSONGeometry(JsonParser jParser, ArrayList<Integer> elemInfo, ArrayList<Double> ordinates) throws Exception
    {
    String fn, geomType = null;
    int g2Type, gType = -1, dim = 2;
    boolean foundCoord = false;

    if ((jParser != null) && !jParser.isClosed() && jParser.hasCurrentToken())
      {
      if (jParser.getCurrentToken() != JsonToken.START_OBJECT)
        { throw new Exception("Malformed JSON: Invalid start of geometry data"); }

      while (jParser.nextToken() != JsonToken.END_OBJECT) 
        {
        fn = jParser.getCurrentName();
        // Moves from the field name onto its value, which the branches below read.
        jParser.nextToken();
        
        if ("type".equalsIgnoreCase(fn))
          { geomType = jParser.getText(); }
          
        else if ("dim".equalsIgnoreCase(fn))
          { dim = jParser.getIntValue(); }
        
        else if ("coordinates".equalsIgnoreCase(fn))
          {
          if (geomType == null)
            { throw new Exception("Wrong order: Define 'type' before 'coordinates'"); }
            
          g2Type = parseOrdinates(jParser, geomType, dim, elemInfo, ordinates);
          // The gtype is dim thousands plus the type code, so a 3D Polygon gives 3003.
          gType = dim*1000 + g2Type;
          foundCoord = true;
          }
        
        else if ("geometries".equalsIgnoreCase(fn))
          {
          // Each nested geometry is parsed recursively into the same lists. The collection's
          // dimension digit comes from the last member, so a last member of 3002 gives 3004, and
          // an empty list gives 2004.
          g2Type = 2000;
          while (jParser.nextToken() != JsonToken.END_ARRAY)
            { g2Type = parseJSONGeometry(jParser, elemInfo, ordinates); }

          gType = (g2Type / 1000) * 1000 + 4;
          foundCoord = true;
          }
        else
          { jParser.skipChildren(); }
        }

      // A geometry that has neither coordinates nor geometries is rejected.
      if (!foundCoord)
        { throw new Exception("Invalid geometry, missing coordinates"); }
      }
    else
      { throw new Exception("The JsonParser is not ready"); }

    return (gType);
    }

  /**
   * Positions the new parser on the root START_OBJECT, which parseJSONGeometry requires as its
   * current token.
   */
  private static JsonParser initParser(final String json) throws Exception
    {
    JsonFactory jFactory = new JsonFactory();
    JsonParser jParser = jFactory.createJsonParser(json);

    if (jParser.nextToken() != JsonToken.START_OBJECT)
      { throw new Exception("Malformed JSON: Invalid start of data"); }

    return (jParser);
    }

  public static JGeometry GeoJson2JGeometry(final String json, final int srid) throws Exception
    {
    return (GeoJson2JGeometry(initParser(json), srid));
    }

  /**
   * The parser must already sit on the geometry's START_OBJECT.
   */
  public static JGeometry GeoJson2JGeometry(JsonParser jParser, final int srid) throws Exception
    {
    ArrayList<Integer> elemInfo = new ArrayList<Integer>();
    ArrayList<Double> ordinates = new ArrayList<Double>();
    int elements, sdogtype = parseJSONGeometry(jParser, elemInfo, ordinates);
    boolean elemBigger = true;
    int[] elemInfoA;
    double[] ordinatesA;

    elemInfoA = new int[elemInfo.size()];
    ordinatesA = new double[ordinates.size()];
    elements = elemInfo.size();

    // Both lists are copied into arrays in two steps: first both up to the shorter length, then
    // the rest of the longer one. Every entry of both lists ends up copied; equal sizes leave the
    // second step empty.
    if (ordinates.size() < elements)
      {
      elements = ordinates.size();
      elemBigger = false;
      }

    for (int i = 0; i < elements; i++)
      {
      elemInfoA[i] = elemInfo.get(i).intValue();
      ordinatesA[i] = ordinates.get(i).doubleValue();
      }

    if (elemBigger == true)
      {
      for (int i = elemInfo.size(); i < ordinates.size(); i++)
        { ordinatesA[i] = ordinates.get(i).doubleValue(); }
      }
    else
      {
      for (int i = ordinates.size(); i < elemInfo.size(); i++)
        { elemInfoA[i] = elemInfo.get(i).intValue(); }
      }

    return (new JGeometry(sdogtype, srid, elemInfoA, ordinatesA));
    }

  }
