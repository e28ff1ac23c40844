/*
 * Pairs each of two PCM audio formats with a format id and a sample size, both readable through
 * getters.
 */
package unnamed;

public enum AudioFormatType {
    PCM_8BIT(3, 1), PCM_16BIT(2,2);

    private int formatId;
    private int sampleSize;

    AudioFormatType(int formatId, int sampleSize) {
        this.formatId = formatId;
        this.sampleSize = sampleSize;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public int getFormatId() {
        return formatId;
    }
}
