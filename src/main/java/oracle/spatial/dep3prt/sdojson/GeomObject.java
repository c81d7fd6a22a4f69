package oracle.spatial.dep3prt.sdojson;

/**
 * Base of the geometry implementations: the dimensions and the rsid
 * are read through a reference shared by the geometries of one tree.
 */

public abstract class GeomObject implements Geometry {
	RsidRef rsidRef;

	/**
	 * Takes the given reference, merging into it what this geometry's former one recorded.
	 * @param rsidRef the shared reference, or null for a reference of this geometry's own
	 */
	void setRsidRef(RsidRef rsidRef) {
		if (rsidRef == null)
			rsidRef = new RsidRef(null, this);
		rsidRef.merge(this.rsidRef);
		this.rsidRef = rsidRef;
	}

	RsidRef getRsidRef() {
		return rsidRef;
	}

	void setCoordinateDimension(int coordinateDimension) {
		rsidRef.setCoordinateDimension(coordinateDimension);
	}

	/**
	 * @return the coordinate dimension of the positions that this geometry holds
	 */
	abstract int actualCoordinateDimension();

	@Override
	public int coordinateDimension() {
		return rsidRef.coordinateDimension();
	}

	@Override
	public int spatialDimension() {
		return rsidRef.spatialDimension();
	}

	@Override
	public Rsid getRsid() {
		return rsidRef.getRsid();
	}
}
