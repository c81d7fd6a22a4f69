/*
 * Identifies a reference system by numeric SRID and/or JSON name, plus spatial and coordinate
 * dimension. Instances come from the fluent Parameter builder. Its constructor fills in whichever
 * of SRID or name is missing through CoordRefSysGeoJson and sets default dimensions. A
 * package-private copy constructor makes a variant with overridden dimensions. equals, hashCode
 * and toString all read the same four fields.
 */
package oracle.spatial.dep3prt.sdojson;

import oracle.spatial.dep3prt.CoordRefSysGeoJson;

/** 
 * Reference system identifier: an SRID and/or JSON rsid name, together with
 * the spatial and coordinate dimension.
 */

public class Rsid {
	private String jsonRsid;
	private Integer srid;
	private int spatialDimension;
	private int coordinateDimension;

	/**
	 * Mutable builder: zero dimensions and a null srid or jsonRsid mean "not given", and the Rsid
	 * constructor resolves them.
	 */
	public static class Parameter {
		private String jsonRsid;
		private int spatialDimension;
		private int coordinateDimension;
		Integer srid;

		public Parameter srid(int srid) {
			this.srid = srid;
			return this;
		}

		public Parameter spatialDimension(int spatialDimension) {
			this.spatialDimension = spatialDimension;
			return this;
		}

		public Parameter jsonRsid(String jsonRsid) {
			this.jsonRsid = jsonRsid;
			return this;
		}

		public Parameter coordinateDimension(int coordinateDimension) {
			this.coordinateDimension = coordinateDimension;
			return this;
		}
	}

	public Rsid(Parameter parameter) {
		this.jsonRsid = parameter.jsonRsid;
		this.spatialDimension = parameter.spatialDimension;
		this.coordinateDimension = parameter.coordinateDimension;
		this.srid = parameter.srid;
		// A zero SRID counts as absent. When no JSON name is known for the SRID, its decimal text
		// becomes the name, so srid 1234 with no mapping gives jsonRsid "1234".
		if (jsonRsid == null && srid != null && srid != 0) {
			jsonRsid = CoordRefSysGeoJson.sridToJsonName(srid);
			if (jsonRsid == null)
				jsonRsid = "" + srid;
		} else if ((srid == null) & (jsonRsid != null)) {
			srid = CoordRefSysGeoJson.jsonNameToSrid(jsonRsid);
		}
		// Default dimensions: if neither is given the result is 2/2; coordinate 3 alone gives 3/3;
		// spatial 3 alone gives 3/3. Spatial 3 with coordinate 2 is rejected below, because
		// spatial must be at least 2 and no larger than coordinate.
		if (spatialDimension == 0) {
			if (coordinateDimension == 0)
				spatialDimension = 2;
			else
				spatialDimension = coordinateDimension;
		}
		if (coordinateDimension == 0)
			coordinateDimension = spatialDimension;
		if (spatialDimension > coordinateDimension || spatialDimension < 2)
			throw new IllegalArgumentException("dimension, directpositionsize invalid");
	}

	public Rsid(String jsonrsidName) {
		this(new Parameter().jsonRsid(jsonrsidName));
	}

	public Rsid(int srid) {
		this(new Parameter().srid(srid));
	}

	/**
	 * Creates a new Rsid as a clone of an existing one except for
	 * specified differences in coordinatedimension and/or spatialdimension.
	 * @param r the rsid to copy
	 * @param spatialDimension if 0 use r's spatialDimension, otherwise
	 * 		override it with this.
	 * @param coordinateDimension if 0 use r's coordinateDimension, otherwise
	 * 		override it with this.
	 */
	Rsid(Rsid r, int spatialDimension, int coordinateDimension) {
		this.srid = r.srid;
		this.jsonRsid = r.jsonRsid;
		if (spatialDimension != 0)
			this.spatialDimension = spatialDimension;
		else
			this.spatialDimension = r.spatialDimension();
		if (coordinateDimension != 0)
			this.coordinateDimension = coordinateDimension;
		else
			this.coordinateDimension = r.coordinateDimension();
		// The rule is the same as in the main constructor, 2 <= spatialDimension <=
		// coordinateDimension, and it is checked after the overrides are applied.
		if (this.spatialDimension < 2)
			throw new IllegalArgumentException("Invalid spatialDimension: " + this.spatialDimension);
		if (this.coordinateDimension < this.spatialDimension)
			throw new IllegalArgumentException("Invalid coordinateDimension " + this.coordinateDimension
					+ " < spatialDimension " + this.spatialDimension);
	}

	int spatialDimension() {
		return spatialDimension;
	}

	int coordinateDimension() {
		return coordinateDimension;
	}

	public String jsonRsid() {
		return jsonRsid;
	}

	public Integer srid() {
		return srid;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		String sep = "";
		if (srid != null) {
			s.append(sep + srid);
			sep = ":";
		}
		if (jsonRsid != null) {
			s.append(sep + jsonRsid);
			sep = ":";
		}
		// Dimensions are printed only when the system is not plain 2D. Srid 1234 with name "abc",
		// spatial 3 and coordinate 4 gives "1234:abc:3D/4", while the same ids at 2/2 give just
		// "1234:abc".
		if (spatialDimension != 2 || coordinateDimension != spatialDimension) {
			s.append(sep + spatialDimension + "D");
			if (coordinateDimension != spatialDimension)
				s.append("/" + coordinateDimension);
		}
		return s.toString();
	}

	@Override
	public boolean equals(Object that) {
		if (that == this)
			return true;
		if (!(that instanceof Rsid))
			return false;
		Rsid d = (Rsid) that;
		// The != test only compares references. When both Integers are non-null, equals decides,
		// and null matches only null.
		if (this.srid != d.srid) {
			if (this.srid == null || d.srid == null)
				return false;
			if (!this.srid.equals(d.srid))
				return false;
		}
		if (this.jsonRsid != d.jsonRsid) {
			if (this.jsonRsid == null || d.jsonRsid == null)
				return false;
			if (!this.jsonRsid.equals(d.jsonRsid))
				return false;
		}
		if (this.spatialDimension != d.spatialDimension)
			return false;
		return this.coordinateDimension == d.coordinateDimension;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		if (srid != null)
			hash += srid;
		// The hash is a weighted sum over the same fields that equals compares, so equal instances
		// get equal hashes.
		if (jsonRsid != null)
			hash += 3 * jsonRsid.hashCode();
		return hash + 5 * spatialDimension + 7 * coordinateDimension;
	}
}
