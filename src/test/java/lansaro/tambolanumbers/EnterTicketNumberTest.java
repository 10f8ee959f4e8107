/*
 * Robolectric tests of the ticket lookup screen and the QR screen. The lookup tests point the
 * ticketsApi system property at a local stub server, a path it has no handler for, or an
 * unreachable port. They then submit through Launcher.submit and check either the extras of the
 * started intent or the error text. The last test builds viewticket from a hand-made intent and
 * decodes its bitmap back with ZXing.
 */
package lansaro.tambolanumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnterTicketNumberTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly set-up screen.
     */
    EnterTicketNumber screen = Robolectric.buildActivity(EnterTicketNumber.class).setup().get();

    @Test
    public void lookupOpensTicketScreen() throws Exception {
        System.setProperty("ticketsApi", Launcher.api());
        Launcher.submit(screen, "7");
        Intent ticketScreen = shadowOf(screen).getNextStartedActivity();
        // The expected numbers are what the stub server draws for id 7 from a Random seeded with
        // 7.
        assertEquals("Ticket 7: 1 5 11 16 17 25 29 31 43 49 56 60 62 65 75", ticketScreen.getStringExtra("QR_TEXT"));
        assertEquals("QR_CODE", ticketScreen.getStringExtra("QR_QRFORMAT"));
    }

    @Test
    public void wrongInputShowsRange() throws Exception {
        Launcher.submit(screen, "");
        assertEquals("Enter Ticket Number between 1-1999", screen.errorMessage.getText().toString());
        // The stub server has no handler under this base path, and the test expects the same range
        // message as for empty input.
        System.setProperty("ticketsApi", Launcher.api() + "/unknown");
        Launcher.submit(screen, "7");
        assertEquals("Enter Ticket Number between 1-1999", screen.errorMessage.getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void noConnectionShowsMessageThenHint() throws Exception {
        // Nothing listens on port 1 of loopback, so the request fails to connect.
        System.setProperty("ticketsApi", "http://127.0.0.1:1");
        Launcher.submit(screen, "7");
        assertEquals("Enable internet to Use this Functionality", screen.errorMessage.getText().toString());
        // The connection failure is remembered in preferences, which is why the second submit
        // shows a different hint.
        assertEquals("YES", PreferenceManager.getDefaultSharedPreferences(screen).getString("internetOff", null));
        Launcher.submit(screen, "7");
        assertEquals("Please Wait for few Seconds after connecting to internet and then press Submit again.", screen.errorMessage.getText().toString());
    }

    @Test
    public void ticketScreenShowsQrCode() throws Exception {
        Intent intent = new Intent().putExtra("QR_TEXT", "Ticket 7: 1 5").putExtra("QR_QRFORMAT", "QR_CODE");
        // The cast assumes viewticket set a BitmapDrawable; it fails if encoding failed and no
        // image was set.
        Bitmap bitmap = ((BitmapDrawable) Robolectric.buildActivity(viewticket.class, intent).setup().get().qrImage.getDrawable()).getBitmap();
        int[] pixels = new int[400 * 400];
        bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        // Decoding the rendered pixels with ZXing's reader checks that the 400 by 400 bitmap is a
        // readable QR code.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)));
        assertEquals("Ticket 7: 1 5", new QRCodeReader().decode(image).getText());
    }
}
