/*
 * Holds a non-empty set of datapoints, rejecting an empty one at construction; the first
 * position's ordinate count becomes the coordinate dimension in the shared RsidRef. setRsidRef
 * must run before setCoordinateDimension, which writes into the reference it installs.
 */
package oracle.spatial.dep3prt.sdojson;

public class MultipointImpl extends GeomObject implements Multipoint {
	private final DirectpositionArray datapoints;

	public MultipointImpl(DirectpositionArray datapoints, RsidRef rsidRef) {
		if (datapoints.size() == 0)
			throw new IllegalArgumentException("Multipoint requires datapoints");
		this.datapoints = datapoints;
		setRsidRef(rsidRef);
		setCoordinateDimension(actualCoordinateDimension());
	}

	@Override
	int actualCoordinateDimension() {
		return datapoints.get(0).ordsLength();
	}

	@Override
	public DirectpositionArray datapoints() {
		return datapoints;
	}
}
