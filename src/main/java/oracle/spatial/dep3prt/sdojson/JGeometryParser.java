package oracle.spatial.dep3prt.sdojson;

import java.util.Arrays;

import oracle.spatial.geometry.JGeometry;

/**
 * Decodes a JGeometry's elemInfo and ordinates into the callbacks of a GeomParser,
 * element after element: the inverse of SdoGeomJSON.toJGeometry.
 * Ordinates are handed on as (ords, begin, ordInterval, size): the positions of size
 * ordinates each, from ords[begin] over ordInterval ordinates.
 */
public class JGeometryParser {

	/**
	 * The callbacks come in element order: every ring falls between polygonBegin and polygonEnd,
	 * and finish comes last, after all elements.
	 */
	public interface GeomParser {
		void point(double[] ords, double[] orientationOrds, Boolean optimized);

		void multipoint(double[] ords, int begin, int ordInterval, int size);

		void circle(double[] p1, double[] p2, double[] p3);

		void circleRing(double[] p1, double[] p2, double[] p3);

		void polygonBegin();

		void ring(CurveInterpolation interpolation, double[] ords, int begin, int ordInterval, int size, boolean isInterior);

		void polygonEnd();

		/** ords holds the lower-left ordinates, then the upper-right ordinates */
		void optimizedRectangle(double[] ords, int begin, int ordInterval, int size, boolean isInterior);

		void line(CurveInterpolation interpolation, double[] ords, int begin, int ordInterval, int size);

		/**
		 * @param npebuff the number of controlpoints, each of dim ordinates and a weight, from ppebuff[ppe]
		 * @param nknotbuff the number of knots, from ppebuff[ppn]
		 */
		void nurbLine(int degree, int npebuff, int nknotbuff, double[] ppebuff, int ppe, int ppn, int dim);

		void addSegment(CurveInterpolation interpolation, double[] ords, int begin, int ordInterval, int size);

		void addNurbSegment(int degree, int npebuff, int nknotbuff, double[] ppebuff, int ppe, int ppn, int dim);

		void ringFromSegments(boolean isInterior);

		void lineFromSegments();

		void finish();

		void multisolidBegin();

		void solidBegin();

		void surfacePolygonBegin();

		void surfaceRing(CurveInterpolation interpolation, double[] ords, int begin, int ordInterval, int size, boolean isInterior);

		void surfaceRingRectangle(double[] ords, int begin, int ordInterval, int size, boolean isInterior);

		void surfacePolygonEnd();

		void surfaceBegin();

		void surfaceEnd();

		void surfaceAxisorientedbox(double[] ords, int begin, int ordInterval, int size);

		void solidEnd();

		void multisolidEnd();
	}

	private final int[] elemInfo;
	private final double[] ords;
	private final int dim;
	private final GeomParser parser;

	private JGeometryParser(JGeometry geometry, GeomParser parser) {
		this.elemInfo = geometry.getElemInfo();
		this.ords = geometry.getOrdinatesArray();
		this.dim = geometry.getDimensions();
		this.parser = parser;
	}

	public static void parseGeometry(JGeometry geometry, GeomParser parser) {
		// A geometry without elemInfo is read from getPoint as an optimized point. finish runs
		// after either kind.
		if (geometry.getElemInfo() == null) // optimized point
			parser.point(geometry.getPoint(), null, true);
		else
			new JGeometryParser(geometry, parser).parseElements();
		parser.finish();
	}

	private void parseElements() {
		// An exterior ring closes any open polygon and opens a new one. An interior ring joins the
		// open polygon, or opens one when none is open.
		boolean inPolygon = false;
		int e = 0; // index of the element's triplet in elemInfo
		while (e < elemInfo.length) {
			final int etype = elemInfo[e + 1];
			// Etypes 1003 and 2003 are simple rings; 1005 and 2005 are compound rings. A thousands
			// digit of 2 marks an interior ring, any other digit an exterior one.
			if (etype % 1000 == 3 || etype % 1000 == 5) { // polygon ring
				final boolean isInterior = etype / 1000 == 2;
				if (!inPolygon || !isInterior) { // an interior ring belongs to the polygon in progress
					if (inPolygon)
						parser.polygonEnd();
					parser.polygonBegin();
					inPolygon = true;
				}
				e = ring(e, isInterior);
				continue;
			}
			if (inPolygon)
				parser.polygonEnd();
			inPolygon = false;
			switch (etype) {
			case 1:
				e = point(e);
				break;
			case 2:
				e = line(e);
				break;
			case 4:
				e = segments(e);
				parser.lineFromSegments();
				break;
			case 1006:
				e = surface(e);
				break;
			case 1007:
				e = solid(e);
				break;
			case 1008:
				e = multisolid(e);
				break;
			default:
				throw new IllegalArgumentException("Unsupported element type " + etype);
			}
		}
		// The last element may have left its polygon open.
		if (inPolygon)
			parser.polygonEnd();
	}

	/** @return the index in ords of element e's first ordinate */
	private int offset(int e) {
		// Offsets count from 1, so offset 1 is ords[0].
		return elemInfo[e] - 1;
	}

	private int interpretation(int e) {
		return elemInfo[e + 2];
	}

	/** @return the index in ords where the element after e begins */
	private int next(int e) {
		// The last element runs to the end of ords.
		return e + 3 < elemInfo.length ? offset(e + 3) : ords.length;
	}

	private static CurveInterpolation interpolation(int interpretation) {
		// Only interpretation 2 gives circular arcs. 1 and every other value read as straight.
		return interpretation == 2 ? CurveInterpolation.CIRCULAR : CurveInterpolation.LINE;
	}

	private double[] position(int begin) {
		return Arrays.copyOfRange(ords, begin, begin + dim);
	}

