/*
 * Converts geometries between JGeometry and a JSON text through an in-memory object model of
 * points, lines, curves, polygons, surfaces and solids. Going to JSON, JGeometryParser walks the
 * JGeometry and calls back into an anonymous GeomParser. Its in-progress lists turn begin, element
 * and end call sequences into model objects, collected in one list that
 * GeometryDeserializer.formGeometry wraps before Jackson writes it. Going back, Jackson reads the
 * model, and toJGeometry recurses through it, building each child's elemInfo and ordinate arrays
 * and splicing them into the parent's with shifted ordinate offsets. In the JSON direction all
 * objects built share one RsidRef.
 */
package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.geometry.Pair;

public class SdoGeomJSON {

    private static final boolean DEBUG = false;

	/**
	 * Throws IllegalArgumentException from the parser callbacks when a ring is not closed, rings
	 * are out of order, or a compound curve, polygon or solid is left unfinished, and IOException
	 * when Jackson fails to write.
	 */
	public static String toSdoGeomJson(JGeometry jGeometry, Rsid rsid, ObjectMapper objectMapper) throws IOException {
		// First take the JGeometry into our in-memory representation
		// Initialize the rsid

		// the rsid may be replaced later by one carrying the srid, so the geometries share a reference to it
		RsidRef rsidRef = new RsidRef(rsid, null);
		// the coordinate dimension is always known up front
		rsidRef.setCoordinateDimension(jGeometry.getDimensions());

		// The LRM dimension is zero when the geometry carries no measure; otherwise it also counts
		// the measure, so a value of 3 gives a spatial dimension of 2. With zero, the spatial
		// dimension is left as RsidRef holds it.
		int spatialDim = jGeometry.getLRMDimension();
		if (spatialDim != 0) // lrm dimension includes measure dimension
			rsidRef.setSpatialDimension(spatialDim - 1);

		// and if the Geometry nominates an srid, obtain an Rsid with that srid
		// this is done after coordinateDimension and spatialDimension are set
		if (jGeometry.getSRID() != 0)
			rsidRef.setRsid(new Rsid(new Rsid.Parameter().srid(jGeometry.getSRID()).spatialDimension(rsidRef.spatialDimension()).coordinateDimension(rsidRef.coordinateDimension())));

		// collects the top-level geometries produced by the parser
		final ArrayList<Geometry> geometries = new ArrayList<>();

		// The fields below hold the element being assembled between its begin and end calls. A
		// polygon's rings only reach geometries at polygonEnd, and segments only become a curve
		// when ringFromSegments or lineFromSegments is called.
		JGeometryParser.parseGeometry(jGeometry, new JGeometryParser.GeomParser() {

			// Rings of the polygon being built, exterior first; set by polygonBegin and reset to
			// null by polygonEnd.
			ArrayList<Curve> polygonInProgress = null;

			// The orientation is optional; optimized is passed through unchanged and may be null,
			// which toJGeometry treats as not explicitly unoptimized.
			@Override public void point(double[] ords, double[] orientationOrds, Boolean optimized) {
				final Directposition orientation;
				if (orientationOrds == null)
					orientation = null;
				else
					orientation = new Directposition(orientationOrds);
				final Directposition directposition = new Directposition(ords);
				geometries.add(new PointImpl(directposition, orientation, rsidRef, optimized));
			}

			// Top-level multipoint; begin, ordInterval and size are handed to DirectpositionArray
			// as received to pick the positions out of ords.
			@Override public void multipoint(double[] ords, int begin, int ordInterval, int size) {
				geometries.add(new MultipointImpl(new DirectpositionArray(ords, begin, ordInterval, size), rsidRef));
			}

			// A full circle given by three points, added as a standalone geometry.
			@Override public void circle(double[] p1, double[] p2, double[] p3) {
				geometries.add(new CircleImpl(new DirectpositionArray(p1, p2, p3), rsidRef));
			}

			// Same circle form, but as a polygon boundary; it is appended directly and skips the
			// closure and exterior-first checks that ring(Curve, boolean) applies.
			@Override public void circleRing(double[] p1, double[] p2, double[] p3) {
				polygonInProgress.add(new CircleImpl(new DirectpositionArray(p1, p2, p3), rsidRef));
			}

			@Override public void polygonBegin() {
				polygonInProgress = new ArrayList<Curve>();
			}

			// Wraps the ordinate slice as a non-optimized Line and sends it through the ring
			// checks below.
			@Override public void ring(CurveInterpolation interpolation, double[] ords, int begin, int ordInterval, int size, boolean isInterior) {
				ring(new Line(interpolation, new DirectpositionArray(ords, begin, ordInterval, size), rsidRef, /*opt*/false), isInterior);
			}

			private void ring(Curve ring, boolean isInterior) {
				// The polygon order rule: the first ring must be exterior and every later one
				// interior. Exterior, interior, interior is accepted; an interior ring first
				// throws, and so does a second exterior ring.
				if (!ring.isClosed()) throw new IllegalArgumentException("Polygon boundary ring not closed");
				if (polygonInProgress.size() == 0 && isInterior)
					throw new IllegalArgumentException("Interior ring found before any exterior ring, malformed polygon");
				else if (polygonInProgress.size() > 0 && !isInterior)
					throw new IllegalArgumentException("Exterior ring only allowed as first ring of polygon");
				else
					polygonInProgress.add(ring);
			}

			// The ring list is copied to an array and the field cleared, so finish sees no polygon
			// pending.
			@Override public void polygonEnd() {
				geometries.add(new PolygonImpl(polygonInProgress.toArray(new Curve[0]), rsidRef));
				polygonInProgress = null;
			}

			// Here size is the number of ordinates per corner: with begin 0, size 2 and ords {1,
			// 2, 5, 6}, ll becomes (1, 2) and ur (5, 6). The rectangle then passes the same ring
			// checks as any other boundary.
			@Override public void optimizedRectangle(double[] ords, int begin, int ordInterval, int size, boolean isInterior) {
				// the lower-left ordinates come first, followed by the upper-right ordinates
				 final double[] ll = new double[size], ur = new double[size];
				 for (int i = 0; i < size; i++) {
					 ll[i] = ords[begin + i];
					 ur[i] = ords[begin + i + size];
				 }
				 ring(new RectangleImpl(new DirectpositionArray(ll, ur), rsidRef), isInterior);
			}

			// Top-level line string; the interpolation, such as linear or circular, is kept on the
			// Line.
			@Override public void line(CurveInterpolation interpolation, double[] ords, int begin, int ordInterval, int size) {
				geometries.add(new Line(interpolation, new DirectpositionArray(ords, begin, ordInterval, size), rsidRef, /*opt*/false));
			}

			// A standalone NURBS curve, built by nurbscurve from the same buffer layout used for
			// compound-curve segments.
			@Override public void nurbLine(int degree, int npebuff, int nknotbuff, double[] ppebuff, int ppe, int ppn, int dim) {
				geometries.add(nurbscurve(degree, npebuff, nknotbuff, ppebuff, ppe, ppn, dim));
			}

			// Segments of the compound curve being built. addSegment and addNurbSegment append to
			// it, and ringFromSegments or lineFromSegments turns the list into one CurveImpl and
			// clears it for reuse. It is never null.
			ArrayList<Segment> curveInProgress = new ArrayList<Segment>();
			@Override public void addSegment(CurveInterpolation interpolation, double[] ords, int begin, int ordInterval, int size) {
				curveInProgress.add(new Line(interpolation, new DirectpositionArray(ords, begin, ordInterval, size), rsidRef, /*opt*/false));
			}

			@Override public void addNurbSegment(int degree, int npebuff, int nknotbuff, double[] ppebuff, int ppe, int ppn, int dim) {
				curveInProgress.add(nurbscurve(degree, npebuff, nknotbuff, ppebuff, ppe, ppn, dim));
			}

			// Reads ppebuff as npebuff control points starting at ppe, each made of dim
			// coordinates followed by its weight, and nknotbuff knot values starting at ppn.
			private Nurbscurve nurbscurve(int degree, int npebuff, int nknotbuff, double[] ppebuff, int ppe, int ppn, int dim) {
				final Controlpoint[] controlpoints = new Controlpoint[npebuff];
				for (int i = 0; i < npebuff; i++) {
					// Java evaluates arguments left to right, so the position reads dim values
					// from the old ppe, then ppe += dim lands on the weight; the ppe++ below steps
					// past it. With dim 2 and ppe 2, the point uses indices 2 and 3, the weight is
					// index 4 and the next point starts at 5.
					controlpoints[i] = new ControlpointImpl(new NurbspointImpl(new Directposition(ppebuff, ppe, dim), ppebuff[ppe += dim]));
					ppe++;
				}
				final ArrayList<Knot> knotList = new ArrayList<Knot>(nknotbuff);
				// JGeometry repeats knots in the ppebuff, we have to compute their multiplicities
				{
					// Runs of equal adjacent knots become one knot with a multiplicity. For {0, 0,
					// 0, 1, 1, 1}, i = 0 gives j = 2, so knot 0 with multiplicity 3; i is set to
					// 2, the loop moves it to 3, and that yields knot 1 with multiplicity 3. Equal
					// values that are not adjacent stay separate knots.
					for (int i = 0; i < nknotbuff; i++) {
						int j = i;
						while (j + 1 < nknotbuff && ppebuff[ppn + i] == ppebuff[ppn + j + 1])
							j++;
						knotList.add(new KnotImpl(ppebuff[ppn + i], j - i + 1));
						i = j;
					}
				}
				return new NurbscurveImpl(degree, controlpoints, knotList.toArray(new Knot[0]), rsidRef);
			}

			// An empty segment list means no segments were parsed for the compound ring, so it
			// throws rather than building an empty curve. Otherwise the joined curve goes through
			// the ring checks.
			@Override public void ringFromSegments(boolean isInterior) {
				if (curveInProgress.size() == 0)
					throw new IllegalArgumentException("Malformed polygon: Unable to parse compound curve");
				ring(new CurveImpl(curveInProgress.toArray(new Segment[0]), rsidRef), isInterior);
				curveInProgress.clear();
			}

			// Same as ringFromSegments, but the curve becomes a top-level geometry.
			@Override public void lineFromSegments() {
				if (curveInProgress.size() == 0)
					throw new IllegalArgumentException("Malformed curve: Unable to parse compound curve");
				geometries.add(new CurveImpl(curveInProgress.toArray(new Segment[0]), rsidRef));
				curveInProgress.clear();
			}

			// Rejects callback sequences that left a structure open: unconsumed compound-curve
			// segments, unfinished solid boundaries or surface polygons, or a polygon with rings
			// but no polygonEnd.
			@Override
			public void finish() {
				if (curveInProgress.size() > 0)
					throw new IllegalArgumentException("Malformed compound curve - can't determine whether ring or curve");
				if (solidBoundaries != null && solidBoundaries.size() > 0)
					throw new IllegalArgumentException("Malformed solid, leftover boundaries from parsing");
				if (surfacePolygons != null && surfacePolygons.size() > 0)
					throw new IllegalArgumentException("Malformed solid, leftover surfaces from parsing");
				if (polygonInProgress != null && polygonInProgress.size() > 0)
					throw new IllegalArgumentException("Unable to parse geometry: Polygon not properly ended");
			}

			// Non-null only between multisolidBegin and multisolidEnd; solidEnd checks it to
			// decide whether a finished solid is nested or top-level.
			ArrayList<Solid> solidsOfMultisolid = null;

			@Override public void multisolidBegin() {
				solidsOfMultisolid = new ArrayList<Solid>();
			}

			// Boundaries of the open solid. surfaceEnd uses this being non-null to attach the
			// surface to the solid rather than to geometries.
			ArrayList<Surface> solidBoundaries = null;
			ArrayList<Polygon> surfacePolygons = null;

			@Override public void solidBegin() {
				solidBoundaries = new ArrayList<Surface>();
			}

			// Rings of the open surface polygon; surfaceRing and surfaceRingRectangle append in
			// the given order without the closure and exterior-first checks of ring(Curve,
			// boolean).
			ArrayList<Curve> surfacePolygonRings = null;

			@Override public void surfacePolygonBegin() {
				surfacePolygonRings = new ArrayList<Curve>();
			}

			@Override public void surfaceRing(CurveInterpolation interpolation, double[] ords, int begin, int ordInterval, int size, boolean isInterior) {
				surfacePolygonRings.add(new Line(interpolation, new DirectpositionArray(ords, begin, ordInterval, size), rsidRef, /*opt*/false));
			}

			// Unlike optimizedRectangle, the ordinate slice is handed to DirectpositionArray as it
			// stands rather than split into lower-left and upper-right arrays.
			@Override public void surfaceRingRectangle(double[] ords, int begin, int ordInterval, int size, boolean isInterior) {
				surfacePolygonRings.add(new RectangleImpl(new DirectpositionArray(ords, begin, ordInterval, size), rsidRef));
			}

			// The rings become one polygon of the open surface. The call order is surfaceBegin,
			// which creates surfacePolygons, then surfacePolygonBegin, the rings, and this.
			@Override public void surfacePolygonEnd() {
				surfacePolygons.add(new PolygonImpl(surfacePolygonRings.toArray(new Curve[0]), rsidRef));
				surfacePolygonRings = null;
			}

			@Override public void surfaceBegin() {
				surfacePolygons = new ArrayList<Polygon>();
			}

			// The surface joins the open solid when there is one and is otherwise a standalone
			// geometry; either way surfacePolygons is cleared.
			@Override public void surfaceEnd() {
				final SurfaceImpl surface = new SurfaceImpl(surfacePolygons, rsidRef);
				if (solidBoundaries != null)
					solidBoundaries.add(surface);
				else
					geometries.add(surface);
				surfacePolygons = null;
			}

			// A box stands for a whole boundary, so it is refused once the current surface already
			// has polygons. It goes straight into solidBoundaries, so a solid must be open.
			@Override public void surfaceAxisorientedbox(double[] ords, int begin, int ordInterval, int size) {
				if (surfacePolygons != null && surfacePolygons.size() > 0)
					throw new IllegalArgumentException("axisorientedbox must be alone in a surface");
				solidBoundaries.add(new AxisorientedboxImpl(new DirectpositionArray(ords, begin, ordInterval, size), rsidRef));
			}

			// A finished solid goes into the open multisolid if there is one, else becomes
			// top-level; clearing solidBoundaries makes later surfaces top-level again.
			@Override public void solidEnd() {
				final SolidImpl solid = new SolidImpl(solidBoundaries, rsidRef);
				if (solidsOfMultisolid == null)
					geometries.add(solid);
				else solidsOfMultisolid.add(solid);
				solidBoundaries = null;
			}

			@Override public void multisolidEnd() {
				geometries.add(new MultisolidImpl(solidsOfMultisolid, rsidRef));
				solidsOfMultisolid = null;
			}
		}); // parseGeometry

		// wrap the collected geometries as a single Geometry
		Geometry geometry = GeometryDeserializer.formGeometry(geometries, rsidRef);
		((GeomObject) geometry).getRsidRef().setRsid(); // resolve the final rsid from the shared reference
		// Output formatting, such as indentation, comes from the supplied mapper.
		return objectMapper.writeValueAsString(geometry);
	}

