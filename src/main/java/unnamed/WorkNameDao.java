package unnamed;

import androidx.work.impl.model.WorkName;

import java.util.List;

/** Stores which unique names the work specs were enqueued under. */
public interface WorkNameDao {
    /** Adds the name to the work spec; an existing pair stays as it is. */
    void insert(WorkName workName);

    List<String> getNamesForWorkSpecId(String workSpecId);
}
