/*
 * Stand-in for Oracle's oracle.spatial.geometry.JGeometry (Oracle Spatial Java API), which is not
 * part of this library: a small working replacement holding an SDO_GEOMETRY's gtype, srid, elemInfo
 * and ordinates, with only the members that this library calls.
 */
package oracle.spatial.geometry;

public class JGeometry {
	private final int gtype;
	private final int srid;
	private final int[] elemInfo;
	private final double[] ordinates;
	/** the ordinates of an optimized point, which has no elemInfo */
	private final double[] point;

	public JGeometry(int gtype, int srid, int[] elemInfo, double[] ordinates) {
		this.gtype = gtype;
		this.srid = srid;
		this.elemInfo = elemInfo;
		this.ordinates = ordinates;
		this.point = null;
	}

	public JGeometry(double x, double y, int srid) {
		this(2001, srid, new double[] { x, y });
	}

	public JGeometry(double x, double y, double z, int srid) {
		this(3001, srid, new double[] { x, y, z });
	}

	private JGeometry(int gtype, int srid, double[] point) {
		this.gtype = gtype;
		this.srid = srid;
		this.elemInfo = null;
		this.ordinates = null;
		this.point = point;
	}

	/** @return the geometry type, the TT of the gtype DLTT */
	public int getType() {
		return gtype % 100;
	}

	/** @return the coordinate dimension, the D of the gtype DLTT */
	public int getDimensions() {
		return gtype / 1000;
	}

	/** @return the position of the measure, the L of the gtype DLTT (0 when none) */
	public int getLRMDimension() {
		return gtype / 100 % 10;
	}

	public int getSRID() {
		return srid;
	}

	public int[] getElemInfo() {
		return elemInfo;
	}

	public double[] getOrdinatesArray() {
		return ordinates;
	}

	/** @return the ordinates of an optimized point, null for any other geometry */
	public double[] getPoint() {
		return point;
	}
}
