/*
 * Stand-in for Oracle's oracle.spatial.geometry.Pair (Oracle Spatial Java API), which is not part
 * of this library: a small working replacement holding two values.
 */
package oracle.spatial.geometry;

public class Pair<P, Q> {
	private final P p;
	private final Q q;

	public Pair(P p, Q q) {
		this.p = p;
		this.q = q;
	}

	public P getP() {
		return p;
	}

	public Q getQ() {
		return q;
	}
}
