package oracle.spatial.dep3prt.sdojson;

/**
 * A position with the weight of a NURBS controlpoint.
 */

public class NurbspointImpl extends Directposition {
	private final double weight;

	public NurbspointImpl(Directposition directposition, double weight) {
		super(directposition.ords());
		this.weight = weight;
	}

	public double weight() {
		return weight;
	}
}