	/** a point, oriented when a (offset, 1, 0) triplet follows, or a multipoint */
	private int point(int e) {
		final int begin = offset(e);
		// Any interpretation but 1 is the point count of a multipoint: (1, 1, 3) in 2D gives
		// ordInterval 6, which is three positions of 2.
		if (interpretation(e) != 1) {
			parser.multipoint(ords, begin, interpretation(e) * dim, dim);
			return e + 3;
		}
		// An oriented point takes the following (offset, 1, 0) triplet as its orientation, so both
		// triplets are consumed.
		if (e + 3 < elemInfo.length && elemInfo[e + 4] == 1 && interpretation(e + 3) == 0) {
			parser.point(position(begin), position(offset(e + 3)), false);
			return e + 6;
		}
		parser.point(position(begin), null, false);
		return e + 3;
	}

	private int line(int e) {
		final int begin = offset(e);
		switch (interpretation(e)) {
		case 3:
			nurbs(begin, false);
			break;
		case 4:
			// Interpretation 4 is a circle through three points; only 3 * dim ordinates are read.
			parser.circle(position(begin), position(begin + dim), position(begin + 2 * dim));
			break;
		default:
			parser.line(interpolation(interpretation(e)), ords, begin, next(e) - begin, dim);
		}
		return e + 3;
	}

	/** degree, number of controlpoints, weighted controlpoints, number of knots, knots */
	private void nurbs(int begin, boolean isSegment) {
		// From begin the layout is: the degree, the control point count n, n * (dim + 1) weighted
		// ordinates, the knot count, then the knots. With degree 2, 4 points and dim 2, the knot
		// count sits at begin + 14 and ppn is begin + 15.
		final int npebuff = (int) ords[begin + 1];
		final int ppn = begin + 2 + npebuff * (dim + 1) + 1;
		if (isSegment)
			parser.addNurbSegment((int) ords[begin], npebuff, (int) ords[ppn - 1], ords, begin + 2, ppn, dim);
		else
			parser.nurbLine((int) ords[begin], npebuff, (int) ords[ppn - 1], ords, begin + 2, ppn, dim);
	}

	/**
	 * Hands on the segments of the compound element e. A segment followed by another one
	 * ends with the first point of the next one, which a NURBS segment keeps just before its offset.
	 * @return the triplet after the last segment
	 */
	private int segments(int e) {
		// A compound element's interpretation is the number of subelement triplets after it. last
		// is the index of the final triplet.
		final int last = e + 3 * interpretation(e);
		for (int s = e + 3; s <= last; s += 3) {
			final int begin = offset(s);
			if (interpretation(s) == 3)
				nurbs(begin, true);
			else {
				// The shared point belongs to the next segment's ordinates, so the range grows by
				// dim. In 2D, a line at offset 1 before an arc at offset 3 gives ords[0..4).
				final int end = (s < last && interpretation(s + 3) != 3) ? next(s) + dim : next(s);
				parser.addSegment(interpolation(interpretation(s)), ords, begin, end - begin, dim);
			}
		}
		return last + 3;
	}

	private int ring(int e, boolean isInterior) {
		final int begin = offset(e);
		// Etype 1005 or 2005 is a compound ring.
		if (elemInfo[e + 1] % 1000 == 5) {
			e = segments(e);
			parser.ringFromSegments(isInterior);
			return e;
		}
		switch (interpretation(e)) {
		case 3:
			parser.optimizedRectangle(ords, begin, 2 * dim, dim, isInterior);
			break;
		case 4:
			parser.circleRing(position(begin), position(begin + dim), position(begin + 2 * dim));
			break;
		default:
			parser.ring(interpolation(interpretation(e)), ords, begin, next(e) - begin, dim, isInterior);
		}
		return e + 3;
	}

	/** a surface of n polygons, each one an exterior ring followed by its interior rings */
	private int surface(int e) {
		// The interpretation counts the polygons. Each polygon takes one ring, then every
		// following 2003 ring; any other etype, 1003 included, starts the next polygon.
		final int polygons = interpretation(e);
		e += 3;
		parser.surfaceBegin();
		for (int p = 0; p < polygons; p++) {
			parser.surfacePolygonBegin();
			do {
				final int begin = offset(e);
				final boolean isInterior = elemInfo[e + 1] == 2003;
				if (interpretation(e) == 3)
					parser.surfaceRingRectangle(ords, begin, 2 * dim, dim, isInterior);
				else
					parser.surfaceRing(interpolation(interpretation(e)), ords, begin, next(e) - begin, dim, isInterior);
				e += 3;
			} while (e < elemInfo.length && elemInfo[e + 1] == 2003);
			parser.surfacePolygonEnd();
		}
		parser.surfaceEnd();
		return e;
	}

	/** a box, or an exterior surface followed by its interior ones */
	private int solid(int e) {
		parser.solidBegin();
		// Interpretation 3 is an axis-oriented box from two corners. Otherwise the solid's triplet
		// is followed by its 1006 surface and any 2006 surfaces.
		if (interpretation(e) == 3) {
			parser.surfaceAxisorientedbox(ords, offset(e), 2 * dim, dim);
			e += 3;
		} else {
			e = surface(e + 3);
			while (e < elemInfo.length && elemInfo[e + 1] == 2006)
				e = surface(e);
		}
		parser.solidEnd();
		return e;
	}

	private int multisolid(int e) {
		// The interpretation counts the solids, and each solid starts at its own 1007 triplet.
		final int solids = interpretation(e);
		parser.multisolidBegin();
		e += 3;
		for (int s = 0; s < solids; s++)
			e = solid(e);
		parser.multisolidEnd();
		return e;
	}
}
