/*
 * The game's concrete canvas: it starts at the splash and menu screen through a ScreenManager,
 * runs its own loop thread, and passes update, paint and key events to that manager after
 * BaseCanvas has recorded key state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends BaseCanvas {
    private ScreenManager renderer = new ScreenManager(); /* 屏幕渲染器 */
    private MenuScreen startScreen = new MenuScreen(-1);

    GameScreen(MIDlet midlet) {

        super(midlet);
        // The thread starts only after the first screen is set, so the first update already has a
        // screen.
        renderer.setCurrentScreen(startScreen);
        (new Thread(this)).start();
    }

    // 每帧更新当前画面

    public final void update(int ms) {
        // The ms argument is not used; the manager always gets 40.
        renderer.onKeyDown(40);
    }

    // 负责调用后台的渲染方法
    protected final void paint(Graphics g) {
        renderer.render(g);
        // 绘制屏幕
    }

    protected final void keyPressed(int key) {
        super.keyPressed(key);
        renderer.onKey(key);
        // 将按下的键传递给渲染器
    }


    protected final void keyReleased(int key) {
        super.keyReleased(key);
        // 当释放一个键...
        renderer.onKeyUp(key);
    }


    protected final void showNotify() {
        super.showNotify();
    }


    protected final void hideNotify() {
        // Clears held keys when the canvas is hidden, so none stay pressed on return.
        BaseCanvas.clearKeys();  // 清除按键状态
    }
}
