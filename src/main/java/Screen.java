/*
 * Base for screens: they must render, and key handling is optional.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen {

    ScreenManager game;

    public void onKey(int key) {
    }

    public abstract void render(Graphics g);
}
