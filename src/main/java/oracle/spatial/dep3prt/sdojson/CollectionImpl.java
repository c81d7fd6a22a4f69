/*
 * Wraps a read-only view of the given geometries as a collection. An empty list reports the EMPTY
 * type and sets no coordinate dimension, because actualCoordinateDimension reads the first member
 * and get(0) would throw on none. The topological dimension is the highest among the members, 0
 * when empty.
 */
package oracle.spatial.dep3prt.sdojson;

import java.util.Collections;
import java.util.List;

public class CollectionImpl extends GeomObject implements Collection {
	private final List<Geometry> geometries;

	public CollectionImpl(List<Geometry> geometries, RsidRef rsidRef) {
		this.geometries = Collections.unmodifiableList(geometries);
		setRsidRef(rsidRef);
		if (!geometries.isEmpty())
			setCoordinateDimension(actualCoordinateDimension());
	}

	@Override
	int actualCoordinateDimension() {
		return ((GeomObject) geometries.get(0)).actualCoordinateDimension();
	}

	@Override
	public GeometryType getType() {
		return geometries.isEmpty() ? GeometryType.EMPTY : GeometryType.COLLECTION;
	}

	/**
	 * @return the highest topological dimension of the geometries
	 */
	@Override
	public int topologicalDimension() {
		int dimension = 0;
		for (Geometry geometry : geometries)
			dimension = Math.max(dimension, geometry.topologicalDimension());
		return dimension;
	}

	@Override
	public int geometryCount() {
		return geometries.size();
	}

	@Override
	public Geometry getGeometry(int ordinal) {
		return geometries.get(ordinal);
	}
}
