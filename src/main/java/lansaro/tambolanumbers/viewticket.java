/*
 * Shows a full-screen 400 by 400 barcode image built with ZXing from the intent's QR_TEXT content
 * and QR_QRFORMAT format name.
 */
package lansaro.tambolanumbers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class viewticket extends Activity {

    ImageView qrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrImage = new ImageView(this);
        setContentView(qrImage);

        try {
            // The format extra must spell a BarcodeFormat constant such as "QR_CODE"; any other
            // name makes valueOf throw, which lands in the catch below.
            BitMatrix matrix = new MultiFormatWriter().encode(getIntent().getStringExtra("QR_TEXT"),
                    BarcodeFormat.valueOf(getIntent().getStringExtra("QR_QRFORMAT")), 400, 400);
            int[] pixels = new int[400 * 400];
            for (int i = 0; i < pixels.length; i++) {
                // Pixel index i maps to column i % 400 and row i / 400, so i = 401 reads matrix
                // cell (1, 1).
                pixels[i] = matrix.get(i % 400, i / 400) ? Color.BLACK : Color.WHITE;
            }
            qrImage.setImageBitmap(Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888));
        } catch (Exception e) {
            // Any failure while encoding is only logged, and the ImageView is left without an
            // image.
            Log.e("viewticket", "QR code", e);
        }
    }
}
