package oracle.spatial.dep3prt.sdojson;

/**
 * Used to allow deferred resolution where geometry
 * coordinate dimension (2D, 3D, or 4D) is not explicitly specified in
 * a geometry. The rule is that it is determined by the rsid (or default rsid)
 * of the root geometry. So until that is known just link to the root geometry
 * and it will be determined later (when actual coordinatedimension, from
 * directpositions used in object, is validated against rsid's coordinatedimension).
 *
 */
class RsidRef {
	/**
	 * The root geometry (may be null at some points during
	 * construction)
	 */
	private Geometry rootGeometry;
	private Rsid rsid;
	private int spatialDimension;
	private int coordinateDimension;

	RsidRef(Rsid rsid, Geometry rootGeometry) {
		this.rsid = rsid;
		this.rootGeometry = rootGeometry;
	}

	/**
	 * A null rsid is ignored. Once set, the rsid can only be set again to an equal value. It must
	 * also agree with any dimensions recorded before it.
	 */
	void setRsid(Rsid rsid) {
		if (rsid == null)
			return;
		if (this.rsid != null && !this.rsid.equals(rsid))
			throw new IllegalArgumentException(
					"Can't change rsid once set (old " + this.rsid + " new " + rsid + ")");
		if (spatialDimension != 0 && spatialDimension != rsid.spatialDimension())
			throw new IllegalArgumentException("Spatial dimension of " + spatialDimension
					+ " inconsistent with given rsid's " + rsid.spatialDimension());
		if (coordinateDimension != 0 && coordinateDimension != rsid.coordinateDimension())
			throw new IllegalArgumentException("Coordinate dimension of " + coordinateDimension
					+ " inconsistent with given rsid");
		this.rsid = rsid;
	}

	/**
	 * If there is no rsid then an implicit rsid is created just based on
	 * the specified spatial & coordinate dimension.
	 * @return the existing rsid, or the newly created implicit one
	 */
	Rsid setRsid( ) {
		// Dimensions still 0 are left unset, so the Rsid constructor applies its defaults.
		if (rsid != null)
			return rsid;
		Rsid.Parameter p = new Rsid.Parameter();
		if (spatialDimension != 0)
			p.spatialDimension(spatialDimension);
		if (coordinateDimension != 0)
			p.coordinateDimension(coordinateDimension);
		this.rsid = new Rsid(p);
		return rsid;
	}

	Rsid getRsid() {
		return rsid;
	}

	void setRootGeometry(Geometry rootGeometry) {
		this.rootGeometry = rootGeometry;
	}

	Geometry getRootGeometry() {
		return rootGeometry;
	}

	/**
	 * Set-once: repeating the same value does nothing. Once an rsid is present, spatialDimension()
	 * reads from it, so any different value throws.
	 */
	void setSpatialDimension(int spatialDimension) {
		if (spatialDimension() == spatialDimension)
			return;
		if (spatialDimension() != 0)
			throw new IllegalArgumentException("Inconsistent spatialDimension was "
					+ this.spatialDimension + " now seeing " + spatialDimension);
		if (spatialDimension < 2)
			throw new IllegalArgumentException("Invalid spatialDimension " + spatialDimension);
		if (this.coordinateDimension() != 0 && coordinateDimension() < spatialDimension)
			throw new IllegalArgumentException("coordinateDimension " + coordinateDimension
					+ " < spatialDimension " + this.spatialDimension);
		this.spatialDimension = spatialDimension;
	}

	/**
	 * The rsid takes precedence over the locally recorded value. 0 means not yet known.
	 */
	int spatialDimension() {
		if (rsid != null)
			return rsid.spatialDimension();
		return spatialDimension;
	}

	void setCoordinateDimension(int coordinateDimension) {
		if (coordinateDimension() == coordinateDimension)
			return;
		if (coordinateDimension() != 0)
			throw new IllegalArgumentException("Inconsistent coordinateDimension was "
					+ coordinateDimension() + " now seeing " + coordinateDimension);
		if (coordinateDimension < 2)
			throw new IllegalArgumentException("Invalid coordinateDimension " + coordinateDimension);
		if (this.spatialDimension() != 0 && coordinateDimension < spatialDimension())
			throw new IllegalArgumentException("coordinateDimension of " + coordinateDimension
					+ " < spatialDimension of " + spatialDimension());
		this.coordinateDimension = coordinateDimension;
	}

	int coordinateDimension() {
		if (rsid != null)
			return rsid.coordinateDimension();
		return coordinateDimension;
	}

	/**
	 * Dimensions are merged before the rsid, so setRsid checks against the merged dimensions. An
	 * existing root geometry is kept.
	 */
	void merge(RsidRef that) {
		if (that == this || that == null)
			return;
		if (that.coordinateDimension() != 0)
			this.setCoordinateDimension(that.coordinateDimension());
		if (that.spatialDimension() != 0)
			this.setSpatialDimension(that.spatialDimension());
		if (that.getRsid() != null)
			this.setRsid(that.getRsid());
		if (this.rootGeometry == null)
			this.rootGeometry = that.getRootGeometry();
	}
}
