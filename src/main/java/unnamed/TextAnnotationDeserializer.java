/*
 * Builds a TextAnnotation from a JSON object. The text is copied only when it is present and not
 * JSON null. The four frame edges are written into the annotation's own bounds. The five style
 * values are read as ints.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a text box written by TextAnnotationSerializer; the result is unsaved (no parent, no
 * content uuid) until its owner sets them.
 */
public class TextAnnotationDeserializer implements JsonDeserializer<TextAnnotation> {

    @Override
    public TextAnnotation deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) {
        JsonObject json = element.getAsJsonObject();
        TextAnnotation annotation = new TextAnnotation();
        // A missing or null text leaves the annotation with whatever text it starts with.
        if (json.has("text") && !json.get("text").isJsonNull()) {
            annotation.setText(json.get("text").getAsString());
        }
        // Sets the bounds object the annotation already holds instead of replacing it. Every frame
        // and style key must be present, since a missing one makes get return null and the read
        // fails.
        annotation.getBounds().set(json.get("left").getAsFloat(), json.get("top").getAsFloat(),
                json.get("right").getAsFloat(), json.get("bottom").getAsFloat());
        annotation.setTextSize(json.get("textSize").getAsInt());
        annotation.setTextColor(json.get("textColor").getAsInt());
        annotation.setFillColor(json.get("fillColor").getAsInt());
        annotation.setBorderColor(json.get("borderColor").getAsInt());
        annotation.setBorderWidth(json.get("borderWidth").getAsInt());
        return annotation;
    }
}
