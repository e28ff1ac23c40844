/*
 * Selects the scheduler's tasks of the target type whose named attributes equal those of the
 * context's current request. It then calls prepare on each task that remains and returns the same
 * list. With no attribute names, every task of the type is kept.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class CollectionQuery {

    private static final SessionLogger LOG = LoggerFactory.getLogger(CollectionQuery.class);

    private final Class<? extends Request> sourceClass;
    private final Class<? extends Request> targetClass;
    private final String[] attributeNames;

    CollectionQuery(
            Class<? extends Request> sourceClass,
            Class<? extends Request> targetClass,
            String[] attributeNames) {
        this.sourceClass = sourceClass;
        this.targetClass = targetClass;
        this.attributeNames = attributeNames;
    }

    public List<? extends Request> filter(QueryContext context) {
        // Filtered in place with Iterator.remove, so getTasksOfType must return a list that supports
        // removal.
        final List<? extends Request> result = context.getScheduler()
                .getTasksOfType(targetClass);
        if (attributeNames.length > 0) {
            Iterator<? extends Request> i = result.iterator();

            while (i.hasNext()) {
                Request targetObject = i.next();

                if (!attributesMatch(targetObject, context.getCurrent())) {
                    // Removing through the iterator keeps the loop valid while the list shrinks;
                    // calling remove on the list here would throw ConcurrentModificationException.
                    i.remove();
                }
            }
        }
        // Preparing happens only after filtering, so rejected tasks are never prepared.
        for (Request m : result) {
            m.prepare();
        }
        return result;
    }

    /**
     * Uses Objects.equals, so two null values count as a match, and stops at the first attribute
     * that differs.
     */
    private boolean attributesMatch(Request target, Request source) {
        boolean result = true;

        for (String attributeName : attributeNames) {
            if (!Objects.equals(target.getAttribute(attributeName), source.getAttribute(attributeName))) {
                result = false;
                break;
            }
        }

        return result;
    }
}
