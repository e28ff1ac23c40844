package unnamed;

import android.view.View;

/**
 * Attaches a {@link HasLifecycle} to a {@link View} as a tag.
 */
public class ViewTags {

    public static void tagView(View view, HasLifecycle hasLifecycle) {
        view.setTag(IdResources.resourceId, hasLifecycle);
    }
}
