/*
 * Drives the SMS purchase overlay against the emulator's Connection stub, where the static flag
 * deliver decides whether a send succeeds and lastNumber and lastText record what was sent. The
 * @Before and @After methods set deliver to false, so each test starts unpaid and leaves no paid
 * state behind. send() presses left soft and joins any WorkerThread, so the overlay's state is
 * read only after the send has finished. The tests cover buying hearts in the shop, the activation
 * offer that opens during play, and a SmsPurchaseScreen built directly to check message counts and
 * resends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class SmsPurchaseTest extends GameTest {
    @Before
    public void unpaid() throws Exception {
        // Clearing lastNumber lets a test see whether a send reached the stub at all.
        Connection.deliver = false;
        Connection.lastNumber = null;
    }

    @After
    public void unpaidAgain() throws Exception {
        // Connection is static, so a paid flag left on would carry into later tests.
        Connection.deliver = false;
    }

    /** Left soft ("send") and the frame that starts the WorkerThread; waits for it to end. */
    private int send(Object overlay) throws Exception {
        // The send runs on a WorkerThread; it is found by class name and joined for at most 5
        // seconds, and if none is running the state is read at once.
        h.press(GameHarness.SOFT_LEFT, 1);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals("WorkerThread")) {
                t.join(5000);
            }
        }
        return (Integer) GameHarness.get(overlay, "state");
    }

    /**
     * Index 0 counts activation messages sent (5 when activated); index 2 is nonzero while a shop
     * purchase is partly paid.
     */
    private int[] stats() throws Exception {
        return (int[]) h.get("GameScreen2", "stats");
    }

    @Test
    public void shopBuysHeartsBySmsAndTheBagKeepsThem() throws Exception {
        h.alone(() -> {
            Object game = h.play();
            // The shop opens on the clock, DOWN moves to hearts, and left soft opens the purchase
            // overlay (state 5).
            h.press(GameHarness.SOFT_RIGHT, 1);
            h.press(GameHarness.DOWN, 1); // hearts
            h.press(GameHarness.SOFT_LEFT, 1);
            assertEquals(5, h.state());
            Object overlay = GameHarness.get(game, "overlay");
            assertEquals(0, GameHarness.get(overlay, "state"));
            // unitPrice 1 means the clock picked channel 1, where 2 yuan is two messages of 1;
            // otherwise it is one message of 2.
            boolean free = (Integer) GameHarness.get(overlay, "unitPrice") == 1; // channel 1
            String hint = (String) GameHarness.get(overlay, "hintText");
            assertTrue(hint, hint.startsWith("点击“点播”，您将立即获得10颗红心。"));
            assertTrue(hint, hint.contains(free ? "需发送2条短信，1元/条，合计2元" : "需发送1条短信，2元/条，合计2元"));
            h.press(GameHarness.DOWN, 1); // past the last page: back to page 1
            assertEquals(1, GameHarness.get(overlay, "pageIndex"));

            // With deliver off the send fails (state 2), yet the number is still dialled: 10669999
            // on channel 1, 10668888 otherwise.
            assertEquals(2, send(overlay)); // unpaid: "send failed, retry?"
            assertEquals(free ? "10669999" : "10668888", Connection.lastNumber);
            assertEquals(0, stats()[2]);

            Connection.deliver = true;
            List<String> sent = new ArrayList<>();
            // Before each send, the overlay's price field equals the number of messages already
            // delivered; the loop ends at state 3.
            while ((Integer) GameHarness.get(overlay, "state") != 3) {
                assertEquals(sent.size(), GameHarness.get(overlay, "price"));
                send(overlay);
                sent.add(Connection.lastNumber + " " + Connection.lastText);
            }
            // Channel 1 sends its free entry message first and then two KQ messages; the other
            // channel sends one.
            assertEquals(free
                    ? Arrays.asList("10669999 FR55703300000X-2", "10661234 KQ", "10661234 KQ")
                    : Arrays.asList("10668888 PAYbhFxY"), sent);
            assertEquals(0, stats()[2]); // paid off: the slot is free for the next purchase
            // The saved record holds 0 and then the number of messages sent for this purchase.
            assertTrue(GameHarness.record(1).contains("^0&" + sent.size() + "&"));

            h.press(GameHarness.SOFT_RIGHT, 1); // leave: the pack goes into the bag, back in the shop
            assertEquals(2, h.state());
            // The pack of 10 hearts is added to the 1 held, making 11.
            assertEquals(11, ((int[]) h.get("ItemMenu", "counts"))[1]);
            // Right soft closes the shop, left soft pauses, UP wraps to "quit", FIRE quits and
            // FIRE on "continue" reloads the save, which keeps the 11 hearts.
            h.press(GameHarness.SOFT_RIGHT, 1);
            h.press(GameHarness.SOFT_LEFT, 1);
            h.press(GameHarness.UP, 1);
            h.press(GameHarness.FIRE, 1); // quit
            h.press(GameHarness.FIRE, 1); // continue
            assertEquals("GameScreen2", h.screen().getClass().getName());
            assertEquals(Arrays.toString(new int[] {1, 11, 0, 1, 1, 1}),
                    Arrays.toString((int[]) h.get("ItemMenu", "counts")));
        });
    }

    /**
     * The activation offer stays shut for 340 frames of play and opens within the next 5.
     */
    private Object untilActivationOffer() throws Exception {
        Object game = h.play();
        h.frames(340);
        assertEquals(0, h.state());
        h.frames(5);
        assertEquals(5, h.state());
        Object overlay = GameHarness.get(game, "overlay");
        assertTrue(((String) GameHarness.get(overlay, "hintText")).startsWith("点击“点播”，激活游戏，永久畅玩。"));
        return overlay;
    }

    @Test
    public void unpaidActivationOfferDeclinedGoesToTheMenu() throws Exception {
        h.alone(() -> {
            Object overlay = untilActivationOffer();
            // Unpaid, the send fails and no activation message is counted.
            assertEquals(2, send(overlay));
            assertEquals(0, stats()[0]);
            // Declining with right soft goes to the main menu; continuing brings the offer
            // (itemIndex 1) back after 420 frames.
            h.press(GameHarness.SOFT_RIGHT, 1);
            assertEquals("MenuScreen", h.screen().getClass().getName());
            h.press(GameHarness.FIRE, 1); // continue: still not activated
            Object overlay2 = GameHarness.get(h.screen(), "overlay");
            h.frames(420);
            assertEquals(5, h.state());
            assertEquals(1, GameHarness.get(overlay2, "itemIndex"));
        });
    }

    @Test
    public void paidActivationLetsPlayGoOn() throws Exception {
        h.alone(() -> {
            Object overlay = untilActivationOffer();
            Connection.deliver = true;
            // smsCount is the number of messages needed, stored with 1 in the saved record after
            // the first send.
            int needed = (Integer) GameHarness.get(overlay, "smsCount");
            assertEquals(0, send(overlay)); // one sent, more to send
            assertEquals(1, stats()[0]);
            assertTrue(GameHarness.record(1).contains("^1&" + needed + "&"));
            // Each delivered send adds 1 to stats[0] until state 3, at 5.
            while ((Integer) GameHarness.get(overlay, "state") != 3) {
                assertTrue(stats()[0] < 5);
                send(overlay);
            }
            assertEquals(5, stats()[0]);
            h.press(GameHarness.SOFT_RIGHT, 1);
            assertEquals(0, h.state());
            for (int i = 0; i < 600; i++) { // no more offers (a death may still bring the revive one)
                h.frames(1);
                // itemIndex 1 is the activation offer; it must not reopen.
                assertFalse(h.state() == 5 && GameHarness.get(overlay, "itemIndex").equals(1));
            }
            assertEquals(-100, h.get("GameScreen2", "scrollCounter"));
        });
    }

    @Test
    public void purchaseCountsTextsAndResends() throws Exception {
        h.alone(() -> {
            h.play();
            // The MenuScreen arrays of row 2 hold a partly paid hearts order as a save restores
            // it: 4 messages in all, its number and text, and unit price 1; stats[2] = 1 marks the
            // slot in use.
            Object screen = h.type("SmsPurchaseScreen").getConstructor().newInstance();
            // A purchase of hearts (item 3) left after one of four messages, as a save restores it.
            ((int[]) h.get("MenuScreen", "levelScores"))[2] = 4;
            ((String[]) h.get("MenuScreen", "levelTitles"))[2] = "10661234";
            ((String[]) h.get("MenuScreen", "levelTexts"))[2] = "KQ";
            ((String[]) h.get("MenuScreen", "levelNames"))[2] = "";
            ((int[]) h.get("MenuScreen", "levelTimes"))[2] = 1;
            int[] stats = stats();
            stats[2] = 1;
            java.lang.reflect.Method setup = screen.getClass().getMethod("setupItem", int.class, int[].class, int.class);
            setup.invoke(screen, 3, stats, 2);
            // At unit price 1 the hint asks for 3 more messages, 3 yuan; render then says 1 was
            // sent and 3 are still needed.
            assertTrue(((String) GameHarness.get(screen, "hintText")).contains("需发送3条短信，1元/条，合计3元"));
            screen.getClass().getMethod("render", javax.microedition.lcdui.Graphics.class)
                    .invoke(screen, h.screen.getGraphics());
            assertEquals("您已发送1条，还需发送3条。第一条免费短信是用来接收免费游戏信息。", GameHarness.get(screen, "statusText"));

            ((int[]) h.get("MenuScreen", "levelTimes"))[2] = 2;
            // With unit price 2 the same order asks for 4 messages, 8 yuan.
            setup.invoke(screen, 3, stats, 2);
            assertTrue(((String) GameHarness.get(screen, "hintText")).contains("需发送4条短信，2元/条，合计8元"));

            // With the slot free, a fresh order on the free-entry channel (chosen by the clock):
            // its free first message is not counted in the text, and after a failed send it is
            // the one sent again.
            stats[2] = 0;
            // Repeats setupItem until the clock picks channel 1, since only then is the first
            // message free.
            do {
                setup.invoke(screen, 3, stats, 2);
            } while (!GameHarness.get(screen, "unitPrice").equals(1));
            // Three messages are sent, but the hint counts only the two paid ones.
            assertEquals(3, GameHarness.get(screen, "smsCount"));
            assertTrue(((String) GameHarness.get(screen, "hintText")).contains("需发送2条短信，1元/条，合计2元"));
            java.lang.reflect.Constructor<?> make = h.type("WorkerThread").getDeclaredConstructor(screen.getClass());
            make.setAccessible(true);
            // The worker is run directly on the test thread, so each run() is one send.
            Runnable worker = (Runnable) make.newInstance(screen);
            worker.run();
            assertEquals(2, screen.getClass().getMethod("getState").invoke(screen));
            Connection.deliver = true;
            // After the failed first send, the free entry message is the one sent again; the next
            // run sends KQ.
            worker.run();
            assertEquals("10669999 FR55703300000X-2", Connection.lastNumber + " " + Connection.lastText);
            worker.run();
            assertEquals("10661234 KQ", Connection.lastNumber + " " + Connection.lastText);
        });
    }
}
