package unnamed;

import org.mozilla.universalchardet.prober.statemachine.PkgInt;

/**
 * The state machine model of a charset's coding scheme: the class of each byte, the next state for
 * a class in a state, and the character length of each class.
 */
public abstract class SMModel
{
  protected PkgInt classTable;
  protected int classFactor;
  protected PkgInt stateTable;

  protected String name;
  protected int[] charLenTable;

  public SMModel (PkgInt classTable, int classFactor, PkgInt stateTable, int[] charLenTable, String name)
  {
    this.classTable = classTable;
    this.classFactor = classFactor;
    this.stateTable = stateTable;
    // Cloned, so later changes to the caller's array do not affect this field.
    this.charLenTable = charLenTable.clone ();
    this.name = name;
  }

  public int getCharLen (int cls)
  {
    return charLenTable[cls];
  }

  public int getByteClass (byte b)
  {
    // Masks to 0..255 so negative bytes index correctly. For example, (byte) 0xF0 gives 240.
    return classTable.unpack (b & 0xff);
  }

  public String getName ()
  {
    return name;
  }

  public int getNextState (int cls, int currentState)
  {
    // One row of classFactor entries per state. For example, class factor 8 with class 3 in
    // state 2 reads index 19.
    return stateTable.unpack (currentState * this.classFactor + cls);
  }
}
