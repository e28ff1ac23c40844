package unnamed;

/** The caller a SizedOperation is applied to. */
public interface OperationTarget {
}
