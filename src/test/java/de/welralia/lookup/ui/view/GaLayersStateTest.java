/*
 * Robolectric tests of PdfGaLayersManagerView.SavedState and of HandDrawingAnnotation's bounds.
 * SavedState.store puts a mode, an annotation type, an annotation and a selection type into a
 * Bundle, and fromBundle reads them back. writeToParcel writes them as a string, an int, a JSON
 * string and an int, which written reads back in that order. The first test checks that those
 * fields are the same before and after a round trip through a Parcel, and the second traces
 * updateBounds on a two-point drawing.
 */
package de.welralia.lookup.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GraphicAnnotation;
import unnamed.CanvasPoint;
import unnamed.HandDrawingAnnotation;
import unnamed.HandDrawingAnnotation.Segment;
import unnamed.HandDrawingAnnotation.Segment.SegmentType;
import unnamed.TextAnnotation;

/** Graphic annotations kept across a saved instance state, and a drawing's bounds. */
@RunWith(RobolectricTestRunner.class)
public class GaLayersStateTest {

    /** The bundle's state through a parcel, as an activity's saved state goes. */
    private static PdfGaLayersManagerView.SavedState parcelled(Bundle bundle) {
        // Writes the whole bundle, rewinds to position 0 and reads it back with the view's class
        // loader so the state's classes can be unmarshalled. recycle returns the parcel to the
        // pool once it has been read.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(PdfGaLayersManagerView.class.getClassLoader());
        parcel.recycle();
        return PdfGaLayersManagerView.SavedState.fromBundle(read);
    }

    /** Mode, annotation type, annotation JSON and selection type as the state writes them. */
    private static String written(PdfGaLayersManagerView.SavedState state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The reads must follow the write order. The PATH state gives "DRAW 0 {...} 1", and the
        // TEXT state writes 1 as its type int.
        String fields = parcel.readString() + " " + parcel.readInt() + " " + parcel.readString() + " " + parcel.readInt();
        parcel.recycle();
        return fields;
    }

    @Test
    public void pendingAnnotationsSurviveTheParcel() {
        HandDrawingAnnotation path = new HandDrawingAnnotation();
        // 0xFF112233 as a signed int is 4279312947 - 4294967296 = -15654349, the color value the
        // JSON below is expected to hold.
        path.setColor(0xFF112233);
        path.setStrokeWidth(3);
        path.setOpacity(40);
        path.getTransform().setTranslateX(50);
        path.getTransform().setTranslateY(60);
        path.getSegments().add(new Segment(SegmentType.MOVE_TO, new CanvasPoint(0, 0)));
        path.getSegments().add(new Segment(SegmentType.QUAD_TO, new CanvasPoint(10, 5), new CanvasPoint(20, 8)));
        path.setContentUuid("content-1");
        TextAnnotation text = new TextAnnotation();
        text.setText("note");
        text.getBounds().set(10, 20, 110, 70);
        text.setTextSize(12);
        text.setBorderWidth(2);
        Bundle bundle = new Bundle();

        PdfGaLayersManagerView.SavedState.store(bundle, PdfGaLayersManagerView.Mode.DRAW,
                GraphicAnnotation.AnnotationType.PATH, path, GaLayerView.SelectionType.SELECTED);
        String before = written(PdfGaLayersManagerView.SavedState.fromBundle(bundle));
        // The state read from the parcelled bundle writes exactly the same four fields as the
        // state read from the bundle directly.
        assertEquals(before, written(parcelled(bundle)));
        assertTrue(before, before.startsWith("DRAW 0 {\"color\":-15654349,\"strokeWidth\":3,\"opacity\":40,"));
        // Translations come out as floats (60.0), and a QUAD_TO segment lists its control point
        // and end point as one flat array.
        assertTrue(before, before.contains("\"translateY\":60.0") && before.endsWith("\"points\":[10.0,5.0,20.0,8.0]}]} 1"));
        // the content a saved drawing belongs to is not part of its note
        assertFalse(before.contains("content-1"));

        PdfGaLayersManagerView.SavedState.store(bundle, PdfGaLayersManagerView.Mode.TEXT,
                GraphicAnnotation.AnnotationType.TEXT, text, GaLayerView.SelectionType.EDIT_MODE);
        before = written(PdfGaLayersManagerView.SavedState.fromBundle(bundle));
        assertEquals(before, written(parcelled(bundle)));
        assertTrue(before, before.startsWith("TEXT 1 {\"text\":\"note\",\"left\":10.0,\"top\":20.0,\"right\":110.0,\"bottom\":70.0,\"textSize\":12,"));
    }

    @Test
    public void boundsMoveTheOriginToTheTopLeftOfTheStrokes() {
        // Points (0,0) and (-10,30) have a minimum x of -10, so updateBounds shifts them by +10 to
        // (10,0) and (0,30), giving a width of 10 and a height of 30. With scaleX 2, translateX
        // becomes 100 + (-10 * 2) = 80, while translateY stays 100 because the minimum y is
        // already 0.
        HandDrawingAnnotation path = new HandDrawingAnnotation();
        path.getTransform().setTranslateX(100);
        path.getTransform().setTranslateY(100);
        path.getTransform().setScaleX(2);
        path.getSegments().add(new Segment(SegmentType.MOVE_TO, new CanvasPoint(0, 0)));
        path.getSegments().add(new Segment(SegmentType.LINE_TO, new CanvasPoint(-10, 30)));

        path.updateBounds();

        assertEquals(80, path.getTransform().getTranslateX(), 0);
        assertEquals(100, path.getTransform().getTranslateY(), 0);
        assertEquals(10, path.getWidth(), 0);
        assertEquals(30, path.getHeight(), 0);
        assertEquals(new CanvasPoint(10, 0), path.getSegments().get(0).getPoints().get(0));
        assertEquals(new CanvasPoint(0, 30), path.getSegments().get(1).getPoints().get(0));
    }
}
