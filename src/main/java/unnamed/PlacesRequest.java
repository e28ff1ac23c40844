/*
 * Sends the uuids of annotation places marked as needing update to the annotations/getPlaces
 * endpoint and writes each returned place back through the DAO. buildRequest marks the call as
 * skipped when there are no uuids. onSuccess clamps the page and word ranges of each place, clears
 * its need-update flag and saves it.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.PlaceDto;
import com.softproduct.mylbw.api.impl.dto.ResultPlaces;
import com.softproduct.mylbw.model.AnnotationPlace;

import java.util.List;

/**
 * Retrieves annotation places for the locally known uuids and copies them
 * into the local storage.
 */
public class PlacesRequest extends ApiRequest<ResultPlaces> {

    public PlacesRequest(RequestContext context) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
    }

    private void applyPlace(AnnotationPlaceDao dao, PlaceDto dto) {
        // Finds or creates the stored place by uuid, then overwrites its annotation id, update
        // time and version id from the dto.
        final AnnotationPlace place = dao.findOrCreate(dto.getUuid());
        place.setAnnotationUuid(dto.getAnnotationId());
        place.setUpdateTime(dto.getUpdatetime());
        place.setVersionId(dto.getVersionId());
        place.setNeedUpdate(false);

        // Negative pages become 0, and the end page is never below the start page. For example,
        // start -2 and end -5 both become 0.
        final int startPage = Math.max(0, dto.getStartPage());
        final int endPage = Math.max(startPage, dto.getEndPage());
        place.setStartPage(startPage);
        place.setEndPage(endPage);

        final int startWord = Math.max(0, dto.getStartWord());
        final int endWord;
        // Words are ordered against each other only within a single page. Across pages the end
        // word is just floored at 0, so pages 3 to 4 with words 40 and 5 keep 40 and 5.
        if (startPage == endPage) {
            endWord = Math.max(startWord, dto.getEndWord());
        } else {
            endWord = Math.max(0, dto.getEndWord());
        }
        place.setStartWord(startWord);
        place.setEndWord(endWord);

        dao.save(place);
    }

    @Override
    protected void buildRequest(RequestBuilder request) {
        setAuthToken(getContext().getAuthToken());

        final AnnotationPlaceDao annotationPlaceDao = getDatabase().getAnnotationPlaceDao();
        resultClass = ResultPlaces.class;

        request.addPath("annotations");
        request.setEndpoint("getPlaces");
        final List<String> knownUuids = annotationPlaceDao.getUuidsNeedingUpdate();
        request.setBody(knownUuids);

        // avoid the call if logically there is no new information to be received
        setSkipRequested(knownUuids.isEmpty());
    }


    @Override
    protected void onSuccess(ResultPlaces result) {
        final AnnotationPlaceDao annotationPlaceDao = getDatabase().getAnnotationPlaceDao();
        for (PlaceDto place : result.getPlaces()) {
            applyPlace(annotationPlaceDao, place);
        }
    }
}
