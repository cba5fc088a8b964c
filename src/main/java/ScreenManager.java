/*
 * Forwards key presses and painting to one current Screen and ignores them while none is set.
 * Every method is synchronized on the manager, so a key event and a paint never run at the same
 * time.
 */
import javax.microedition.lcdui.Graphics;

public final class ScreenManager {

    private Screen currentScreen;
    private int frameCounter = -1;

    public final synchronized void onKey(int i) {
        if (currentScreen == null) {
            return;
        } else {
            currentScreen.onKey(i);
            return;
        }
    }

    public final synchronized void onKeyUp(int i) {
    }

    public final synchronized void render(Graphics g) {
        if (currentScreen == null) {
            return;
        }
        // Counts renders after a screen change: 0 when set, then 1 and 2, after which it returns
        // to -1 and stays there.
        if (frameCounter != -1) {
            frameCounter++;
        }
        if (frameCounter == 2) {
            frameCounter = -1;
        }
        currentScreen.render(g);
    }

    public final synchronized void onKeyDown(int i) {
    }

    public final synchronized void setCurrentScreen(Screen screen) {
        if (screen == currentScreen) {
            return;
        } else {
            currentScreen = screen;
            // Gives the new screen a back-reference to this manager.
            currentScreen.game = this;
            frameCounter = 0;
            return;
        }
    }
}
