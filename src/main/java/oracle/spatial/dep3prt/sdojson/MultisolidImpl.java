/*
 * Holds a non-empty, read-only list of solids, rejecting null or empty input. Its coordinate
 * dimension comes from asking the first solid for the ordinate count of its own positions, so that
 * solid must extend GeomObject for the cast to hold.
 */
package oracle.spatial.dep3prt.sdojson;

import java.util.Collections;
import java.util.List;

public class MultisolidImpl extends GeomObject implements Multisolid {
	List<Solid> solids;

	public MultisolidImpl(List<Solid> solids, RsidRef rsidRef) {
		if (solids == null || solids.size() == 0)
			throw new IllegalArgumentException("Multisolid requires a non-empty set of solids");
		this.solids = Collections.unmodifiableList(solids);
		setRsidRef(rsidRef);
		setCoordinateDimension(actualCoordinateDimension());
	}

	@Override
	int actualCoordinateDimension() {
		return ((GeomObject) solids.get(0)).actualCoordinateDimension();
	}

	@Override
	public int numSolids() {
		return solids.size();
	}

	@Override
	public Solid solid(int ordinal) {
		return solids.get(ordinal);
	}
}
