package unnamed;

import java.util.List;

/** Checks whether the given split files are verified. */
interface SplitVerifier {

    boolean verify(List files) throws Exception;
}
