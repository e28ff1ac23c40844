/*
 * Builds one sync request carrying every local change to annotations, places, contents and groups,
 * plus the uuids deleted locally, and on success writes the server's answer back into the local
 * stores. buildRequest records the deleted uuids it sends in the sentDeleted lists and opens the
 * media streams in mediaFiles. store later reads those lists to apply the deletions locally, and
 * release closes the streams. Received records are saved with their new and modified flags
 * cleared, and contents whose media file is missing locally are queued for download.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializer;
import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.Localization;
import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.Group;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Syncs the reader's annotations with the backend: sends the new, modified and deleted
 * annotations (with their groups), places, contents and the groups, and stores what the server
 * has changed since {@code since} (its answer includes what was sent); deletions the server
 * reports are applied, media of received contents is queued in {@link MediaSync}. The media files
 * of sent contents go along as attachments (multipart), named in order by "media".
 */
public class SyncAnnotationsTask extends ReaderTask<SyncAnnotationsTask.Result> {
    /**
     * Dates travel as epoch milliseconds in both directions.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) -> new JsonPrimitive(d.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (j, t, c) -> new Date(j.getAsLong()))
            .create();

    private final long since;
    private final Localization localization;
    /**
     * Deletions as sent by the last buildRequest. store removes these locally together with those
     * the server reports, so local deletion happens only after a successful answer.
     */
    private final List<String> sentDeletedAnnotations = new ArrayList<>();
    private final List<String> sentDeletedPlaces = new ArrayList<>();
    private final List<String> sentDeletedContents = new ArrayList<>();
    /**
     * One open stream per attached media file, in the same order as the uuids in the body's
     * "media" array; release closes them.
     */
    private final List<InputStream> mediaFiles = new ArrayList<>();

    /**
     * Lists stay raw JSON so store can take the "groups" array off each annotation before mapping
     * it to the model.
     */
    public static class Result extends BaseResponse {
        long serverTime;
        List<JsonObject> annotations;
        List<JsonObject> places;
        List<JsonObject> contents;
        List<JsonObject> groups;
        List<String> deletedAnnotations;
        List<String> deletedPlaces;
        List<String> deletedContents;
    }

    public SyncAnnotationsTask(RequestContext context, long since, String s, Localization localization, String[] tags) {
        super(context, Result.class);
        this.since = since;
        this.localization = localization;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        RequestContext c = getContext();
        builder.setModule("annotations");
        builder.setAction("sync");
        JsonObject body = new JsonObject();
        body.add("reader", GSON.toJsonTree(buildReaderLogin()));
        body.addProperty("since", since);
        if (localization != null) {
            body.addProperty("localization", localization.remoteKey);
        }
        JsonArray annotations = new JsonArray();
        // New annotations come first, then modified ones; each carries its group uuids under
        // "groups", the key store reads back.
        List<Annotation> changed = new ArrayList<>(c.getAnnotationStore().getNewAnnotations());
        changed.addAll(c.getAnnotationStore().getModifiedAnnotations());
        for (Annotation a : changed) {
            JsonObject json = GSON.toJsonTree(a).getAsJsonObject();
            json.add("groups", GSON.toJsonTree(c.getAnnotationStore().getGroupUuidsForAnnotation(a.getUuid())));
            annotations.add(json);
        }
        body.add("annotations", annotations);
        JsonArray places = new JsonArray();
        List<AnnotationPlace> changedPlaces = new ArrayList<>(c.getAnnotationPlaceDao().findNew());
        changedPlaces.addAll(c.getAnnotationPlaceDao().findPendingUpdates());
        for (AnnotationPlace p : changedPlaces) {
            // A place marked deleted is not sent as a record; its uuid goes out only through
            // deletedPlaces.
            if (!p.isDeleted()) {
                places.add(GSON.toJsonTree(p));
            }
        }
        sentDeletedPlaces.clear();
        sentDeletedPlaces.addAll(c.getAnnotationPlaceDao().getDeletedUuids());
        body.add("places", places);
        List<AnnotationContent> contents = c.getAnnotationRepository().findUnsynced();
        body.add("contents", GSON.toJsonTree(contents));
        JsonArray media = new JsonArray();
        // The stream is added before the uuid, so if opening fails neither is added and the two
        // lists stay aligned. For example, content A with a media file and content B without media
        // give media ["A"] and one attachment, A's file.
        for (AnnotationContent content : contents) {
            File file = c.getStorage().mediaFileWithType(content.getUuid(), content.getMimeType());
            if (content.getType().hasMedia() && file.isFile()) {
                try {
                    mediaFiles.add(new FileInputStream(file));
                    media.add(content.getUuid());
                } catch (FileNotFoundException e) {
                    // gone meanwhile: the content goes without its media
                }
            }
        }
        body.add("media", media);
        if (!mediaFiles.isEmpty()) {
            builder.setAttachments(mediaFiles);
        }
        body.add("groups", GSON.toJsonTree(c.getGroupRepository().findAll()));
        // Each deleted list is cleared and refilled here, so it holds exactly what this request
        // sends.
        sentDeletedAnnotations.clear();
        sentDeletedAnnotations.addAll(c.getAnnotationStore().getDeletedUuids());
        body.add("deletedAnnotations", GSON.toJsonTree(sentDeletedAnnotations));
        body.add("deletedPlaces", GSON.toJsonTree(sentDeletedPlaces));
        sentDeletedContents.clear();
        sentDeletedContents.addAll(c.getAnnotationRepository().getDeletedIds());
        body.add("deletedContents", GSON.toJsonTree(sentDeletedContents));
        builder.setBody(body);
    }

