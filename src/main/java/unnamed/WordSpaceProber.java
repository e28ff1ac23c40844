package unnamed;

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
     * State starts as if the input were preceded by two spaces.
     */
    public WordSpaceProber(){j();}

    public void setProbers(CharsetProber first, CharsetProber second)
    {
        firstProber = first;
        secondProber = second;
    }

    @Override
    public final void j() {
        spaceCount = 0;
        wordBoundaryCount = 0;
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
    public String c()
    {
        // A margin of 5 or more either way decides at once. For example, 7 against 1 gives 6 and
        // picks the first charset.
        int r = spaceCount - wordBoundaryCount;
        if (r >= 5)
        {
            return CharsetNames.FIRST_CHARSET;
        }
        if (r <= -5)
            return CharsetNames.SECOND_CHARSET;

        // Within that margin, both probers must already be set, or this line dereferences null.
        float chance = firstProber.d() - secondProber.d();
        if (chance > 0.01F)
            return CharsetNames.FIRST_CHARSET;
        if (chance < -0.01F)
            return CharsetNames.SECOND_CHARSET;

        // When the probers differ by at most 0.01, the sign of the margin decides. A tie of 0 goes
        // to the first charset.
        if (r < 0)
            return CharsetNames.SECOND_CHARSET;
        else
            return CharsetNames.FIRST_CHARSET;
    }

    @Override
    public float d()
    {
        // Always 0, so this prober never scores itself.
        return (float)0.0;
    }

    @Override
    public CharsetProber.a e()
    {

        if (firstProber.e() == CharsetProber.a.NOT_ME &&
                secondProber.e() == CharsetProber.a.NOT_ME)
            return CharsetProber.a.NOT_ME;
        else
            return CharsetProber.a.DETECTING;
    }

    @Override
    public CharsetProber.a f(byte[] b, int offset, int length)
    {
        // Returns NOT_ME once both probers report NOT_ME. The bytes are never passed on to either
        // prober.
        if (e() == CharsetProber.a.NOT_ME)
            return CharsetProber.a.NOT_ME;
        int end = offset + length;

        for (int i = offset; i < end; i++) {
            if (b[i] == 0x20)	{
                // A space counts only when the byte two back is not a space, so a lone marked byte
                // between spaces is not scored here.
                if (secondLastByte != 0x20)
                {
                    if (isFirstEndingByte(lastByte))
                        spaceCount += 1;
                    else if (isSecondEndingByte(lastByte))
                        wordBoundaryCount += 1;
                }
            }
            else {
                if (secondLastByte == 0x20 && isFirstEndingByte(lastByte) && b[i] != 0x20)
                    wordBoundaryCount += 1;
            }
            // The last two bytes carry over between calls, so patterns that span buffers are still
            // counted.
            secondLastByte = lastByte;
            lastByte = b[i];
        }
        return CharsetProber.a.DETECTING;
    }
}