	/**
	 * Convenience overload: registers CoordTree.CoordinatesSerializer for CoordTree and its two
	 * nested types, turns on indented output, and rethrows any IOException unchecked as a
	 * RuntimeException.
	 */
	public static String toSdoGeomJson(JGeometry jGeometry, Rsid rsid) {
		final ObjectMapper objectMapper = new ObjectMapper();

		SimpleModule module = new SimpleModule();
		module.addSerializer(CoordTree.class, new CoordTree.CoordinatesSerializer());
		module.addSerializer(CoordTree.CoordTreeInternal.class, new CoordTree.CoordinatesSerializer());
		module.addSerializer(CoordTree.CoordTreeArray.class, new CoordTree.CoordinatesSerializer());
		objectMapper.registerModule(module);

		objectMapper.configure(SerializationFeature.INDENT_OUTPUT, true);

		try {
			return toSdoGeomJson(jGeometry, rsid, objectMapper);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	/**
	 * Configures a mapper the same way as toSdoGeomJson(JGeometry, Rsid). JsonProcessingException
	 * extends IOException in Jackson, so parse failures also arrive wrapped in a RuntimeException.
	 */
	public static JGeometry toJGeometry(String jsonContent) throws JsonProcessingException {
		final ObjectMapper objectMapper = new ObjectMapper();

		SimpleModule module = new SimpleModule();
		module.addSerializer(CoordTree.class, new CoordTree.CoordinatesSerializer());
		module.addSerializer(CoordTree.CoordTreeInternal.class, new CoordTree.CoordinatesSerializer());
		module.addSerializer(CoordTree.CoordTreeArray.class, new CoordTree.CoordinatesSerializer());
		objectMapper.registerModule(module);

		objectMapper.configure(SerializationFeature.INDENT_OUTPUT, true);

		try {
			return toJGeometry(jsonContent, objectMapper);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	/**
	 * @param jsonContent the content of the SDO_GEOMETRY in JSON Format
	 */
	public static JGeometry toJGeometry(String jsonContent, ObjectMapper objectMapper) throws IOException, JsonProcessingException {
		// Every Geometry read here must be a GeomObject, since the shared RsidRef is reached
		// through that cast; any other type makes the cast throw ClassCastException.
		Geometry geometry = objectMapper.readValue(jsonContent, Geometry.class);
		((GeomObject) geometry).getRsidRef().setRsid(); // resolve the final rsid from the shared reference
		return toJGeometry(geometry);
	}

	/**
	 * Builds the gtype as dim * 1000 + lrsDim + a type digit. When the spatial dimension differs
	 * from the coordinate dimension, the measure is placed right after the spatial ordinates: dim
	 * 3 with spatial dimension 2 gives lrsDim 300, so a line gets gtype 3302. A null srid is
	 * written as 0.
	 */
	public static JGeometry toJGeometry(Geometry geom) {
		final int dim = geom.coordinateDimension();
		final int lrsDim = geom.spatialDimension() != dim ? 100 * (geom.spatialDimension() + 1) : 0;
		final Integer srid = geom.getRsid() == null ? null : geom.getRsid().srid();

		switch (geom.getType()) {
			case EMPTY: {
				// An empty geometry becomes a collection gtype (digit 4) with no elements; with
				// dim 2 that is 2004.
				return new JGeometry(dim * 1000 + lrsDim + 4, srid == null ? 0 : srid, new int[]{}, new double[]{});
			}
			case POINT: {
				final Point point = (Point) geom;
				final Directposition pnt = point.directposition();
				// points are not optimized if they have an orientation, so they are correctly handled by the "anything but optimized" case
				final Directposition orientation = point.orientation();
				// && binds tighter than ||, so the elemInfo form is chosen when the point is
				// explicitly not optimized, has an orientation, carries a measure or has more than
				// three coordinates. A null optimized flag with none of the others falls through
				// to the compact point form.
				if (point.isOptimized() != null && !point.isOptimized() || orientation != null || lrsDim != 0 || dim > 3) { // not optimized: encode with elemInfo and ordinates
					final double[] ords;
					final int[] elemInfo;
					if (orientation == null) {
						elemInfo = new int[] { 1, 1, 1 };
						ords = asOrdinates(pnt);
					} else { // point and orientation, each with its own elemInfo triplet
						// The orientation follows the point in the ordinates. With dim 2 the
						// triplets are {1,1,1} and {3,1,0}, and ords holds x and y, then the two
						// orientation values.
						elemInfo = new int[] { 1, 1, 1, 1 + dim, 1, 0 };
						ords = asOrdinates(pnt, orientation);
					}
					return new JGeometry(dim * 1000 + lrsDim + 1, srid == null ? 0 : srid, elemInfo, ords);
				} else {
					final double[] ords = pnt.ords();
					// Reaching here means dim is at most 3; a 2D point uses the two-ordinate
					// constructor, otherwise the first three ordinates are used. The COLLECTION
					// case treats a null elemInfo as this compact form and reconverts such points.
					if (dim == 2) {
						return new JGeometry(ords[0], ords[1], srid == null ? 0 : srid);
					} else { // if (dim == 3)
						return new JGeometry(ords[0], ords[1], ords[2], srid == null ? 0 : srid);
					}
				}
			}
			// One triplet covers every point: etype 1 with the point count as interpretation, so
			// three points give {1,1,3} and type digit 5.
			case MULTIPOINT: {
				DirectpositionArray dpa = ((Multipoint) geom).datapoints();
				final int[] elemInfo = { 1, 1, dpa.size() };
				double[] ords = asOrdinates(dpa);
				return new JGeometry(dim * 1000 + lrsDim + 5, srid == null ? 0 : srid, elemInfo, ords);
			}
			case LINE: {
				final Segment segment = (Segment) geom;
				final int interpretation = segment.interpolation() == CurveInterpolation.CIRCULAR ? 2 : 1;
				final boolean compactDescription = segment.hasCompactDescription();
				final int[] elemInfo;
				final double[] ords;
				// Compact rectangles and circles get interpretations 3 and 4 under etype 2. When
				// the line is a polygon boundary, the POLYGON case keeps that interpretation and
				// replaces the etype with 1003 or 2003. A 2D rectangle from (1, 2) to (5, 6) is
				// stored as {1, 2, 5, 6}.
				if (compactDescription && segment instanceof Rectangle) {
					final Rectangle rect = ((Rectangle) segment);
					elemInfo = new int[] { 1, 2, 3 };
					// double[] is laid out as: lower-left ordinates, then upper-right ordinates
					final double[] ll = rect.ll().ords(), ur = rect.ur().ords();
					assert ll.length == ur.length;
					ords = new double[2 * ll.length];
					for (int i = 0; i < ll.length; i++) {
						ords[i] = ll[i];
						ords[i+ll.length] = ur[i];
					}
				} else if (compactDescription && segment instanceof Circle) {
					elemInfo = new int[] { 1, 2, 4 };
					// The three defining points are written in order, dim ordinates each.
					ords = asOrdinates(segment.datapoint(0), segment.datapoint(1), segment.datapoint(2));
				} else { // not compact for linestring etc., nor compact but line or arc
					elemInfo = new int[] { 1, 2, interpretation };
					ords = asOrdinates(segment.datapoints());
				}
				return new JGeometry(dim * 1000 + lrsDim + 2, srid == null ? 0 : srid, elemInfo, ords);
			}
			// A single segment needs one triplet; more segments need a leading compound header {1,
			// 4, n} plus one triplet each. Offsets are 1-based, and a shared joining point is
			// stored once. Two linear 2D segments of 3 and 2 points give {1,4,2, 1,2,1, 5,2,1} and
			// 8 ordinates, since the first segment contributes only its first two points.
			case CURVE: {
				final List<Segment> segments = ((Curve) geom).segments();
				// consecutive segments share their end and start point, which is stored only once in the ordinates
				final int[] elemInfo;
				int posInEi = 0;
				if (segments.size() == 1) {
					elemInfo = new int[3 * segments.size()];
				} else { // if curve does not just have a single line or arc
					elemInfo = new int[3 * (segments.size() + 1)];
					elemInfo[posInEi++] = 1;
					elemInfo[posInEi++] = 4;
					elemInfo[posInEi++] = segments.size();
				}
				// ordinateOffset is the 1-based start of the next segment, so after the loop it is
				// one past the total length.
				int ordinateOffset = 1;
				boolean prevSegmentNurbs = false;
				for (int i = 0; i < segments.size(); i++) {
					final Segment segment = segments.get(i);
					final boolean moreSegments = (i + 1 != segments.size());
					// the last point of a segment followed by another one is not stored, the next segment starts with it
					int sliceEnd = moreSegments ? 1 : 0;
					// NURBS segments embed their whole spline ordinate block (degree, counts,
					// weighted points, knots) rather than plain positions, and never drop a shared
					// point.
					if (segment.interpolation() == CurveInterpolation.NURBS) {
						final Nurbscurve nurb = (Nurbscurve) segment;
						// The spline is converted here only to learn its ordinate count; the
						// second loop converts it again to copy the values.
						final JGeometry jgeomFromNurb = toJGeometry(nurb);
						if (i != 0 && !prevSegmentNurbs)
							ordinateOffset += dim; // room for the repeated joining coordinate
						elemInfo[posInEi++] = ordinateOffset;
						elemInfo[posInEi++] = 2; // EI type linestring
						elemInfo[posInEi++] = 3; // EI interpretation 3: nurb curve
						ordinateOffset += jgeomFromNurb.getOrdinatesArray().length;
						prevSegmentNurbs = true;
					} else {
						final int interpretation = segment.interpolation() == CurveInterpolation.CIRCULAR ? 2 : 1;
						elemInfo[posInEi++] = ordinateOffset;
						elemInfo[posInEi++] = 2; // EI type linestring
						elemInfo[posInEi++] = interpretation;
						ordinateOffset += (segment.numDatapoints() - sliceEnd) * dim;
						prevSegmentNurbs = false;
					}
				}
				final double[] ords = new double[ordinateOffset - 1];
				int pos = 0;
				prevSegmentNurbs = false;
				for(int i = 0; i < segments.size(); i++) {
					final Segment segment = segments.get(i);
					final boolean moreSegments = (i + 1 != segments.size());
					if (segment.interpolation() == CurveInterpolation.NURBS) {
						final Nurbscurve nurb = (Nurbscurve) segment;
						final JGeometry jgeomFromNurb = toJGeometry(nurb);
						final double[] ordsFromNurb = jgeomFromNurb.getOrdinatesArray();
						// ordsFromNurb starts with the degree and the control point count, so
						// index 2 onward holds the first control point's coordinates, which fill
						// the slot reserved in the first loop.
						if (i != 0 && !prevSegmentNurbs) {
							// repeat the first control point as the joining coordinate
							for (int k = 0; k < dim; k++)
								ords[pos++] = ordsFromNurb[k + 2];
						}
						for (int k = 0; k < ordsFromNurb.length; k++)
							ords[pos++] = ordsFromNurb[k];
						prevSegmentNurbs = true;
					} else {
						// A non-NURBS segment followed by another segment leaves out its last
						// point; asOrdinates returns the next write position.
						pos = asOrdinates(ords, pos, segment.datapoints(), moreSegments);
						prevSegmentNurbs = false;
					}
				}
				// Checked only when assertions are enabled; both loops must apply the same slicing
				// and joining rules for the sizes to match.
				assert pos == ords.length;
				return new JGeometry(dim * 1000 + lrsDim + 2, srid == null ? 0 : srid, elemInfo, ords);
			}
			// Ordinates follow the spline layout: degree, control point count, each control
			// point's dim coordinates then its weight, knot count, and every knot repeated by its
			// multiplicity. With degree 2 and three 2D control points, the knot count is 6 and the
			// array length is 2 + 9 + 1 + 6 = 18.
			case SPLINECURVE: {
				final Nurbscurve curve = (Nurbscurve) geom;
				final int[] elemInfo = { 1, 2, 3 };
				int pos = 0;
				final int nknotbuff = curve.numControlpoints() + curve.degree() + 1;
				final double[] ords = new double[2 + curve.numControlpoints() * (dim + 1) + 1 + nknotbuff]; // degree, number of controlpoints, weighted controlpoints, number of knots, knots
				ords[pos++] = curve.degree();
				ords[pos++] = curve.numControlpoints();
				for (int cp = 0; cp < curve.numControlpoints(); cp++) {
					Controlpoint controlpoint = curve.controlpoint(cp);
					double[] controlpointOrds = controlpoint.weightedpoint().ords();
					for (int coord = 0; coord < dim; coord++)
						ords[pos++] = controlpointOrds[coord];
					ords[pos++] = controlpoint.weight();
				}
				ords[pos++] = nknotbuff;
				for (int kn = 0; kn < curve.numKnots(); kn++) {
					final Knot knot = curve.knot(kn);
					for (int m = 0; m < knot.multiplicity(); m++)
						ords[pos++] = knot.value();
				}
				// Multiplicities summing to less than degree + control points + 1 leave pos short
				// and throw here. A larger sum overruns the array and throws
				// ArrayIndexOutOfBoundsException first.
				if (pos != ords.length)
					throw new IllegalArgumentException("Malformed spline (do knots = degree + controlpoints + 1 ?)");
				return new JGeometry(dim * 1000 + lrsDim + 2, srid == null ? 0 : srid, elemInfo, ords);
			}
			// Each boundary is first converted as a line or curve to learn its sizes. Its
			// ordinates are then appended, and its elemInfo offsets are shifted by the number of
			// ordinates already written.
			case POLYGON: {
				final Polygon polygon = (Polygon) geom;
				final JGeometry[] jGeometries = new JGeometry[polygon.boundaryCount()];
				int totalElemSize = 0;
				int totalOrdinateSize = 0;
				for (int i = 0; i < polygon.boundaryCount(); i++) {
					final JGeometry ringsJGeom = toJGeometry(polygon.boundary(i));
					jGeometries[i] = ringsJGeom;
					totalOrdinateSize += ringsJGeom.getOrdinatesArray().length;
					totalElemSize += ringsJGeom.getElemInfo().length;
				}
				double[] ords = new double[totalOrdinateSize];
				int[] elemInfo = new int[totalElemSize];
				int posElemInfo = 0;
				int posOrds = 0;
				for (int i = 0; i < polygon.boundaryCount(); i++) {
					final JGeometry ringsJGeom = jGeometries[i];
					final int[] ringEI = ringsJGeom.getElemInfo();
					final double[] ringOrds = ringsJGeom.getOrdinatesArray();
					final int ordinateOffset = posOrds;
					for (int p = 0; p < ringOrds.length; p++)
						ords[posOrds++] = ringOrds[p];
					// A single triplet is a simple ring: the first boundary becomes exterior 1003
					// and later ones interior 2003. The interpretation is kept, so line, arc,
					// rectangle and circle rings keep 1, 2, 3 or 4. If the exterior has 10
					// ordinates, the next ring's offset becomes 1 + 10 = 11.
					if (ringEI.length == 3) {
						elemInfo[posElemInfo++] = ringEI[0] + ordinateOffset;
						elemInfo[posElemInfo++] = (i == 0) ? 1003 : 2003; // exterior, interior polygon, straight segments
						elemInfo[posElemInfo++] = ringEI[2];
					} else { // if (ringEI.length > 3)
						// Longer elemInfo comes from the CURVE case. Its {1, 4, n} header is
						// replaced by a 1005 or 2005 header at the shifted offset, with the
						// segment count recomputed from the remaining triplets, which are copied
						// with shifted offsets.
						final int sectionOffset = 3; // compound: outer EI has another triplet
						elemInfo[posElemInfo++] = ringEI[0] + ordinateOffset;
						elemInfo[posElemInfo++] = (i == 0) ? 1005 : 2005; // exterior, interior polygon, compound segments
						// size of triplets
						final int tripletCount = (ringEI.length - sectionOffset) / 3;
						elemInfo[posElemInfo++] = tripletCount;
						for (int p = sectionOffset; p < ringEI.length; p += 3) {
							elemInfo[posElemInfo++] = ringEI[p] + ordinateOffset;
							elemInfo[posElemInfo++] = ringEI[p + 1];
							elemInfo[posElemInfo++] = ringEI[p + 2];
						}
					}
				}
				// Both cursors must end exactly at the precomputed sizes; otherwise the exception
				// reports where the copy stopped.
				if (posElemInfo == elemInfo.length && posOrds == ords.length)
					return new JGeometry(1000 * dim + lrsDim + 3, srid == null ? 0 : srid, elemInfo, ords);
				throw new IllegalStateException("Failed to fill elemInfo, ords arrays: " + posElemInfo + "/" + elemInfo.length
						+ " : " + posOrds + "/" + ords.length);
			}
			// Subgeometries are converted recursively and concatenated, with each triplet's first
			// value shifted by the ordinates written before it. The type digit depends on how many
			// members share each topological dimension.
			case COLLECTION: {
				final Collection collection = (Collection) geom;
				final int[][] subGeomElemInfos = new int[collection.geometryCount()][];
				final double[][] subGeomOrds = new double[collection.geometryCount()][];
				int[] dimensions = new int[4];
				int totalElemSize = 0, totalOrdinateSize = 0;
				for (int i = 0; i < collection.geometryCount(); i++) {
					final Geometry subGeom = collection.getGeometry(i);
					// topologicalDimension must be 0 to 3 to index this array.
					dimensions[subGeom.topologicalDimension()]++;
					JGeometry subGeomJGeom = toJGeometry(subGeom);
					// A compact point from the POINT case has no elemInfo, so it is converted
					// again as explicitly not optimized, giving the elemInfo form that can be
					// spliced in.
					if (subGeomJGeom.getElemInfo() == null) { // optimized point
						final Point subPoint = (Point) subGeom;
						subGeomJGeom = toJGeometry(new PointImpl(subPoint.directposition(), subPoint.orientation(), ((GeomObject) subGeom).rsidRef, false));
					}
					subGeomElemInfos[i] = subGeomJGeom.getElemInfo();
					subGeomOrds[i] = subGeomJGeom.getOrdinatesArray();
					totalElemSize += subGeomElemInfos[i].length;
					totalOrdinateSize += subGeomOrds[i].length;
				}
				final int gType;
				// A count equal to the total selects a homogeneous type. An empty collection has
				// every count equal to zero, so it matches the first test and gets digit 5.
				if (dimensions[0] == collection.geometryCount())
					gType = 5; // MultiPoint
				else if (dimensions[1] == collection.geometryCount())
					gType = 6; // MultiLineString, MultiCurve
				else if (dimensions[2] == collection.geometryCount())
					gType = 7; // MultiPolygon
				else if (dimensions[3] == collection.geometryCount())
					gType = 9; // MultiSolid
				else
					gType = 4;
				int[] elemInfo = new int[totalElemSize];
				double[] ords = new double[totalOrdinateSize];
				int posElemInfo = 0;
				int posOrds = 0;
				for (int i = 0; i < collection.geometryCount(); i++) {
					int offset = posOrds;
					// Every triplet, compound headers included, starts with an ordinate offset, so
					// shifting the first value of each triplet is enough.
					for (int e = 0; e < subGeomElemInfos[i].length; e += 3) {
						elemInfo[posElemInfo++] = subGeomElemInfos[i][e+0] + offset;
						elemInfo[posElemInfo++] = subGeomElemInfos[i][e+1];
						elemInfo[posElemInfo++] = subGeomElemInfos[i][e+2];
					}
					for (int o = 0; o < subGeomOrds[i].length; o++)
						ords[posOrds++] = subGeomOrds[i][o];
				}
				return new JGeometry(dim * 1000 + lrsDim + gType, srid == null ? 0 : srid, elemInfo, ords);
			}
			// A 1008 header carrying the solid count comes first, then each solid's own elemInfo,
			// with offsets shifted by the ordinates of the solids before it.
			case MULTISOLID: {
				final Multisolid multisolid = (Multisolid) geom;
				final int[][] subElemInfos = new int[multisolid.numSolids()][];
				int totalElemSize = 0;
				final double[][] subOrds = new double[multisolid.numSolids()][];
				int totalOrdinateSize = 0;
				for (int i = 0; i < multisolid.numSolids(); i++) {
					final JGeometry subSolidJGeom = toJGeometry(multisolid.solid(i));
					subElemInfos[i] = subSolidJGeom.getElemInfo();
					subOrds[i] = subSolidJGeom.getOrdinatesArray();
					totalElemSize += subElemInfos[i].length;
					totalOrdinateSize += subOrds[i].length;
				}
				int[] elemInfo = new int[totalElemSize + 3]; // + 3 for the top level element triplet
				double[] ordinates = new double[totalOrdinateSize];
				int posElemInfo = 0;
				int posOrdinates = 0;
				int ordOffset = 0;
				elemInfo[posElemInfo++] = 1;
				elemInfo[posElemInfo++] = 1008;
				elemInfo[posElemInfo++] = multisolid.numSolids();
				for (int i = 0; i < multisolid.numSolids(); i++) {
					for (int e = 0; e < subElemInfos[i].length; e += 3) {
						elemInfo[posElemInfo++] = subElemInfos[i][e + 0] + ordOffset;
						elemInfo[posElemInfo++] = subElemInfos[i][e + 1];
						elemInfo[posElemInfo++] = subElemInfos[i][e + 2];
					}
					for (int o = 0; o < subOrds[i].length; o++)
						ordinates[posOrdinates++] = subOrds[i][o];
					ordOffset += subOrds[i].length;
				}

				return new JGeometry(dim * 1000 + lrsDim + 9, srid == null ? 0 : srid, elemInfo, ordinates);
			}
			// A standalone surface uses type digit 3, with the 1006 elemInfo from
			// surfaceToElemOrds.
			case SURFACE: {
				final Pair<int[], double[]> elemOrds = surfaceToElemOrds((Surface) geom);
				return new JGeometry(dim * 1000 + lrsDim + 3, srid == null ? 0 : srid, elemOrds.getP(), elemOrds.getQ());
			}
			// A solid is a 1007 header with count 1 followed by its surfaces; the first surface is
			// outer and later ones inner. A compact axis-oriented box is returned directly with
			// its own {1, 1007, 3} elemInfo, and only when it is the only surface.
			case SOLID: {
				final Solid solid = (Solid) geom;
				final int[][] subElemInfos = new int[solid.surfaceCount()][];
				int totalElemSize = 0;
				final double[][] subOrds = new double[solid.surfaceCount()][];
				int totalOrdinateSize = 0;
				for (int i = 0; i < solid.surfaceCount(); i++) {
					final Surface surface = solid.surface(i);
					final Pair<int[], double[]> elemOrds = surfaceToElemOrds(surface);
					if (surface.hasCompactDescription() && surface instanceof Axisorientedbox) {
						if (solid.surfaceCount() != 1)
							throw new IllegalArgumentException("Axisoriented box must be alone in a solid");
						return new JGeometry(dim * 1000 + lrsDim + 8, srid == null ? 0 : srid, elemOrds.getP(), elemOrds.getQ());
					}
					subElemInfos[i] = elemOrds.getP();
					subOrds[i] = elemOrds.getQ();
					// For each inner surface, the etypes at positions 1, 4, 7 and so on become
					// interior: 1003 turns into 2003, and the 1006 surface header turns into 2006,
					// which the assert expects only in the first triplet. Other etypes are left as
					// they are.
					if (i > 0) { // inner surfaces
						for (int e = 1; e < subElemInfos[i].length; e+=3) // etype
							switch(subElemInfos[i][e]) {
							case 1003: subElemInfos[i][e] = 2003; break;
							case 1006: subElemInfos[i][e] = 2006; assert e == 1; break;
							// don't make more sense of 2nd level interiors
							}
					}
					totalElemSize += subElemInfos[i].length;
					totalOrdinateSize += subOrds[i].length;
				}
				int[] elemInfo = new int[totalElemSize + 3]; // + 3 for the top level element triplet
				double[] ordinates = new double[totalOrdinateSize];
				int posElemInfo = 0;
				int posOrdinates = 0;
				int ordOffset = 0;
				elemInfo[posElemInfo++] = 1;
				elemInfo[posElemInfo++] = 1007;
				elemInfo[posElemInfo++] = 1;
				// The offsets of each surface are shifted by the ordinates of the surfaces before
				// it, and the ordinates are appended in the same order.
				for (int i = 0; i < solid.surfaceCount(); i++) {
					for (int e = 0; e < subElemInfos[i].length; e += 3) {
						elemInfo[posElemInfo++] = subElemInfos[i][e + 0] + ordOffset;
						elemInfo[posElemInfo++] = subElemInfos[i][e + 1];
						elemInfo[posElemInfo++] = subElemInfos[i][e + 2];
					}
					for (int o = 0; o < subOrds[i].length; o++)
						ordinates[posOrdinates++] = subOrds[i][o];
					ordOffset += subOrds[i].length;
				}

				return new JGeometry(dim * 1000 + lrsDim + 8, srid == null ? 0 : srid, elemInfo, ordinates);
			}
			default:
				throw new IllegalStateException("Unknown GeometryType in GeometrySerializer: " + geom.getType());
		}
	}

	/**
	 * Returns the elemInfo and ordinates for one surface. A compact box becomes {1, 1007, 3} with
	 * lower-left then upper-right ordinates. Any other surface becomes a 1006 header with its
	 * polygon count, followed by each polygon's triplets shifted by the ordinates before it.
	 */
	private static Pair<int[], double[]> surfaceToElemOrds(final Surface surface) {
		if (surface.hasCompactDescription() && surface instanceof Axisorientedbox) {
			final Axisorientedbox box = (Axisorientedbox) surface;
			double[] ll = box.ll().ords();
			double[] ur = box.ur().ords();
			int[] elemInfo = new int[] { 1, 1007, 3 };
			double[] ordinates = new double[2 * ll.length];
			for (int i = 0; i < ll.length; i++) {
				ordinates[i] = ll[i];
				ordinates[i+ll.length] = ur[i];
			}
			return new Pair<int[], double[]>(elemInfo, ordinates);
		}
		final int[][] ringsEis = new int[surface.polygonCount()][];
		int totalElemSize = 0;
		final double[][] ringsOrds = new double[surface.polygonCount()][];
		int totalOrdinateSize = 0;
		for (int i = 0; i < surface.polygonCount(); i++) {
			// Each polygon is converted on its own, so its offsets start at 1 and need shifting.
			final JGeometry subPolygon = toJGeometry(surface.polygon(i));
			ringsEis[i] = subPolygon.getElemInfo();
			totalElemSize += ringsEis[i].length;
			ringsOrds[i] = subPolygon.getOrdinatesArray();
			totalOrdinateSize += ringsOrds[i].length;
		}
		int[] elemInfo = new int[totalElemSize + 3]; // + 3 for the top level element triplet
		double[] ordinates = new double[totalOrdinateSize];
		int posEis = 0;
		int posOrds = 0;
		int ordOffset = 0;
		elemInfo[posEis++] = 1;
		elemInfo[posEis++] = 1006;
		elemInfo[posEis++] = surface.polygonCount();
		for (int i = 0; i < surface.polygonCount(); i++) {
			for (int e = 0; e < ringsEis[i].length; e += 3) {
				elemInfo[posEis++] = ringsEis[i][e + 0] + ordOffset;
				elemInfo[posEis++] = ringsEis[i][e + 1]; // etype unmodified, only for solids we check whether nested ring
				elemInfo[posEis++] = ringsEis[i][e + 2];
				}
			for (int o = 0; o < ringsOrds[i].length; o++)
				ordinates[posOrds++] = ringsOrds[i][o];
			ordOffset += ringsOrds[i].length;
		}
		return new Pair<int[], double[]>(elemInfo, ordinates);
	}


	/**
	 * Every position is taken to have the length of the first: two 2D positions give four values
	 * in order, and a shorter later position causes ArrayIndexOutOfBoundsException. No positions
	 * give an empty array.
	 */
	private static double[] asOrdinates(Directposition... dps) {
		if (dps.length == 0)
			return new double[0];
		// all positions are taken to have the dimension of the first one
		final int length = dps[0].ords().length;
		final double[] ords = new double[dps.length * length];
		int i = 0;
		for (Directposition dp : dps) {
			double[] coordinates = dp.ords();
			for (int j = 0; j < length; j++)
				ords[i++] = coordinates[j];
		}
		return ords;
	}

	/**
	 * Delegates with the positions from getDirectpositionArray, so the dimension comes from the
	 * first of them.
	 */
	private static double[] asOrdinates(DirectpositionArray dpa) {
		return SdoGeomJSON.asOrdinates(dpa.getDirectpositionArray());
	}

	/**
	 * @param skipLast whether the last datapoint is left out
	 * @return the position in ords after the copied ordinates
	 */
	private static int asOrdinates(double[] ords, int offset, DirectpositionArray dpa, boolean skipLast) {
		// Writes into an existing array from offset and returns the next free index; each point is
		// copied at its own length. With skipLast, the last point is left for the next segment to
		// write. An empty array with skipLast gives end -1 and copies nothing.
		int p = offset;
		final int end = skipLast ? dpa.size() - 1 : dpa.size();
		for (int i = 0; i < end; i++) {
			double[] coordinates = dpa.get(i).ords();
			for (int j = 0; j < coordinates.length; j++)
				ords[p++] = coordinates[j];
		}
		return p;
	}

}
