import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class IntroCanvas extends Canvas implements Runnable {

  private boolean finished;
  private int frame;
  private static boolean introActive = false;

  /**
   * Creates a new instance of IntroCanvas
   */
  public IntroCanvas() {
  }

  /**
   * Checks if the Intro has finished rendering.
   *
   * @return true if finished rendering.
   */
  public final boolean isFinished() {
    return finished;
  }

  /**
   * Override super's paint method to paint the screen associated with this class instance.
   *
   */
  public final void paint(Graphics g) {
    g.setColor(0);

    // The circles grow by one step on every paint until the intro finishes.
    if (!finished)
      frame++;

    if (!finished) {
      // Covers the screen with a 16 by 21 grid of circles, 16 pixels apart, each centred 8 pixels
      // inside its cell.
      for(int i = 20; i >= 0; i--)
        for(int j = 15; j >= 0; j--)
          g.fillArc((j << 4) + 8 - frame, (i << 4) + 8 - frame, frame << 1, frame << 1, 0, 360);

      // Stops once the diameter reaches 24, after 12 frames, when the circles overlap and fill the
      // screen.
      if (frame << 1 >= 24) {
        frame = 0;
        finished = true;
      }
    }

    if(finished) {
      introActive = false;
    }
  }

  /**
   * @see Runnable#run
   */
  public final void run() {
  }
}
