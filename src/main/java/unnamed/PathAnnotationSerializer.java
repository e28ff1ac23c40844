/*
 * Turns a hand-drawing annotation into a JSON object whose keys PathAnnotationDeserializer reads
 * back, so renaming a key here breaks reading the notes already stored. Style and transform are
 * top-level numbers, creationDate is written only when set, and each segment is an object holding
 * its type name and its points.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a hand drawing as the JSON note of its annotation content: style, transform and the
 * segments with their points as a flat x, y list. Parent and content uuid are not written.
 */
public class PathAnnotationSerializer implements JsonSerializer<HandDrawingAnnotation> {

    @Override
    public JsonElement serialize(HandDrawingAnnotation src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("color", src.getColor());
        json.addProperty("strokeWidth", src.getStrokeWidth());
        json.addProperty("opacity", src.getOpacity());
        if (src.getCreationDate() != null) {
            // The date is stored as epoch milliseconds; leaving it out when null matches the
            // reader's has check.
            json.addProperty("creationDate", src.getCreationDate().getTime());
        }
        HandDrawingAnnotation.AnnotationTransform transform = src.getTransform();
        json.addProperty("translateX", transform.getTranslateX());
        json.addProperty("translateY", transform.getTranslateY());
        json.addProperty("scaleX", transform.getScaleX());
        json.addProperty("scaleY", transform.getScaleY());
        JsonArray segments = new JsonArray();
        for (HandDrawingAnnotation.Segment segment : src.getSegments()) {
            JsonObject item = new JsonObject();
            // The constant's name is stored, so renaming a SegmentType constant makes stored
            // drawings unreadable.
            item.addProperty("type", segment.getType().name());
            JsonArray points = new JsonArray();
            for (CanvasPoint point : segment.getPoints()) {
                // Each point adds two entries to one flat array, so the points (1, 2) and (3, 4)
                // become [1, 2, 3, 4].
                points.add(point.getX());
                points.add(point.getY());
            }
            item.add("points", points);
            segments.add(item);
        }
        json.add("segments", segments);
        return json;
    }
}
