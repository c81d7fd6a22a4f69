/*
 * Wraps a weighted point; the weight is not stored here but read from that point on each call.
 */
package oracle.spatial.dep3prt.sdojson;

public class ControlpointImpl implements Controlpoint {
	private final NurbspointImpl weightedpoint;

	public ControlpointImpl(NurbspointImpl weightedpoint) {
		this.weightedpoint = weightedpoint;
	}

	@Override
	public NurbspointImpl weightedpoint() {
		return weightedpoint;
	}

	@Override
	public double weight() {
		return weightedpoint.weight();
	}
}
