package unnamed;

import android.graphics.Bitmap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import java.util.HashMap;

/**
 * Base QR Code generation implementation.
 */
public abstract class QrCodeGenerator {

    protected final HashMap<EncodeHintType, Object> hints = new HashMap<>();

    /**
     * By default the output is a 125 by 125 PNG image.
     */
    protected int width = 125;
    protected int height = 125;
    protected Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
    /**
     * A subclass must assign this before encode is called.
     */
    protected Writer imageWriter;

    /**
     * Generates the QR bitmap for the given content.
     *
     * @param content the content to encode
     * @return a bitmap matrix for the QR Code
     */
    public BitMatrix encode(String content) throws WriterException {
        // The hints map is passed as is, so entries added by subclasses apply to every call.
        return imageWriter.encode(
                content,
                BarcodeFormat.QR_CODE,
                width, height, hints
        );
    }
}
