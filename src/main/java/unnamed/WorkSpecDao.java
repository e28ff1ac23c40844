package unnamed;

import android.annotation.SuppressLint;

import java.util.List;

@SuppressLint("UnknownNullness")
public interface WorkSpecDao {
  void insert(ConnectivityRequest workSpec);

  List<String> getWorkSpecIdsByName(String name);

  List<ConnectivityRequest> getAllWorkSpecs();

  List<ConnectivityRequest> getEligibleWorkSpecs(int maxLimit);

  WorkInfo.WorkState getState(String id);

  ConnectivityRequest getById(String id);

  List<ConnectivityRequest> getWorkSpecsScheduledBefore(long startAt);

  List<ConnectivityRequest> getWorkSpecsByLimit(int maxLegacyWorkerLimit);

  int updateState(WorkInfo.WorkState state, String... ids);

  int updatePeriodStart(String id, long periodStartTime);

  List<ConnectivityRequest> getUnfinishedWork();

  boolean hasPendingWork();

  List<ConnectivityRequest.WorkStatusInfo> getWorkStatusInfo(String id);

  void setOutput(String id, androidx.work.b output);

  List<androidx.work.b> getInputs(String id);

  int getDependentWorkCount(String id);

  void setLastEnqueueTime(String id, long schedulingState);

  int getRunAttemptCount(String id);

  int getWorkSpecCount();

  void delete(String id);
}
