/*
 * Calls the static methods of the game's PaymentCodes class by reflection and checks the orders it
 * refuses and the ones it builds. call() runs a declared method by name and rethrows the exception
 * it threw, so refused() can catch the IllegalArgumentException and return its message. order()
 * passes null as createOrder's third argument. The second test repeats the same order until both
 * clock-chosen channels have been seen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

/** PaymentCodes as the purchase screen calls it, reading the made-up codes of /dcn.bin. */
public class PaymentCodesTest extends GameTest {

    /**
     * Matches by name only and runs the first declared method with that name; the null target
     * means it must be static.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method m : h.type("PaymentCodes").getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                try {
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so callers catch the method's own exception.
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private Object order(String cp, String game, String type, String price) throws Exception {
        return call("createOrder", cp, game, null, type, price);
    }

    /**
     * Returns the refusal message; the return after fail() only satisfies the compiler.
     */
    private String refused(String cp, String game, String type, String price) throws Exception {
        try {
            order(cp, game, type, price);
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        fail("accepted " + cp + " " + game + " " + type + " " + price);
        return null;
    }

    /**
     * Calls a public no-argument getter on the order object by name.
     */
    private static Object get(Object result, String getter) throws Exception {
        return result.getClass().getMethod(getter).invoke(result);
    }

    @Test
    public void badOrdersAreRefusedWithTheirReason() throws Exception {
        // A two-digit cp id and a non-decimal game id get the id message; a two-character type
        // gets the model message; prices 3, 100 and null get the price message.
        assertEquals("无效厂商、游戏ID！", refused("55", "033", "000", "2"));
        assertEquals("无效厂商、游戏ID！", refused("557", "0x3", "000", "2"));
        assertEquals("无效机型ID！", refused("557", "033", "00", "2"));
        assertEquals("无效计费金额！", refused("557", "033", "000", "3")); // odd
        assertEquals("无效计费金额！", refused("557", "033", "000", "100"));
        assertEquals("无效计费金额！", refused("557", "033", "000", null));
        // the short code packs the ids and the code's digits in five base-62 characters
        try {
            // Ids of 999 do not fit the five-character code, and the message names all three.
            call("buildCode", "999", "999", "999");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("cpId:999gameId:999channelId:999, too large! unsupports!@_@", e.getMessage());
        }
    }

    /** Channel 1 (free entry, with its free first message) only when the clock's ms % 10 is 7..9. */
    @Test
    public void theClockPicksTheFreeEntryOrTheShortCodeChannel() throws Exception {
        boolean one = false;
        boolean two = false;
        // Up to 5000 tries, stopping as soon as both channels have appeared.
        for (int i = 0; i < 5000 && !(one && two); i++) {
            long before = System.currentTimeMillis();
            Object result = order("557", "033", null, "4");
            // If the millisecond changed during the call, the channel cannot be tied to before, so
            // the try is skipped.
            if (before != System.currentTimeMillis()) {
                continue;
            }
            // When the millisecond ends in 7, 8 or 9, a price of 4 becomes four messages of 1 on
            // channel 1; otherwise two messages of 2 on the other channel.
            if (before % 10 >= 7) {
                one = true;
                assertEquals(1, get(result, "getUnitPrice"));
                assertEquals(4, get(result, "getSmsCount"));
                assertEquals("10661234", get(result, "getChannelCode"));
                assertEquals("KQ", get(result, "getSpCode"));
                assertEquals("10669999", get(result, "getOrderId"));
                assertEquals("FR55703300000X-4", get(result, "getServiceCode"));
            } else {
                two = true;
                assertEquals(2, get(result, "getUnitPrice"));
                assertEquals(2, get(result, "getSmsCount"));
                assertEquals("10668888", get(result, "getChannelCode"));
                assertEquals("PAYbhFxY", get(result, "getSpCode"));
                assertNull(get(result, "getOrderId"));
            }
            assertEquals("Game points", get(result, "getExtraInfo"));
        }
        // Both branches must have been checked at least once.
        assertTrue(one && two);
    }
}
