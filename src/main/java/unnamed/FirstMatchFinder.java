/*
 * Returns the first scheduler task of a given type whose named attributes equal those of the
 * context's current request, or null when none matches.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public class FirstMatchFinder {

    private final Class<? extends Request> type;
    private final String[] attributes;

    FirstMatchFinder(Class<? extends Request> type, String... attributes) {
        super();
        this.type = type;
        this.attributes = attributes;
    }

    public Request findFirst(QueryContext context) {
        final List<? extends Request> result = context.getScheduler()
                .getTasksOfType(type);
        Request matchingObject = null;
        if (attributes.length > 0) {
            // Tasks are checked in list order, and the first full match wins.
            for (Request targetObject : result) {
                if (attributesMatch(targetObject, context.getCurrent())) {
                    matchingObject = targetObject;
                    break;
                }
            }
        } else if (!result.isEmpty()) {
            // With no attributes, the first task of the type is taken; an empty list leaves the
            // result null.
            matchingObject = result.get(0);
        }

        return matchingObject;
    }

    /**
     * Objects.equals treats two nulls as equal, and the loop stops at the first attribute that
     * differs.
     */
    private boolean attributesMatch(Request target, Request source) {
        boolean result = true;

        for (String attributeName : attributes) {
            if (!Objects.equals(target.getAttribute(attributeName), source.getAttribute(attributeName))) {
                result = false;
                break;
            }
        }

        return result;
    }
}
