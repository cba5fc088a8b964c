import javax.microedition.lcdui.Graphics;

/**
 * A stage enemy from the enemy table. It patrols its platform: state 0 walks left and 2 walks
 * right, mode 1 faces left and 2 right, facing 0 left and 1 right. Ranged types spend one frame
 * in state 5 now and then, in which the stage spawns their shot. A hit sets state 8 (knocked off
 * the screen), then 7, after which the stage removes it; a type 4 block sets state 3 for a moment.
 * Positions are in world coordinates; each frame is 20x24, cut from the type's image strip.
 */
public final class Enemy2 extends Sprite {

    /**
     * Frames are cut from enemyImages[type], so type must index that array.
     */
    private GameImages resources = GameImages.getInstance();
    public int type;
    public boolean ranged;
    public boolean awake = true;
    public boolean facingRight = false;
    private int timer = 0;
    private int blockTimer = 0;

    Enemy2(int x, int y, int type) {
        this.type = type;
        this.posX = x;
        this.posY = y;
        this.width = 20;
        this.height = 24;
        // Types 1, 2 and 5 have a shot: the Enemy types and bullet images the stages load.
        this.ranged = type == 1 || type == 2 || type == 5;
        // Type 7 takes three hits and every other type one; only type 7 is sent to state 8 by
        // update() when its hit points run out.
        this.hitPoints = type == 7 ? 3 : 1;
        walk(0);
    }

    /**
     * Sets the walking state for a direction, 0 left or 2 right, with the matching mode and
     * facing.
     */
    private void walk(int direction) {
        state = direction;
        mode = direction == 0 ? 1 : 2;
        facing = direction == 0 ? 0 : 1;
    }

    public final void update(int scrollX, int heroX, int heroY) {
        timer++;
        switch (state) {
            case 7:
                return;
            case 8:
                // Knocked aside in the facingRight direction while falling faster each frame.
                if (jumpTimer < 10) {
                    jumpTimer++;
                }
                translate(facingRight ? 3 : -3, jumpTimer);
                setFrame(3);
                // Below y 320 it has left the 320-pixel-high screen; state 7 makes every later
                // update return at once.
                if (posY > 320) {
                    state = 7;
                }
                return;
            case 3:
                setFrame(3);
                // The block holds frame 3 for five frames, and on the sixth the enemy walks on in
                // its mode's direction.
                if (++blockTimer > 5) {
                    blockTimer = 0;
                    walk(mode == 1 ? 0 : 2);
                }
                return;
            case 5:
                // State 5 lasts a single frame: walking resumes, and this same frame goes on to
                // move it.
                walk(mode == 1 ? 0 : 2);
                break;
        }
        if (type == 7 && hitPoints <= 0) {
            state = 8;
            return;
        }
        if (!awake) {
            return;
        }
        // Map sizes are in 16-pixel tiles; for example 30 tiles make 480 px.
        int mapWidth = GameImages.mapSizes[GameScreen2.currentLevel()][0] << 4;
        translate(state == 0 ? -1 : 1, 0);
        // Turns at the map edges and where no ground lies ahead.
        if (posX <= 0 || posX + width >= mapWidth - 1 || !GameScreen3.isOnGround(this, mapWidth >> 4)) {
            // Undoes this frame's step so it never stays past an edge or over a gap, then turns
            // round.
            translate(state == 0 ? 1 : -1, 0);
            walk(state == 0 ? 2 : 0);
        }
        // Frames 0 and 1 alternate every 4 frames.
        setFrame(timer / 4 % 2);
        // A ranged enemy on screen and near the hero shoots about every 60 frames.
        if (ranged && timer > 60 && posX + scrollX > 0 && posX + scrollX < 240
                && Math.abs(heroX - posX) < 200) {
            timer = 0;
            state = 5;
            setFrame(2);
        }
    }

    public final void render(Graphics g, int scrollX) {
        // The strip faces left; facing right draws it mirrored (transform 2).
        g.drawRegion(resources.enemyImages[type], getFrame() * width, 0, width, height,
                facing == 0 ? 0 : 2, posX + scrollX, posY, 0);
    }
}
