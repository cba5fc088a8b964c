/**
 * Holds the position, size, hit points and animation state shared by moving game objects.
 * setFrames installs a frame sequence and rewinds it, advanceFrame steps currentFrame through that
 * sequence in a loop, and setFrame sets a frame directly. advanceFrame needs setFrames to have run
 * first, and its index wraps by modulo, so {4,5,6} yields 4, 5, 6, 4 and so on.
 */
public abstract class Sprite {

    private int currentFrame;
    public int posX;
    public int posY;
    public int velocityX;
    public int facing;
    public int width;
    public int height;
    public int hitPoints;
    private int[] frames;
    private int frameIndex;
    protected int state;
    protected int mode;
    protected boolean active;
    public int jumpSpeed = -18;
    protected int jumpTimer = 0;

    public final void setFrames(int[] frames) {
        this.frames = frames;
        this.frameIndex = 0;
    }

    public final void advanceFrame() {
    	currentFrame = frames[frameIndex++%frames.length];
    }

    public final void setFrame(int frame) {
    	currentFrame = frame;
    }

    public final int getFrame() {
        return currentFrame;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }
    
    public final void translate(int dx, int dy) {
    	posX += dx;
    	posY += dy;
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }
}
