/*
 * Rebuilds a hand-drawing annotation from JSON with the same keys that PathAnnotationSerializer
 * writes. It reads style, an optional creation date, the transform and the segments, then calls
 * updateBounds. The keys color, strokeWidth, opacity, translateX/Y, scaleX/Y and segments must be
 * present: a missing one makes get return null and the getAs call throw.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads a hand drawing written by PathAnnotationSerializer; the result is unsaved (no parent, no
 * content uuid) until its owner sets them.
 */
public class PathAnnotationDeserializer implements JsonDeserializer<HandDrawingAnnotation> {

    @Override
    public HandDrawingAnnotation deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) {
        JsonObject json = element.getAsJsonObject();
        HandDrawingAnnotation annotation = new HandDrawingAnnotation();
        annotation.setColor(json.get("color").getAsInt());
        annotation.setStrokeWidth(json.get("strokeWidth").getAsInt());
        annotation.setOpacity(json.get("opacity").getAsInt());
        if (json.has("creationDate")) {
            // The value is read as milliseconds since the epoch, the form the serializer writes.
            annotation.setCreationDate(new Date(json.get("creationDate").getAsLong()));
        }
        HandDrawingAnnotation.AnnotationTransform transform = annotation.getTransform();
        transform.setTranslateX(json.get("translateX").getAsFloat());
        transform.setTranslateY(json.get("translateY").getAsFloat());
        transform.setScaleX(json.get("scaleX").getAsFloat());
        transform.setScaleY(json.get("scaleY").getAsFloat());
        for (JsonElement segmentElement : json.getAsJsonArray("segments")) {
            JsonObject item = segmentElement.getAsJsonObject();
            JsonArray coords = item.getAsJsonArray("points");
            // The points come as a flat list of x, y pairs. With an odd count the last value is
            // dropped, so [1, 2, 3, 4, 5] gives two points, (1, 2) and (3, 4).
            CanvasPoint[] points = new CanvasPoint[coords.size() / 2];
            for (int i = 0; i < points.length; i++) {
                points[i] = new CanvasPoint(coords.get(2 * i).getAsFloat(), coords.get(2 * i + 1).getAsFloat());
            }
            // The type must be the exact name of a SegmentType constant; any other string makes
            // valueOf throw IllegalArgumentException.
            annotation.getSegments().add(new HandDrawingAnnotation.Segment(
                    HandDrawingAnnotation.Segment.SegmentType.valueOf(item.get("type").getAsString()), points));
        }
        // This runs last, once the transform and all segments are in place.
        annotation.updateBounds();
        return annotation;
    }
}
