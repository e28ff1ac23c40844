/*
 * Data access contract for WorkSpec records keyed by string id. It covers insert, lookups by id,
 * name or schedule, state and period updates, output and input data, attempt and dependent counts,
 * and deletion. No implementation is shown here.
 */
package unnamed;

import android.annotation.SuppressLint;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.impl.model.WorkSpec;

import java.util.List;

/**
 * Turns off the lint check that reports parameters and return types without nullness annotations.
 */
@SuppressLint("UnknownNullness")
public interface WorkSpecDao {
  void insert(WorkSpec workSpec);

  List<String> getWorkSpecIdsByName(String name);

  List<WorkSpec> getAllWorkSpecs();

  List<WorkSpec> getEligibleWorkSpecs(int maxLimit);

  WorkInfo.State getState(String id);

  WorkSpec getById(String id);

  List<WorkSpec> getWorkSpecsScheduledBefore(long startAt);

  List<WorkSpec> getWorkSpecsByLimit(int maxLegacyWorkerLimit);

  int updateState(WorkInfo.State state, String... ids);

  int updatePeriodStart(String id, long periodStartTime);

  List<WorkSpec> getUnfinishedWork();

  boolean hasPendingWork();

  List<WorkSpec.WorkInfoPojo> getWorkStatusInfo(String id);

  void setOutput(String id, Data output);

  List<Data> getInputs(String id);

  int getDependentWorkCount(String id);

  void setLastEnqueueTime(String id, long enqueueTime);

  int getRunAttemptCount(String id);

  int getWorkSpecCount();

  void delete(String id);
}
