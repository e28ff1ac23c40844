package unnamed;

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
    protected ImageFormat format = ImageFormat.PNG;
    /**
     * A subclass must assign this before encode is called.
     */
    protected BarcodeWriter imageWriter;

    /**
     * Generates the QR bitmap for the given content.
     *
     * @param content the content to encode
     * @return a bitmap matrix for the QR Code
     */
    public QrBitmap encode(String content) throws WriterException {
        // The hints map is passed as is, so entries added by subclasses apply to every call.
        QrBitmap qrBitmap = imageWriter.encode(
                content,
                BarcodeFormat.QR_CODE,
                width, height, hints
        );
        return qrBitmap;
    }
}
