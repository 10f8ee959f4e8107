/*
 * Test helpers plus one runnable test. submit drives EnterTicketNumber and pumps the main looper
 * until loading ends, and api starts a stub TicketServer on a free loopback port. launch runs a
 * single lookup using the ticketsApi and ticket system properties. It then prints the error text,
 * or opens viewticket with the started intent.
 */
package lansaro.tambolanumbers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ticketsapi.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    // Types the ticket, taps Submit, waits (bounded) for the answer
    static void submit(EnterTicketNumber screen, String ticket) throws Exception {
        screen.ticketInput.setText(ticket);
        long start = System.currentTimeMillis();
        screen.submitButton.performClick();
        // The click itself must return within 2 seconds.
        assertTrue(System.currentTimeMillis() - start < 2000);
        // The loop polls at most 100 times at 100 ms each, about 10 seconds; idle() runs tasks
        // posted to the main looper, such as the result of the lookup.
        for (int i = 0; i < 100 && !screen.isFinishing() && screen.errorMessage.getText().toString().startsWith("Loading"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String api() throws Exception {
        // Port 0 lets the OS choose a free port, and each call starts another server.
        return "http://127.0.0.1:" + TicketServer.start(0).getAddress().getPort();
    }

    @Test
    public void launch() throws Exception {
        // A ticketsApi value passed in from outside is kept.
        if (System.getProperty("ticketsApi") == null) {
            System.setProperty("ticketsApi", api());
        }
        EnterTicketNumber screen = Robolectric.buildActivity(EnterTicketNumber.class).setup().get();
        submit(screen, System.getProperty("ticket", ""));
        Intent ticketScreen = shadowOf(screen).getNextStartedActivity();
        // No started activity means the lookup did not succeed, so the error text is printed
        // instead.
        if (ticketScreen == null) {
            System.out.println(screen.errorMessage.getText());
        } else {
            Robolectric.buildActivity(viewticket.class, ticketScreen).setup();
            System.out.println("Ticket screen opened, QR code of: " + ticketScreen.getStringExtra("QR_TEXT"));
        }
    }
}
