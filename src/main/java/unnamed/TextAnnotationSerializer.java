package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a text box as the JSON note of its annotation content: text, frame and style. Parent and
 * content uuid are not written.
 */
public class TextAnnotationSerializer implements JsonSerializer<TextAnnotation> {

    @Override
    public JsonElement serialize(TextAnnotation src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("text", src.getText());
        TextAnnotation.Bounds bounds = src.getBounds();
        json.addProperty("left", bounds.getLeft());
        json.addProperty("top", bounds.getTop());
        json.addProperty("right", bounds.getRight());
        json.addProperty("bottom", bounds.getBottom());
        json.addProperty("textSize", src.getTextSize());
        json.addProperty("textColor", src.getTextColor());
        json.addProperty("fillColor", src.getFillColor());
        json.addProperty("borderColor", src.getBorderColor());
        json.addProperty("borderWidth", src.getBorderWidth());
        return json;
    }
}
