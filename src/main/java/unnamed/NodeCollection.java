package unnamed;

/** A collection of widgets that can be filled, emptied and visited. */
public interface NodeCollection {

    void add(ConstraintWidget node);

    void clear();

    void accept(Visitor visitor);
}
