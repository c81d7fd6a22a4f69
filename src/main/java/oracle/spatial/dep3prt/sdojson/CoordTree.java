package oracle.spatial.dep3prt.sdojson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * Coordinates as they stand in the JSON text: a position is an array of numbers,
 * a list of positions an array of such arrays.
 */

public abstract class CoordTree {

	/** An array of numbers: the ordinates of a position. */
	public static class CoordTreeArray extends CoordTree {
		private final Directposition directposition;

		public CoordTreeArray(Directposition directposition) {
			this.directposition = directposition;
		}

		@Override
		public Directposition directposition() {
			return directposition;
		}
	}

	/** An array of arrays. */
	public static class CoordTreeInternal extends CoordTree {
		private final CoordTree[] children;

		CoordTreeInternal(CoordTree[] children) {
			this.children = children;
		}

		public CoordTreeInternal(DirectpositionArray positions) {
			this(new CoordTree[positions.size()]);
			for (int i = 0; i < children.length; i++)
				children[i] = new CoordTreeArray(positions.get(i));
		}

		@Override
		public DirectpositionArray directpositionArray() {
			final double[][] positions = new double[children.length][];
			for (int i = 0; i < children.length; i++)
				positions[i] = children[i].directposition().ords();
			return new DirectpositionArray(positions);
		}
	}

	/** Writes a CoordTree back as the same nested arrays. */
	public static class CoordinatesSerializer extends StdSerializer<CoordTree> {
		public CoordinatesSerializer() {
			super(CoordTree.class);
		}

		@Override
		public void serialize(CoordTree coordTree, JsonGenerator gen, SerializerProvider provider) throws IOException {
			if (coordTree instanceof CoordTreeArray) {
				final double[] ords = coordTree.directposition().ords();
				gen.writeArray(ords, 0, ords.length);
				return;
			}
			gen.writeStartArray();
			for (CoordTree child : ((CoordTreeInternal) coordTree).children)
				serialize(child, gen, provider);
			gen.writeEndArray();
		}
	}

	/**
	 * @return the position that this tree holds
	 * @throws IllegalArgumentException if it holds more than a position
	 */
	public Directposition directposition() {
		throw new IllegalArgumentException("Expected a position, found an array of arrays");
	}

	/**
	 * @return the positions that this tree holds
	 * @throws IllegalArgumentException if it holds other than a list of positions
	 */
	public DirectpositionArray directpositionArray() {
		throw new IllegalArgumentException("Expected an array of positions, found a single position");
	}

	/**
	 * @param node a bare nested array of numbers
	 * @throws IllegalArgumentException if node is anything else
	 */
	public static CoordTree parseCoordinates(JsonNode node) {
		if (node == null || !node.isArray() || node.size() == 0)
			throw new IllegalArgumentException("Coordinates must be a non-empty array, found " + node);
		if (node.get(0).isNumber()) {
			final double[] ords = new double[node.size()];
			for (int i = 0; i < ords.length; i++) {
				if (!node.get(i).isNumber())
					throw new IllegalArgumentException("Coordinates mix numbers and others: " + node);
				ords[i] = node.get(i).asDouble();
			}
			return new CoordTreeArray(new Directposition(ords));
		}
		final CoordTree[] children = new CoordTree[node.size()];
		for (int i = 0; i < children.length; i++)
			children[i] = parseCoordinates(node.get(i));
		return new CoordTreeInternal(children);
	}

	/**
	 * @param node an object holding the coordinates under field
	 * @param field the name of the coordinates, e.g. "datapoints"
	 */
	public static CoordTree parseCoordinates(JsonNode node, String field) {
		return parseCoordinates(node.get(field));
	}
}
