package unnamed;

import org.mozilla.universalchardet.prober.statemachine.PkgInt;

public abstract class StateMachineModel
{
  protected PkgInt gfField;
  protected int stride;
  protected PkgInt dataField;

  protected String name;
  protected int[] coefficients;

  public StateMachineModel (PkgInt field, int stride, PkgInt data, int[] coeffs, String name)
  {
    this.gfField = field;
    this.stride = stride;
    this.dataField = data;
    // Cloned, so later changes to the caller's array do not affect this field.
    this.coefficients = coeffs.clone ();
    this.name = name;
  }

  public int getCoefficient (int i)
  {
    return coefficients[i];
  }

  public int decodeByte (byte byt)
  {
    // Masks to 0..255 so negative bytes index correctly. For example, (byte) 0xF0 gives 240.
    return gfField.unpack (byt & 0xff);
  }

  public String getName ()
  {
    return name;
  }

  public int getValue (int offsetX, int offsetY)
  {
    // Row-major lookup. For example, stride 8 at (3, 2) reads index 19.
    return dataField.unpack (offsetY * this.stride + offsetX);
  }
}
