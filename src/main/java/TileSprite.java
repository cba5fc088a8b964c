/*
 * Holds a 16-by-16 tile cut from one sheet image, along with its position, frame, type and a dead
 * flag. step moves it down and drawSprite picks the sheet cell from the type. The constructor sets
 * all fields except the dead flag, which starts false.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSprite {

    private int x;
    private int y;
    private int frame;
    private int type;
    private boolean dead = false;
    private Image sheet;

    TileSprite(int x, int y, int frame, int type, Image image) {
        this.x = x;
        this.y = y;
        this.frame = frame;
        sheet = image;
        this.type = type;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void markDead(boolean flag) {
        // Sets the flag to true whatever value is passed, and nothing in this class clears it.
        dead = true;
    }

    public final boolean isDead() {
        return dead;
    }

    public final int getFrame() {
        return frame;
    }

    public final int getType() {
        return type;
    }

    public final void step(int i, int j) {
        // Each call moves the tile one tile height (16 pixels) down.
        y += 16;
    }

    /**
     * i shifts the tile horizontally when drawn. Types 0, 1, 3, 4, 5 and 6 take the cells at x 0,
     * 16, 32, 48, 64 and 80 of the top row; type 7 reuses type 4's cell; type 2 and any other
     * value draw nothing.
     */
    public final void drawSprite(Graphics g, int i) {
        switch (type) {
        case 0:
            g.drawRegion(sheet, 0, 0, 16, 16, 0, x + i, y, 0);
            break;

        case 1:
            g.drawRegion(sheet, 16, 0, 16, 16, 0, x + i, y, 0);
            break;

        case 2:
        default:
            break;

        case 3:
            g.drawRegion(sheet, 32, 0, 16, 16, 0, x + i, y, 0);
            break;

        case 4:
            g.drawRegion(sheet, 48, 0, 16, 16, 0, x + i, y, 0);
            break;

        case 5:
            g.drawRegion(sheet, 64, 0, 16, 16, 0, x + i, y, 0);
            break;

        case 6:
            g.drawRegion(sheet, 80, 0, 16, 16, 0, x + i, y, 0);
            break;

        case 7:
            g.drawRegion(sheet, 48, 0, 16, 16, 0, x + i, y, 0);
            break;
        }
    }
}