    @Override
    public void release() {
        super.release();
        // Closes every stream opened by buildRequest and empties the list.
        for (InputStream in : mediaFiles) {
            IoStreams.closeQuietly(in);
        }
        mediaFiles.clear();
    }

    /**
     * Stores the answer only while the session that sent the sync stands, holding the session
     * manager's monitor that the logout's wipe also holds, so the two never interleave.
     */
    @Override
    protected void onSuccess(Result result) {
        AnnotationService service = getContext().getAnnotationService();
        synchronized (service) {
            // When the service is no longer connected nothing is stored, not even the deletions,
            // so the local pending changes stay as they were.
            if (service.isConnected()) {
                store(result);
            }
        }
    }

    private void store(Result result) {
        RequestContext c = getContext();
        AnnotationStore annotations = c.getAnnotationStore();
        AnnotationPlaceDao places = c.getAnnotationPlaceDao();
        // Local and server-reported deletions are merged: sent ["a"] and answered ["b"] delete
        // both a and b.
        List<String> deletedAnnotations = new ArrayList<>(sentDeletedAnnotations);
        deletedAnnotations.addAll(result.deletedAnnotations);
        List<String> deletedPlaces = new ArrayList<>(sentDeletedPlaces);
        deletedPlaces.addAll(result.deletedPlaces);
        if (!deletedAnnotations.isEmpty()) {
            annotations.deleteByUuids(deletedAnnotations);
        }
        for (String uuid : deletedPlaces) {
            places.deleteByUuid(uuid);
        }
        c.getAnnotationRepository().removeAll(sentDeletedContents);
        c.getAnnotationRepository().removeAll(result.deletedContents);
        // Groups are saved before the annotations, so the group uuids mapped below are already
        // stored.
        for (JsonObject json : result.groups) {
            Group group = GSON.fromJson(json, Group.class);
            group.setNew(false);
            group.setModified(false);
            c.getGroupRepository().save(group);
        }
        for (JsonObject json : result.annotations) {
            // The "groups" array is taken off before mapping, so it is not read into the
            // Annotation; it serves only to rebuild the group mappings.
            JsonElement groups = json.remove("groups");
            Annotation annotation = GSON.fromJson(json, Annotation.class);
            annotation.setNew(false);
            annotation.setModified(false);
            annotations.save(annotation);
            // Existing mappings are dropped and rebuilt from the server's list, so the server's
            // grouping replaces the local one. An annotation answered without "groups" ends up in
            // no group.
            annotations.removeMappingsForAnnotation(annotation.getUuid());
            if (groups != null) {
                for (JsonElement group : groups.getAsJsonArray()) {
                    annotations.addAnnotationToGroup(annotation.getUuid(), group.getAsString());
                }
            }
        }
        for (JsonObject json : result.places) {
            AnnotationPlace place = GSON.fromJson(json, AnnotationPlace.class);
            place.setNew(false);
            place.setModified(false);
            places.save(place);
        }
        for (JsonObject json : result.contents) {
            AnnotationContent content = GSON.fromJson(json, AnnotationContent.class);
            content.setNew(false);
            content.setModified(false);
            // Media is fetched only for content types with media whose file is not on disk. Such a
            // record is saved as not downloaded first, and then its uuid is queued in MediaSync.
            boolean fetch = content.getType().hasMedia()
                    && !c.getStorage().mediaFileWithType(content.getUuid(), content.getMimeType()).exists();
            if (fetch) {
                content.setDownloaded(false);
            }
            c.getAnnotationRepository().save(content);
            if (fetch) {
                c.getMediaSync().add(content.getUuid());
            }
        }
        c.getAnnotationService().updateSyncState();
    }
}
