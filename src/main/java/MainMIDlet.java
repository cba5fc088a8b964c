/*
 * Entry point: building the game canvas starts its loop thread, and startApp puts that canvas on
 * the display.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {
    private GameScreen gameScreen = new GameScreen(this);

    public void startApp() {
        /* 启动游戏 */
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
