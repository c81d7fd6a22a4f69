package oracle.spatial.dep3prt.sdojson;

/**
 * A circle through three of its points; its type is LINE, as a Rectangle's.
 */

public interface Circle extends Segment {
}
