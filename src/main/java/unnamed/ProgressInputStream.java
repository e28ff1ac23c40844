/*
 * Input stream wrapper that counts bytes read or skipped and reports progress to a listener in
 * percentage steps. Every read and skip path calls notifyProgress. That method reports when the
 * count reaches the next threshold, and thresholds are spaced total/100*step bytes apart.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends FilterInputStream {

    protected final AppLogger logger = AppLoggers.forClass(getClass());
    private final ProgressHandle listener;
    private final int total;
    private final int step;
    private final int stepSize;

    private int nextThreshold;
    private int bytesRead;

    public ProgressInputStream(InputStream in, ProgressHandle listener, int total, int step) {
        super(in);
        this.listener = listener;
        this.total = total;
        this.step = step;
        // For example, total 2000 and step 10 give a step size of 200 bytes.
        this.stepSize = (int) ((total / 100.0) * step);
        this.nextThreshold = stepSize;
    }

    @Override
    public int read() throws IOException {
        int result = super.read();
        // End of stream (-1) is not counted.
        if (result != -1) {
            notifyProgress(1);
        }
        return result;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int result = super.read(b);
        if (result > 0) {
            notifyProgress(result);
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result = super.read(b, off, len);
        if (result > 0) {
            notifyProgress(result);
        }
        return result;
    }

    @Override
    public long skip(long n) throws IOException {
        long result = super.skip(n);
        // The actual skipped count is used, which can be less than n.
        notifyProgress(result);
        return result;
    }

    private void notifyProgress(long count) {
        bytesRead += count;
        // The threshold moves forward by one step per call, even when a single read crosses
        // several.
        if (nextThreshold <= bytesRead) {
            nextThreshold += stepSize;
            logger.info("progress: {}/{} pSize:{}", bytesRead, total, stepSize);
            try {
                // The percentage is rounded down to a multiple of step: 700 of 2000 bytes is 35,
                // which becomes 30 for step 10.
                int value = (int) (100.0 * bytesRead / total);
                value = value - (value % step);
                // Values above 100 are not reported.
                if (value <= 100) {
                    listener.onProgress(value);
                }
            } catch (Throwable e) {
                System.err.println(listener + " has bad manners: " + e);
            }
        }
    }
}
