/*
 * Models the player sprite: frame tables, jump and fall motion, and a small state machine in
 * state2 that render steps once per frame. State 1 turns into a knock-back (2) or dying (4) state;
 * state 2 rises and then switches to 3, and 3 waits for tile contact before going to 0. State 5
 * counts down armourTime and blinks the sprite. render draws a 20×24 cell of npcImage clipped to
 * the sprite. reset must run before the first render, since it fills the frame tables and the
 * size.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Player2 extends Sprite {
    public int[] idleFrames;  /* 闲置的帧 */
    public int[] runFrames;
    public int[] hitFrames;
    public int[] deathFrames;
    public int[] fallFrames;
    public int[] climbFrames;
    public int[] attackFrames;
    public int[] ladderFrames;
    private int[] landFrames;
    public boolean canMoveLeft = true; /* 左边是否无阻挡 */
    public boolean canMoveRight = true; /* 右边是否无阻挡 */
    public boolean offBox = true; /* 是否不站在箱子上 */
    public int state2 = 0; /* 当前状态 */
    public boolean hurt = false; /* 是否受伤 */
    public boolean liftRequested = false; /* 请求举起箱子 */
    private int animFrame = 0; /* 帧索引 */
    public boolean throwing = false;
    public int aim;
    public int savedAim;
    private int stepCount = 0;
    /**
     * Static, so it is shared by every player object; reset empties it.
     */
    public static Vector projectiles = new Vector();
    private int drawCount = 0;
    /**
     * Counted down in state 5; when it reaches 0, state2 returns to 0.
     */
    public int armourTime = 0;
    private int timer = 0;
    private GameImages resources = GameImages.getInstance();

    Player2() {
        resources.loadNpcImage();
    }

    /* 递增步数 */

    public final void stepForward() {
        stepCount++;
    }

    /* 重置步数 */
    public final void resetStep() {
        stepCount = 0;
    }

    /* 返回步数 */
    public final int getStep() {
        return stepCount;
    }

    /* 返回与屏幕相对的x, y位置 */
    public final int getX() {
        // Only x is shifted by the scroll position; posY is returned unchanged.
        return posX - GameScreen3.scrollX;
    }

    public final int getY() {
        return posY;
    }


    /* 返回动画帧索引 */
    public final int getAnimFrame() {
        return animFrame;
    }

    public final void advanceAnim() {
        animFrame++;

        // 6帧循环
        if (animFrame > 5) {
            animFrame = 0;
        }
    }

    /* 角色下落 */
    public final void fall() {

        // jumpTimer grows by 2 per call up to 14 and sets how many pixels this call may fall.
        if (jumpTimer < 14) {
            jumpTimer += 2;
        }
        if (state2 == 4) {
            // In the dying state the fall is diagonal and ignores tiles: jumpTimer 6 moves (8, 6),
            // and 14 moves straight down by 14.
            translate(14 - this.jumpTimer, this.jumpTimer);
            return;
        }
        // Each pixel is tested before moving, so the player stops on the first touching pixel and
        // jumpTimer restarts at 0.
        for (int t = 0; t < jumpTimer; ++t) {
            // 检查角色是否碰到板块
            if (GameScreen3.collidesWithTile(
                    this,
                    GameImages.mapSizes[GameScreen2.currentLevel()][0],
                    GameImages.mapSizes[GameScreen2.currentLevel()][1])
                    || GameScreen3.checkItemPickups(this, 1)) {
                jumpTimer = 0;
                return;
            }
            translate(0, 1); /* 向下移动 */
        }
    }

    /* 跳跃是否仍在上升 */
    public final boolean isJumping() {
        return active;
    }

    /* 应用重力 */
    public final void applyGravity() {
        // From -18, each call adds 2 and then moves: -16, -14 … -2, 0, which is 72 px up over 9
        // calls; the next call resets to -18 and clears active. Reaching the top of the screen
        // ends it early.
        if (jumpSpeed >= 0 || posY <= 0) {
            active = false; // 处于接触地面的状态将变为非主动状态
            jumpSpeed = -18;
            return;
        }
        jumpSpeed += 2;
        translate(0, jumpSpeed);
    }

    /* 重置角色位置及状态 */
    public final void reset(int x, int y) {
        hitPoints = 3;
        posX = x;
        posY = y;
        width = 20;
        // 20×24 matches the cell size render cuts from npcImage.
        height = 24;
        canMoveLeft = true;
        canMoveRight = true;
        offBox = true;
        state2 = 0;
        hurt = false;
        liftRequested = false;
        animFrame = 0; /* 帧索引 */
        throwing = false;
        stepCount = 0;
        armourTime = 0;
        drawCount = 0;
        projectiles.removeAllElements();
        //加载表
        idleFrames = new int[]{2, 3, 4};
        // Entries are cell indexes into npcImage, since render reads the source at getFrame()*20;
        // repeated entries hold a cell for several frames.
        runFrames = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        hitFrames = new int[]{6};
        deathFrames = new int[]{5};
        fallFrames = new int[]{13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 14, 14, 14};
        climbFrames = new int[]{7};
        attackFrames = new int[]{8, 9, 10};
        ladderFrames = new int[]{11};
        landFrames = new int[]{12, 12, 12, 14, 14, 14};
        //设置模式和帧数组
        mode = 0;
        aim = 0;
        setFrames(runFrames);
    }


    public final void render(Graphics g) {
        // In state 5 the armour icon and a two-digit countdown are drawn above the sprite.
        if (state2 == 5) {
            ++drawCount;
            g.drawImage(resources.clothesIcon, posX - 10, posY - 35, 0);
            // Draws armourTime as two digits from 14-px digit cells. This gives the right digits
            // only for values 0 to 99.
            g.drawRegion(resources.smallNumberDigits, (armourTime / 10) * 14, 0, 14, 14, 0, posX + 10, posY - 25, 0);
            g.drawRegion(resources.smallNumberDigits, (armourTime % 10) * 14, 0, 14, 14, 0, posX + 24, posY - 25, 0);
            // Above 198, timer rises twice per frame, so armourTime drops every 7 frames instead
            // of every 13.
            if (armourTime > 198) {
                timer += 1;

            }
        }

        switch (this.state2) {
            case 1:
                // A hit leads to knock-back while hit points remain, or to dying otherwise; the
                // landing frames are set only once, guarded by mode 8.
                if (this.hitPoints > 0) {
                    this.state2 = 2;
                } else {
                    this.state2 = 4;
                }
                if (this.mode != 8) {
                    this.setFrames(this.landFrames);
                    this.setMode(8);
                }
                break;

            case 4:
                // A dying player is drawn with no transform, whatever direction it faced.
                this.state = 0;
                this.advanceFrame();
                break;

            // Counts armourTime down by one every 13 frames, then returns to state 0 when it runs out.
            case 5:
                timer++;
                if (armourTime > 0) {
                    if (timer > 12) {
                        --armourTime;
                        timer = 0;
                    }
                } else {
                    armourTime = 0;
                    state2 = 0;
                }
                break;
            case 2:
                // Rises by applyGravity and drifts 2 px left while posX > 0; after 5 calls (-16 …
                // -8, 60 px up) jumpSpeed reaches -8 and state 3 begins.
                this.applyGravity();
                if (posX > 0) {
                    this.translate(-2, 0);
                }
                this.advanceFrame();
                if (this.jumpSpeed >= -8) {
                    state2 = 3; /* 开始下落 */
                    if (!this.active) {
                        // Restores the full jump speed when no jump is active, so the next
                        // applyGravity run starts from -18.
                        this.jumpSpeed = -18;
                    }
                }
                break;
            case 3: /* 落地状态 */
                // This case only tests for contact and moves nothing; contact with a tile or a
                // pickup returns the player to state 0.
                if (GameScreen3.collidesWithTile(
                        this,
                        GameImages.mapSizes[GameScreen2.currentLevel()][0],
                        GameImages.mapSizes[GameScreen2.currentLevel()][1])
                        || GameScreen3.checkItemPickups(this, 1)) {
                    this.state2 = 0;
                }
                break;
        }

        // The clip limits drawing to the sprite box, and the next line restores the full 240×320
        // screen.
        g.setClip(this.posX, this.posY, this.width, this.height);
        if (this.state2 != 5) {
            g.drawRegion(resources.npcImage, this.getFrame() * 20, 0,
                    20, 24, this.state, this.posX, this.posY, 0);
        } else {
            // drawCount counts 1 to 4 on drawn paints and hides the sprite on the fifth, so it
            // blinks once every 5 paints.
            if (drawCount < 5) {
                g.drawRegion(resources.npcImage, this.getFrame() * 20, 0,
                        20, 24, this.state, this.posX, this.posY, 0);
            } else {
                drawCount = 0;
            }
        }
        g.setClip(0, 0, 240, 320);
    }

    /* 角色死亡，与时间用完时相同 */
    public final void kill() {
        hitPoints = 0;
        // Takes the same dying path that state 1 takes when no hit points remain.
        state2 = 4;
    }

    public final void setJumping(boolean bool) {
        // Sets the flag that isJumping returns; applyGravity clears it when a rise ends.
        active = bool;
    }
}
