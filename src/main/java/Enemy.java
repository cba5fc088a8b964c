/*
 * Models one hostile object whose kind is chosen by type (0, 1, 2, 5, 7, 8, 9 or 10). The
 * constructor sets its size, a start offset from the given point, its step, and its hit points.
 * Each render call moves it by kind, retires it by zeroing hitPoints once it leaves the 240×320
 * screen, and draws a region of bulletImages. velocityX and facing act as the x and y step given
 * to translate, and state doubles as the drawRegion transform. A type 0 object stays put until
 * launched is set, and is sent back upward when it leaves near the bottom edge.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy extends Sprite {

    private GameImages resources = GameImages.getInstance();
    /**
     * Package-visible so other classes can start a type 0 object moving; render also sets it when
     * the object leaves near the bottom.
     */
    boolean launched = false;
    /**
     * Used only by type 10: true during its rising phase, false once it starts to fall.
     */
    private boolean charging = false;
    public int type = 0;
    /**
     * For types 8, 9 and 10, movement runs only while frame is 0; type 10 sets it to 1 when it
     * lands.
     */
    public int frame = 0;
    public boolean deflected = false;

    Enemy(int x, int y, int type, int direction) {
        this.type = type;
        this.posX = x;
        this.posY = y;
        // The direction also serves as the drawRegion transform; types 7 to 10 overwrite it with 0
        // below.
        this.state = direction;

        switch (this.type) {
            case 0:
                this.width = 16;
                this.height = 16;
                this.velocityX = 0;
                this.facing = 0;
                this.hitPoints = 1;
                // Example: x=100, y=200 places a type 0 object at (122, 184).
                this.posX = this.posX + this.width + 6;
                this.posY = this.posY - this.height;
                this.launched = false;
                this.deflected = false;
                break;
            case 1:
                this.width = 6;
                this.height = 20;
                this.velocityX = 0;
                this.facing = 4;
                this.hitPoints = 1;
                this.posX = this.posX + this.width;
                this.posY = this.posY + this.height;
                break;
            case 2:
                this.width = 28;
                this.height = 8;
                this.hitPoints = 1;
                // State 0 starts half a width left of x and moves 8 px left per frame; any other
                // state starts 27 px right and moves 8 px right.
                if (this.state == 0) {
                    this.velocityX = -8;
                    this.facing = 0;
                    this.posX = this.posX - this.width / 2;
                    this.posY = this.posY + this.height;
                } else {
                    this.velocityX = 8;
                    this.facing = 0;
                    this.posX = this.posX + 27;
                    this.posY = this.posY + this.height;
                }
                break;
            case 5:
                this.width = 10;
                this.height = 10;
                this.velocityX = 0;
                this.facing = 4;
                this.hitPoints = 1;
                this.posX = this.posX + this.width;
                this.posY = this.posY + this.height;
                break;
            case 7:
                this.width = 16;
                this.height = 16;
                this.state = 0;
                this.velocityX = 0;
                this.facing = 0;
                this.hitPoints = 2;
                break;
            case 8:
                this.width = 16;
                this.height = 16;
                this.state = 0;
                this.velocityX = 0;
                this.facing = 0;
                this.frame = 0;
                this.hitPoints = 2;
                break;
            case 9:
                this.width = 16;
                this.height = 16;
                this.state = 0;
                this.velocityX = 0;
                this.facing = 4;
                this.frame = 0;
                this.hitPoints = 2;
                break;
            case 10:
                this.width = 16;
                this.height = 16;
                this.state = 0;
                this.velocityX = 0;
                this.facing = 0;
                this.frame = 0;
                // Type 10 starts charging with jumpSpeed -7, so it rises before it falls.
                this.jumpSpeed = -7;
                this.charging = true;
                this.hitPoints = 2;
                break;
            // Any other type keeps zero size, zero step and the inherited field values.
            default:
                break;
        }
    }

    /**
     * 设置方向。 */
    public final void setDirection(int state0) {
        this.state = state0;
    }

    /**
     * 设置精灵的移位值。 */
    public final void setOffset(int x, int y) {
        // The second value goes into facing, which render uses as the vertical step.
        this.velocityX = x;
        this.facing = y;
    }

    public final void render(Graphics g, int x) {
        /* 着地时跳过位移和离屏检查 */
        boolean landed = false;
        switch (this.type) {
            case 0:
                // A type 0 sprite stays still until launched is set. It is also launched below,
                // upward, when it leaves near the bottom edge.
                if (this.launched == true) {

                    // Each frame the step is rebuilt from state, so for states 0 to 3 any value
                    // set through setOffset is replaced.
                    switch (this.state) {
                        case 0:
                            this.velocityX = 8; /* 从左向右移动 */
                            this.facing = 0;
                            break;
                        case 1:
                            this.velocityX = 0; /* 从下到上移动 */
                            this.facing = -8;
                            break;
                        case 2:
                            this.velocityX = -8;
                            this.facing = 0;
                            break;  /* 从右向左移动 */
                        case 3:
                            this.velocityX = 0; /* 不移动 */
                            this.facing = 0;
                            break;
                        default:
                            break;
                    }
                    translate(this.velocityX, this.facing);
                }
                break;
            case 1:
                translate(this.velocityX, this.facing);
                break;

            case 2:
                // A hitPoints value of 5 acts as a one-time signal: the motion becomes a 2 px per
                // frame downward drift, and hitPoints drops to 0.
                if (this.hitPoints == 5) {
                    this.velocityX = 0;
                    this.facing = 2;
                    this.hitPoints = 0;
                }
                translate(this.velocityX, this.facing);
                break;

            case 5:
                translate(this.velocityX, this.facing);
                break;

            case 7:
                // Flips state between 0 and 2 each frame: 0 gives -1*(-1)+1 = 2, and 2 gives
                // -1*1+1 = 0, so the draw transform alternates.
                this.state = -1 * (this.state - 1) + 1;
                translate(this.velocityX, this.facing);
                break;

            case 8:
                switch (this.frame) {
                    case 0:
                        this.velocityX = 0;
                        // Type 8 drops 4 px per frame while frame is 0, whatever step was set
                        // before.
                        this.facing = 4;
                        translate(this.velocityX, this.facing);
                        break;
                    default:
                        break;
                }
                break;

            case 9:
                switch (this.frame) {
                    case 0:
                        translate(this.velocityX, this.facing);
                        break;
                    default:
                        break;
                }

                break;
            case 10:
                /* 跳跃 */
                switch (this.frame) {
                    case 0:
                        // Rise phase: jumpSpeed goes up by one before each move, so moves run -6,
                        // -5 … -1, 0 (21 px in 7 frames); the next frame resets it to -7 and ends
                        // charging.
                        if (this.charging) {
                            if (this.jumpSpeed < 0) {
                                this.jumpSpeed++;
                                translate(0, this.jumpSpeed);
                            } else {
                                this.jumpSpeed = -7;
                                this.charging = false;
                            }
                        } else {
                            // Fall phase: jumpTimer grows by one per frame up to 10 and sets how
                            // many 1-pixel steps are tried this frame.
                            if (jumpTimer < 10) {
                                this.jumpTimer++; /* 增加下落速度 */
                            }


                            // Collision is tested before each pixel, so the object stops on the
                            // first touching pixel instead of sinking into the tile.
                            for (int t = 0; t < this.jumpTimer; ++t) {
                                if (GameScreen3.collidesWithTile(this, GameImages.mapSizes[GameScreen2.currentLevel()][0], GameImages.mapSizes[GameScreen2.currentLevel()][1])) {
                                    this.jumpTimer = 0;
                                    this.frame = 1;
                                    landed = true;
                                    break;
                                }
                                translate(0, 1); /* 下移一个像素 */
                            }
                        }
                        // On the landing frame the normal step is skipped as well, and so is the
                        // off-screen test below.
                        if (!landed) {
                            translate(this.velocityX, this.facing);
                        }

                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // x is the horizontal draw offset, so the screen position is x + posX. Example: x = -100
        // and posX = 350 give 250 > 240, which is off the right edge. Type 7 is never retired for
        // leaving past the bottom.
        if (!landed && ((this.posX < -x - this.width) || (this.posX + x > 240)
                || (this.posY < -2 * this.height) || (this.posY > 320 && this.type != 7))) {
            // An object leaving within its own height of the bottom edge is relaunched upward in
            // state 1 rather than retired.
            if (this.posY > 320 - height) {
                this.launched = true;
                this.state = 1; /* 从下到上移动 */
            } else {
                this.hitPoints = 0;
            }
            // Only type 0 survives the relaunch path; every other type is retired whenever it
            // leaves the screen.
            if (this.type != 0) {
                this.hitPoints = 0;
            }
        }

        // For type 0 the image follows GameScreen3.gameState: 1 uses image 8, 3 uses image 10, 5
        // uses image 9, and any other value uses image 0.
        if (this.type == 0 && (GameScreen3.gameState != 1 || GameScreen3.gameState != 3 || GameScreen3.gameState != 5)) {
            switch (GameScreen3.gameState) {
                case 1:
                    g.drawRegion(resources.bulletImages[8], 0, 0, width, height, this.state, x + posX, posY, 0);
                    return;
                case 3:
                    g.drawRegion(resources.bulletImages[10], 0, 0, width, height, this.state, x + posX, posY, 0);
                    return;
                case 5:
                    g.drawRegion(resources.bulletImages[9], 0, 0, width, height, this.state, x + posX, posY, 0);
                    return;
                default:
                    g.drawRegion(resources.bulletImages[type], 0, 0, width, height, this.state, x + posX, posY, 0);
                    return;
            }
        }
        // The image index equals type, and the top-left width×height region of that image is drawn
        // at the scrolled position.
        g.drawRegion(resources.bulletImages[type], 0, 0, width, height, this.state, x + posX, posY, 0);

    }
}
