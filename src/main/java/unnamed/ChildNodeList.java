/*
 * Holds an ordered, growable array of other widgets, skipping null and the list itself, and can
 * rebuild that array from another instance by mapping each child through a lookup table.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

/**
 * A widget that keeps references to other widgets.
 */
public class ChildNodeList extends ConstraintWidget implements NodeCollection {
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int size = 0;

    @Override
    public void add(final ConstraintWidget node) {
        if (node != null && node != this) {
            // grow the backing array when it is full
            if (1 + size > children.length) {
                // Doubles the capacity; for example, adding a fifth child to the initial array of
                // 4 grows it to 8.
                children = Arrays.copyOf(children, 2 * children.length);
            }
            children[size++] = node;
        }
    }

    @Override
    public void clear() {
        size = 0;
        Arrays.fill(children, null);
    }

    @Override
    public void accept(final Visitor visitor) {
    }

    @Override
    public void copyFrom(final ConstraintWidget source, final HashMap<ConstraintWidget, ConstraintWidget> map) {
        super.copyFrom(source, map);
        final ChildNodeList node = (ChildNodeList)source;
        size = 0;
        for (int i = 0, l = node.size; i < l; ++i) {
            // A child with no entry in the map comes back null and add skips it, so size can end
            // up smaller than the source's.
            add(map.get(node.children[i]));
        }
    }
}
