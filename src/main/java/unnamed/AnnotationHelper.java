/*
 * Static helpers that create, store, update and delete annotations through
 * App.getAnnotationService(), working on AnnotationItem objects that combine an Annotation, its
 * AnnotationPlace and content items. Creation runs createAnnotation, then buildAnnotation, then
 * saveAnnotation, which stores the annotation first and copies its returned uuid into the place
 * before storing the place. Contents go through addContent or addContentWithSync to
 * uploadContentFile. Several changes to non-bookmark annotations publish a ChangeNotifier event
 * keyed by the place's version and start page.
 */
package unnamed;

import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.Group;

import de.welralia.lookup.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AnnotationHelper {

    /**
     * Orders personal groups before other groups, and otherwise by name through TextUtil.compare.
     */
    public static Comparator<Group> groupComparator = AnnotationHelper::compareGroups;

    /**
     * Checks if both annotation places start on the same page
     *
     * @param placeA annotation place
     * @param placeB annotation place
     * @return true if both places have the same start page
     */
    public static boolean samePage(AnnotationPlace placeA, AnnotationPlace placeB) {
        // Only start pages are compared: two places starting on page 4 match even if one of them
        // ends on page 9.
        return placeA.getStartPage() == placeB.getStartPage();
    }

    /**
     * Creates and saves a new annotation of given type
     *
     * @param type           annotation type
     * @param versionId      ID of the source document
     * @param startPage      starting page
     * @param endPage        ending page
     * @param startWord      starting word on the first page
     * @param endWord        ending word on the last page
     * @return new annotation item containing prepared data
     */
    public static AnnotationItem createAnnotation(Annotation.AnnotationType type, long versionId, int startPage, int endPage, int startWord, int endWord) {
        AnnotationPlace place = new AnnotationPlace();
        place.setVersionId(versionId);
        place.setStartPage(startPage);
        place.setEndPage(endPage);
        place.setStartWord(startWord);
        place.setEndWord(endWord);
        return buildAnnotation(type, place);
    }

    private static AnnotationItem buildAnnotation(Annotation.AnnotationType type, AnnotationPlace place) {
        AnnotationItem annotItem = new AnnotationItem();
        annotItem.setPlace(place);

        Annotation annotation = new Annotation();
        annotation.setType(type);
        annotItem.setAnnotation(annotation);

        // Saving here means every item built this way is already stored, with its place linked,
        // before the caller receives it.
        saveAnnotation(annotItem);
        return annotItem;
    }

    public static AnnotationItem.ContentItem addContent(AnnotationItem item, AnnotationContent.ContentType type, String note,
                                               File file) {
        return addContentWithSync(item, type, note, file, true);
    }

    public static AnnotationItem.ContentItem addContentWithSync(AnnotationItem item, AnnotationContent.ContentType type,
                                                 String note, File file, boolean sync) {
        AnnotationContent contentData = new AnnotationContent();
        contentData.setUpdateTime(new Date());
        contentData.setType(type);
        contentData.setNote(note);
        contentData.setAnnotationUuid(item.getAnnotation().getUuid());

        AnnotationItem.ContentItem cItem = new AnnotationItem.ContentItem();
        cItem.setContent(contentData);
        cItem.setFile(file);

        // The content is added to the item's list before uploading, so uploadContentFile sees a
        // size of 1 for the first content and sends the place notification. With sync false the
        // content exists only in this list and nothing is stored.
        item.getContents().add(cItem);
        if (sync) {
            uploadContentFile(item, cItem);
        }

        return cItem;
    }

    public static void deleteAnnotation(AnnotationItem annotItem) {
        AnnotationService srv = App.getAnnotationService();
        // Contents are deleted first, then the place, then the annotation itself, each by its
        // uuid. Bookmarks are removed without a place notification.
        for (AnnotationItem.ContentItem content : annotItem.getContents()) {
            srv.deleteAnnotationContent(content.getContent().getUuid());
        }
        srv.deleteAnnotationPlace(annotItem.getPlace().getUuid());
        srv.deleteAnnotation(annotItem.getAnnotation().getUuid());

        if (annotItem.getAnnotation().getType() != Annotation.AnnotationType.AnnotTypeBookmark) {
            notifyPlaceChanged(annotItem.getPlace());
        }
    }

    public static void deleteAnnotationByUuid(String annotUuid) {
        // Works from the uuid alone: contents and places are looked up in the service rather than
        // taken from an item, and no place notification is sent.
        for (AnnotationContent content : App.getAnnotationService().getAnnotationContents(annotUuid)) {
            App.getAnnotationService().deleteAnnotationContent(content.getUuid());
        }
        App.getAnnotationService().deleteAnnotation(annotUuid);
        for (AnnotationPlace place : App.getAnnotationService().getPlacesOf(annotUuid)) {
            App.getAnnotationService().deleteAnnotationPlace(place.getUuid());
        }
    }

    public static void removeContent(AnnotationItem item, AnnotationItem.ContentItem content) {
        // Media contents also have their cached file removed from disk when one exists.
        if (content.getContent().getType().hasMedia()) {
            File cacheFile = App.getAnnotationService().getCacheFile(content.getContent().getUuid());
            if (cacheFile != null && cacheFile.exists()) {
                cacheFile.delete();
            }
        }
        App.getAnnotationService().deleteAnnotationContent(content.getContent().getUuid());

        // This method leaves item.getContents() unchanged. The notification therefore fires only
        // if the caller already removed the content from the list and the list is now empty.
        if (item.getAnnotation().getType() != Annotation.AnnotationType.AnnotTypeBookmark && item.getContents().isEmpty()) {
            notifyPlaceChanged(item.getPlace());
        }
    }

    public static void deleteBookmarkAt(long versionId, AnnotationPlace place) {
        AnnotationService srv = App.getAnnotationService();
        // Examines the places of the version on the given start page and, through
        // deleteAnnotationByUuid, deletes each bookmark annotation found there with its contents
        // and places. Non-bookmark annotations on that page are kept.
        for (AnnotationPlace pl : App.getAnnotationService().getAnnotationPlaces(versionId, place.getStartPage())) {
            if (!pl.isDeleted() && samePage(pl, place)) {
                Annotation annot = srv.getAnnotation(pl.getAnnotationUuid());
                // A deleted annotation is skipped; later places on the page are still examined.
                if (annot.isDeleted()) continue;
                if (annot.getType() == Annotation.AnnotationType.AnnotTypeBookmark) {
                    deleteAnnotationByUuid(annot.getUuid());
                }
            }
        }
    }

    private static void notifyPlaceChanged(AnnotationPlace place) {
        if (place != null) {
            ChangeNotifier.notifyChanged(placeKey(place));
        }
    }

    /**
     * Returns the largest end page of the annotation's places plus one, or 0 if there are none
     */
    public static int getNextEndPage(String annotUuid) {
        // -1 marks that no place has been seen yet. Example: end pages 3 and 7 leave 7, which is
        // returned as 8; with no places, -1 becomes 0.
        int endPageLast = -1;
        for (AnnotationPlace place : App.getAnnotationService().getPlacesOf(annotUuid)) {
            if (endPageLast < 0 || place.getEndPage() > endPageLast) {
                endPageLast = place.getEndPage();
            }
        }
        return ++endPageLast;
    }


    /**
     * Returns the smallest start page of the annotation's places plus one, or 0 if there are none
     */
    public static int getNextStartPage(String annotUuid) {
        // Same -1 marker: start pages 4 and 2 leave 2, which is returned as 3.
        int startPageFirst = -1;
        for (AnnotationPlace place : App.getAnnotationService().getPlacesOf(annotUuid)) {
            if (startPageFirst < 0 || place.getStartPage() < startPageFirst) {
                startPageFirst = place.getStartPage();
            }
        }
        return ++startPageFirst;
    }

    private static String placeKey(AnnotationPlace place) {
        return "pdf://" + place.getVersionId() + "/" + place.getStartPage();
    }

    private static int compareGroups(Group g1, Group g2) {
        if (g1 == g2) return 0;
        // XOR is true when exactly one group is personal, and that group sorts first, giving -1
        // when g1 is the personal one. Two personal or two non-personal groups fall through to the
        // name comparison.
        if (g1.isPersonal() ^ g2.isPersonal()) return g1.isPersonal() ? -1 : 1;
        return TextUtil.compare(g1.getName(), g2.getName(), true);
    }

    /**
     * Saves annotation and notifies about the change
     */
    public static void saveAnnotation(AnnotationItem item) {
        AnnotationService srv = App.getAnnotationService();

        // The annotation is stored first because its returned uuid has to link the place to it
        // before the place itself is stored.
        String annotUuid = srv.addAnnotation(item.getAnnotation());
        // Replaces any existing tags with a new mutable list holding only the service's default
        // group.
        item.setTags(new ArrayList<>(Collections.singleton(App.getAnnotationService().getDefaultGroup())));
        item.getPlace().setAnnotationUuid(annotUuid);
        item.getPlace().setAnnotatedText(item.getLabel());
        srv.addAnnotationPlace(item.getPlace());
        if (item.getAnnotation().getType() != Annotation.AnnotationType.AnnotTypeBookmark) {
            notifyPlaceChanged(item.getPlace());
        }

        // Listeners hear of every save, bookmarks included, after the place notification.
        ChangeEvents.getInstance().notifyListeners();
    }

    public static void uploadContentFile(AnnotationItem item, AnnotationItem.ContentItem cItem) {
        AnnotationService srv = App.getAnnotationService();

        if (cItem.getContent().getNote() == null) {
            cItem.getContent().setNote("");
        }

        // The uuid returned for the stored content names the file stored next, and the item's file
        // then becomes getCacheFile(contentUuid).
        String contentUuid = srv.addAnnotationContent(cItem.getContent());

        File oldFile = cItem.getFile();
        if (oldFile != null) {
            try {
                srv.storeFile(contentUuid, new FileInputStream(oldFile));
                cItem.setFile(srv.getCacheFile(contentUuid));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // A size of 1 means this is the item's first content, which is the case in which the place
        // notification is sent.
        if (item.getAnnotation().getType() != Annotation.AnnotationType.AnnotTypeBookmark && item.getContents().size() == 1) {
            notifyPlaceChanged(item.getPlace());
        }
    }

    /**
     * Updates annotation and notifies about the change
     */
    public static void updateAnnotation(AnnotationItem item) {
        App.getAnnotationService().updateAnnotation(item.getAnnotation());
        if (item.getAnnotation().getType() != Annotation.AnnotationType.AnnotTypeBookmark) {
            notifyPlaceChanged(item.getPlace());
        }
    }

    public static void updateContent(AnnotationItem.ContentItem cItem) {
        App.getAnnotationService().saveAnnotationContent(cItem.getContent());
    }

    public static void updatePlace(AnnotationPlace place) {
        // Unlike the other update methods, this one notifies for every place, bookmark or not.
        App.getAnnotationService().saveAnnotationPlace(place);
        notifyPlaceChanged(place);
    }

}
