/*
 * Picks between two charset names by counting, around space bytes, where bytes from two value sets
 * end or precede words. When the counts are close, it falls back to the confidences of the two
 * wrapped probers. setProbers must be called before getState, handleData or getCharSetName,
 * because each of them reads both probers. The wrapped probers are queried here but never given
 * data.
 */
package unnamed;

import org.mozilla.universalchardet.Constants;
import org.mozilla.universalchardet.prober.CharsetProber;

/**
 * Chooses between two probers by counting bytes that end words.
 */
public class WordSpaceProber extends CharsetProber {

    private CharsetProber firstProber = null;
    private CharsetProber secondProber = null;

    private int spaceCount;
    private int wordBoundaryCount;
    private byte lastByte;
    private byte secondLastByte;

    /**
     * reset is final, so calling it from the constructor cannot run subclass code.
     */
    public WordSpaceProber(){reset();}

    public void setProbers(CharsetProber first, CharsetProber second)
    {
        firstProber = first;
        secondProber = second;
    }

    @Override
    public final void reset() {
        spaceCount = 0;
        wordBoundaryCount = 0;
        // Starting both bytes as spaces treats the data as if it follows spaces. A first-set byte
        // at the very start followed by a non-space therefore counts as a word boundary.
        lastByte = ' ';
        secondLastByte = ' ';
    }

    protected static boolean isFirstEndingByte(byte b)
    {
        int i = b & 0xFF;
        return (i == 0xEA || i == 0xED
                || i == 0xEF || i == 0xF3 || i == 0xF5);
    }

    protected static boolean isSecondEndingByte(byte b)
    {
        int i = b & 0xFF;
        return (i == 0xEB || i == 0xEE || i == 0xF0 || i == 0xF4);
    }

    @Override
    public String getCharSetName()
    {
        // For example, counts of 7 and 1 give 6, which chooses windows-1255 without consulting the
        // probers.
        int r = spaceCount - wordBoundaryCount;
        if (r >= 5)
        {
            return Constants.CHARSET_WINDOWS_1255;
        }
        if (r <= -5)
            return Constants.CHARSET_ISO_8859_8;

        // When the counts are within 4 of each other, the probers decide. A confidence gap of up
        // to 0.01 in either direction counts as a tie.
        float chance = firstProber.getConfidence() - secondProber.getConfidence();
        if (chance > 0.01F)
            return Constants.CHARSET_WINDOWS_1255;
        if (chance < -0.01F)
            return Constants.CHARSET_ISO_8859_8;

        // On a tie, a difference of zero or more picks windows-1255.
        if (r < 0)
            return Constants.CHARSET_ISO_8859_8;
        else
            return Constants.CHARSET_WINDOWS_1255;
    }

    @Override
    public float getConfidence()
    {
        // This prober reports no confidence of its own.
        return (float)0.0;
    }

    @Override
    public CharsetProber.ProbingState getState()
    {

        // Returns NOT_ME only once both wrapped probers have ruled themselves out.
        if (firstProber.getState() == CharsetProber.ProbingState.NOT_ME &&
                secondProber.getState() == CharsetProber.ProbingState.NOT_ME)
            return CharsetProber.ProbingState.NOT_ME;
        else
            return CharsetProber.ProbingState.DETECTING;
    }

    @Override
    public CharsetProber.ProbingState handleData(byte[] b, int offset, int length)
    {
        if (getState() == CharsetProber.ProbingState.NOT_ME)
            return CharsetProber.ProbingState.NOT_ME;
        int end = offset + length;

        for (int i = offset; i < end; i++) {
            // A space closes a word when the byte two back is not a space. A first-set last byte
            // adds to spaceCount, and a second-set one adds to wordBoundaryCount.
            if (b[i] == 0x20)	{
                if (secondLastByte != 0x20)
                {
                    if (isFirstEndingByte(lastByte))
                        spaceCount += 1;
                    else if (isSecondEndingByte(lastByte))
                        wordBoundaryCount += 1;
                }
            }
            else {
                // For input space, X, Y with X in the first set and Y not a space,
                // wordBoundaryCount rises by one at Y.
                if (secondLastByte == 0x20 && isFirstEndingByte(lastByte) && b[i] != 0x20)
                    wordBoundaryCount += 1;
            }
            // The two-byte window carries over between calls. Only reset clears it.
            secondLastByte = lastByte;
            lastByte = b[i];
        }
        // Once the probers have not both ruled themselves out, the result stays DETECTING however
        // many bytes are read.
        return CharsetProber.ProbingState.DETECTING;
    }

    @Override
    public void setOption()
    {
        // No options apply to this prober.
    }
}
