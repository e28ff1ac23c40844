/*
 * Posts an update event with no payload on the event bus and returns 1.
 */
package unnamed;

public class UpdateDocumentListTask extends BaseTask {

    @Override
    protected int execute() {
        getServices().getEventBus().post("UpdateDocumentListTask.response", null);
        return 1;
    }
}
