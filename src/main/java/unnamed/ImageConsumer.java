/*
 * Callback that receives an ImageView to act on.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageConsumer {

	void accept(ImageView imageView);
}
