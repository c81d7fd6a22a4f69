/*
 * Parses nested JSON into a HashMap and walks a key path through it: stopping at "b" gives that
 * object's map, while going on to "c" gives the string leaf.
 */
package oracle.spatial.dep3prt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class SdoJsonToolsTest {
	@Test
	void extractsSubtreeAndLeafAlongAPath() {
		final HashMap map = SdoJsonTools.parseJson("{\"a\": {\"b\": {\"c\": \"leaf\", \"d\": 1}}}");
		final HashMap subtree = SdoJsonTools.extractJsonSubtree(map, new String[] { "a", "b" });
		assertEquals("leaf", subtree.get("c"));
		assertEquals(1, subtree.get("d"));
		assertEquals("leaf", SdoJsonTools.extractJsonLeaf(map, new String[] { "a", "b", "c" }));
	}
}
