/*
 * Runs one play session of the game as a state machine keyed on the static state field, where -1
 * or 0 is play, 1 the pause menu, 2 the shop, 3 help, 4 the sound choice, 5 the purchase overlay,
 * 6 the score table and 8 name entry. render is called once per frame and draws the current state.
 * In play it also moves the hero, enemies, bullets and boss, and runs the level-end checks. onKey
 * takes single key codes and switches state, loading or releasing the images each state needs.
 * Flow is constructor to loadLevel, then play; dialogs pause play through the inherited status and
 * running fields; resetLevel restarts a level; exitLevel and saveProgress run before leaving for
 * MenuScreen.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps per-level state in instance fields, while the session-wide values (state, stats,
 * scrollCounter, the item menu) are static and so outlive a single screen instance.
 */
public final class GameScreen2 extends GameScreen3 {
    /**
     * Static, so the shop cursor and layout are shared by every instance; the item counts it reads
     * live in the static ItemMenu.counts that the constructor fills.
     */
    private static ItemMenu itemMenu = new ItemMenu();
    /**
     * Drawn in state 3; onKey changes its pageNo and page set directly.
     */
    private GuidePage helpPages = new GuidePage();
    /**
     * Purchase overlay shown in state 5; where control returns after it closes is decided by
     * returnState.
     */
    private SmsPurchaseScreen overlay = new SmsPurchaseScreen();
    /**
     * Set to null by exitLevel, so neither render nor onKey may run on this instance after leaving
     * the level.
     */
    private Player2 hero = new Player2();

    /**
     * Enemy shots spawned in render from ranged enemies in state 5; each is removed once its
     * hitPoints reach 0.
     */
    private Vector bullets = new Vector();
    private int cooldown = 0;// 武器发射冷却时间
    private int frameCounter = 0;//动画循环次数
    /**
     * Set when fire starts a lift and cleared when the hero leaves the hurt state; while true the
     * camera does not scroll.
     */
    private boolean lifting = false;
    /**
     * Raised by a level-end check or by confirming dialog 13; the next play frame then increments
     * gameState, saves and loads that level.
     */
    private boolean levelCleared = false;
    /**
     * Horizontal offset of the scrolling loading banner, counting down by 1 each title frame and
     * wrapping to 0 after one image width.
     */
    private int scrollX2 = 0;
    private boolean showingTitle = true; // 显示标题
    /**
     * Frames spent on the title banner; it is dropped once this passes 50.
     */
    private int titleTimer = 0;
    /**
     * -1 keeps play drawing but ignores keys until the title is gone, since onKey has no case for
     * it; 10 is never stored here, only in returnState.
     */
    public static int state = -1; // 状态变量
    private int blinkTimer = 0;// 闪烁计数器
    private int menuIndex = 0; // 菜单索引
    /**
     * Raised when the final boss is beaten; the next -5 key in play starts name entry.
     */
    private boolean pendingNameEntry = false;
    /**
     * Set after a revive purchase; while true the hero bobs with a ball above it, normal falling
     * is skipped and the time item also refills hit points.
     */
    private boolean showPrompt = false;
    private int bobPhase = 0; // 摆动相位
    /**
     * Holds the state to return to after the overlay closes: 0 for play, 2 for the shop, 10 for
     * the timed offer; at construction it copies whatever state held before the constructor body
     * ran.
     */
    private int returnState = state;
    /**
     * Static frame count in play, only while stats[0] is below 5; above 360 it opens the timed
     * offer, and a purchase from that offer sets it to -100.
     */
    private static int scrollCounter = 0;
    /**
     * Eight values taken from config slots 10 to 17, passed to the overlay and written back by
     * saveProgress; stats[0] gates the timed offer.
     */
    public static int[] stats = new int[8];
    /**
     * Letter grid for name entry uses 40 px columns and 17 px rows.
     */
    private int keyColumnWidth = 40;
    private int keyRowHeight = 17;
    private int cursorX = 0;// 字母在屏幕上的X坐标
    /**
     * Starts five rows down (85); render adds a row before drawing the first letter, so row one
     * sits at 102, then resets the value after each frame.
     */
    private int cursorY = keyRowHeight * 5;// 字母在屏幕上的Y坐标

    private char letter;
    /**
     * Width of one wide glyph, used to place labels, the caret and the selection box.
     */
    private int wideCharWidth = Level.font.charWidth('英');
    private int letterWidth = Level.font.charWidth('A');
    /**
     * Selected letter, 0 to 25 for A to Z.
     */
    private int letterIndex = 0;
    private StringBuffer nameBuffer = new StringBuffer("");
    /**
     * Kept in step with nameBuffer; onKey allows at most 10 letters.
     */
    private int nameLength = 0;


    /**
     * Reads the launch config by fixed index: [1] level, [2] score, [3] bonus, [4..9]
     * the six item counts, [10..17] the eight stats, so config must hold at least 18 entries.
     * Index 0 is not read here. The level is loaded last so that it sees these values.
     */
    GameScreen2(int[] config) { // 构造函数
        // Play starts in -1, which render treats like 0 until the title banner ends.
        state = -1;
        gameState = config[1];
        score = config[2];
        bonus = config[3];
        // Item counts go into the static ItemMenu array, so the shop and the level-end checks read
        // the same numbers.
        for (int idx = 0; idx < 6; idx++) {
            ItemMenu.counts[idx] = config[idx + 4];
        }
        for (int idx = 0; idx < 8; idx++) {
            stats[idx] = config[idx + 10];
        }
        loadLevel(gameState);
    }

    /**
     * Restarts the current level after death or from the menu without reloading images: enemy and
     * object layers and the timer are rebuilt, the boss is reset on boss levels 1, 3 and 5, and
     * the hero goes back to (25, 200). Needs loadLevel to have run for this gameState so boss and
     * map images exist.
     */
    private void resetLevel() {
        intro = null;
        // Both layers are emptied before the tables are read again, so the reloaded data does not
        // stack on the old entries.
        Level.records.removeAllElements();
        Level.enemies.removeAllElements();
        Level.loadTable(assets.mapDataPaths[gameState][1], 0);
        Level.loadTable(assets.mapDataPaths[gameState][2], 1);
        // Timer values match those in loadLevel; boss.reset is called only on the levels where
        // loadLevel created a Boss.
        switch (gameState) {
            case 0:
                timeLeft = 100;
                break;
            case 1:
                timeLeft = 300;
                boss.reset();
                break;
            case 2:
                timeLeft = 180;
                break;
            case 3:
                timeLeft = 300;
                boss.reset();
                break;
            case 4:
                timeLeft = 230;
                break;
            case 5:
                timeLeft = 300;
                boss.reset();
                break;
        }
        // Same spawn point that loadLevel uses.
        hero.reset(25, 200);
        // Drops any countdown left running by item 4, which sets it to 300.
        countdown = -1;
        scrollX = 0;
        scrollY = 0;
        // A fresh intro is needed because input is ignored until
        // intro.isFinished() returns true.
        intro = new IntroCanvas();
    }

    /**
     * Frees level images, music and both layers, then nulls hero and intro; each caller switches
     * to a MenuScreen right after, since render and onKey dereference hero.
     */
    private void exitLevel() {
        assets.releaseBulletImages();
        assets.releaseEnemyImages();
        assets.releaseMapImages();
        Level.records.removeAllElements();
        Level.enemies.removeAllElements();
        assets.releaseNpcImage();
        pendingNameEntry = false;
        // Music is stopped and freed only when sound is on.
        if (Level.soundOn) {
            assets.music.stop();
            assets.releaseMusic();
        }
        hero = null;
        intro = null;
    }

    /**
     * Full load: everything from the last level is released first, then the title banner restarts,
     * bullet images load, and each case loads either a map image set with enemies (levels 0, 2, 4)
     * or boss images with a Boss numbered 1 to 3 (levels 1, 3, 5).
     */
    private void loadLevel(int levelNo) {
        assets.releaseMusic();
        assets.releaseBulletImages();
        assets.releaseEnemyImages();
        assets.releaseMapImages();
        Level.records.removeAllElements();
        Level.enemies.removeAllElements();
        intro = null;
        scrollX = 0;
        scrollY = 0;
        showingTitle = true;
        titleTimer = 0;
        scrollX2 = 0;
        assets.loadBulletImages();
        intro = new IntroCanvas();

        switch (levelNo) {
            case 0:
                timeLeft = 100;
                assets.loadMapImages();
                assets.loadEnemyImages();
                break;
            case 1:
                assets.loadBossImages();
                boss = new Boss(1);
                timeLeft = 300;
                break;
            case 2:
                timeLeft = 180;
                assets.loadMap2Images();
                assets.loadEnemyImages();
                break;
            case 3:
                timeLeft = 300;
                assets.loadBossImages();
                boss = new Boss(2);
                break;
            case 4:
                timeLeft = 230;
                assets.loadMap3Images();
                assets.loadEnemyImages();
                break;
            case 5:
                timeLeft = 300;
                assets.loadBossImages();
                boss = new Boss(3);
                break;
        }

        // Tiles come from column 0 of the level's path row, the two layer tables from columns 1
        // and 2.
        loadTiles(assets.mapDataPaths[levelNo][0]);
        Level.loadTable(assets.mapDataPaths[levelNo][1], 0);
        Level.loadTable(assets.mapDataPaths[levelNo][2], 1);
        hero.reset(25, 200);
        assets.startMenuMusic();
        if (Level.soundOn) {
            assets.startMenuMusic();
        }
        // Cleared last so the frame after a level advance does not advance again.
        levelCleared = false;
    }

    /**
     * Static access to the level number for other screens.
     */
    public static int currentLevel() {
        return gameState;
    }

    /**
     * Music plays only in state 0 with the title gone and sound on; every other case stops it each
     * frame.
     */
    public final void render(Graphics g) {
        if (showingTitle || !Level.soundOn || state != 0) assets.music.stop();
        else assets.music.play();

        // When a dialog has cleared running, the screen is not cleared and the play branch below
        // is skipped, so the last play frame stays on screen.
        if (running) Level.clearScreen(g);
        switch (state) {
            default:
                return;
            case 1: {
                // Pointer y is 90 + menuIndex * 20, so entry 2 puts it at 110, 25 px left of the
                // menu image.
                g.drawImage(assets.menuBackground, 0, 0, 0);
                g.drawImage(assets.gameMenuImage, 110, 90, 0);
                g.drawImage(assets.pointerImage, 85, 90 + menuIndex * 20, 0);
                return;
            }
            case 4: {
                // Centred on x 120, half of the 240 px screen width.
                g.drawImage(assets.musicToggle, 120 - assets.musicToggle.getWidth() / 2, 50, 0);
                // Two 22 by 22 cuts of the choose image, from x 0 and x 20, are drawn in the
                // bottom-left and bottom-right corners at y 298.
                g.drawRegion(assets.chooseImage, 0, 0, 22, 22, 0, 0, 298, 0);
                g.drawRegion(assets.chooseImage, 20, 0, 22, 22, 0, 218, 298, 0);
                return;
            }
            case 2: {
                itemMenu.drawShop(g, assets.menuBackground, assets.goodsImage, assets.pointerImage, assets.upgradeIcon, assets.buyButton, assets.backButton);
                return;
            }
            case 3: {
                helpPages.render(g);
                return;
            }
            case 5: {
                overlay.render(g);
                return;
            }
            case 6: {
                // When the flag is false, as name entry leaves it, the store is opened and the
                // typed name and score are passed to drawScores on each frame that the flag stays
                // false.
                if (BaseCanvas.recordStore.newEntryInserted) BaseCanvas.recordStore.render(g);
                else {
                    BaseCanvas.recordStore.openStore();
                    BaseCanvas.recordStore.drawScores(nameBuffer.toString(), score, g);
                }
                return;
            }
            case 8: {
                // Cycles 0 to 29; the caret below shows on frames 0, 10 and 20.
                frameCounter++;//动画循环次数
                if (frameCounter % 30 == 0) frameCounter = 0;
                Level.clearScreen(g);
                g.setFont(Level.font);
                g.setColor(255, 255, 255);
                // 120 - 3 * wideCharWidth, the x where the typed name is also drawn.
                g.drawString("玩家名输入:", keyColumnWidth * 3 - wideCharWidth * 3, keyRowHeight << 1, 0);
                // Bottom labels line up with the keys onKey handles in state 8: left soft key -6
                // submits to the score table, -5 adds the boxed letter, right soft key -7 deletes.
                g.drawString("提交", 2, 320 - (wideCharWidth << 1), 0);
                g.drawString("OK", 120 - wideCharWidth, 320 - (wideCharWidth << 1), 0);
                g.drawString("删除", 240 - (wideCharWidth << 1) - 2, 320 - (wideCharWidth << 1), 0);
                g.setColor(0, 255, 0);
                g.drawString(nameBuffer.toString(), keyColumnWidth * 3 - wideCharWidth * 3, keyRowHeight * 3, 0);
                // Caret x is the name start plus nameLength letter widths.
                if (nameLength < 9 && frameCounter % 10 == 0)
                    g.drawString("_", keyColumnWidth * 3 - wideCharWidth * 3 + nameLength * letterWidth, keyRowHeight * 3, 0);
                g.setColor(255, 255, 255);
                // Five letters per row: idx % 5 picks the column and each multiple of 5 starts a
                // new row; for idx 12 (M) x is (2 + 1) * 40 = 120 and y is 85 + 3 * 17 = 136, and
                // Z alone fills row six at (40, 187).
                for (int idx = 0; idx < 26; idx++) {
                    letter = (char) (idx + 'A');
                    if (idx % 5 == 0) cursorY += keyRowHeight;
                    cursorX = (idx % 5 + 1) * keyColumnWidth;
                    g.drawString(String.valueOf(letter), cursorX, cursorY, 0);
                    if (letterIndex == idx) {
                        g.setColor(255, 0, 0);
                        // Red box sized by the wide glyph and centred on the letter's x.
                        g.drawRect(cursorX - wideCharWidth / 2, cursorY, wideCharWidth + 1, wideCharWidth + 1);
                        g.setColor(255, 255, 255);
                    }
                }
                // Reset so the next frame draws the grid from the same start row.
                cursorX = 0;
                cursorY = keyRowHeight * 5;
                System.gc();
                return;
            }
            case -1:
            case 0: {
                // Play advances only while running; dialogs set it false and key handlers set it
                // back.
                if (running) {
                    // Switches -1 to 0 once the title has gone, enabling play keys in onKey.
                    if (!(showingTitle || state == 0)) state = 0;
                    if (!showingTitle && stats[0] < 5) scrollCounter++;
                    // The offer opens only once because state 5 diverts render to the overlay;
                    // returnState 10 marks it as the timed offer for the close logic.
                    if (scrollCounter > 360 && !showingTitle && stats[0] < 5) {
                        returnState = 10;
                        if (state != 5) {
                            overlay.setupItem(1, stats, 4);
                            state = 5;
                        }
                    }
                    frameCounter++;
                    // Background per level: level 1 draws none here; level 5 tiles its background
                    // twice and, in boss modes 0 or 3, pushes a hero that no box blocks, that is
                    // inside the screen and not jumping, 3 pixels away from the boss's side of
                    // the screen centre; level 3 draws one image; scrolling levels tile the image
                    // 20 times, shifted by scrollX.
                    switch (gameState) {
                        case 1:
                            break;
                        case 5:
                            g.drawImage(assets.mapBackground, 0, 0, 0);
                            g.drawImage(assets.mapBackground, assets.mapBackground.getWidth(), 0, 0);
                            if ((boss.mode == 0 || boss.mode == 3) && hero.posX >= 4 && hero.posX <= 240 - hero.width - 4 && !hero.active && hero.canMoveLeft && hero.canMoveRight)
                                if (boss.posX > 120) hero.translate(-3, 0);
                                else hero.translate(3, 0);
                            break;
                        case 3:
                            g.drawImage(assets.mapBackground, 0, 0, 0);
                            break;
                        default:
                            for (int idx = 0; idx < 20; idx++)
                                g.drawImage(assets.mapBackground, idx * assets.mapBackground.getWidth() + scrollX, 0, 0);
                            break;
                    }

                    // Map width in tiles is passed so drawTiles can index the one-dimensional
                    // tileMap.
                    drawTiles(g, assets.mapTiles, GameImages.mapSizes[gameState][0]);
                    // An animation already running keeps stepping each frame.
                    if (hero.getAnimFrame() != 0) {
                        hero.advanceAnim();
                    }
                    // Hero input is taken only when the hero has hit points, the intro
                    // is done, the title is gone, and no level-end dialog (status 7) is open.
                    if (hero.hitPoints != 0 && intro.isFinished() && !showingTitle && status != 7) {
                        // Left is key 2 or 6. If not hurt, the hero switches to mode 1 and facing
                        // value 2; if hurt, to mode 6 with attack frames. aim holds the facing (2
                        // is left, 0 is right).
                        if (BaseCanvas.keyStates[2] || BaseCanvas.keyStates[6]) {
                            if (!hero.hurt) {
                                if (hero.mode != 1) {
                                    hero.setMode(1);
                                    hero.setState(2);
                                    hero.aim = 2;
                                    hero.setFrames(hero.idleFrames);
                                }
                            } else if (hero.mode != 6) {
                                hero.setFrames(hero.attackFrames);
                                hero.aim = 2;
                                hero.setState(2);
                                hero.setMode(6);
                            }

                            // Moves left only while the hero is right of the screen's left edge in
                            // world space (-scrollX) and on the ground.
                            if (hero.getX() > -scrollX && hero.canMoveLeft) {
                                hero.translate(-4, 0);
                            }
                        } else {
                            // Right is key 3 or 7, mirroring the left branch with mode 2 or 7 and
                            // facing 0.
                            if (BaseCanvas.keyStates[3] || BaseCanvas.keyStates[7]) {
                                if (!hero.hurt) {
                                    if (hero.mode != 2) {
                                        hero.aim = 0;
                                        hero.setState(0);
                                        hero.setFrames(hero.idleFrames);
                                        hero.setMode(2);
                                    }

                                } else if (hero.mode != 7) {
                                    hero.setFrames(hero.attackFrames);
                                    hero.aim = 0;
                                    hero.setState(0);
                                    hero.setMode(7);
                                }
                                // On scrolling levels only (not 1, 3 or 5), and only while not
                                // lifting, once the hero passes screen x 120 the camera scrolls
                                // instead of the hero moving, as long as the map's right edge
                                // (width in tiles * 16) is still more than 4 pixels past the
                                // screen. Otherwise the hero walks, limited by the map edge and
                                // kept above y 220.
                                if (!lifting && hero.getX() + scrollX > 120 && hero.canMoveRight && -scrollX + 240 + 4 < GameImages.mapSizes[gameState][0] << 4 && gameState != 1 && gameState != 3 && gameState != 5) {
                                    // For a map 100 tiles wide (1600 px) scrolling stops once
                                    // -scrollX + 244 reaches 1600, that is at scrollX -1356; after
                                    // that the hero walks instead.
                                    scrollLeft(-4);
                                } else if (hero.canMoveRight && hero.getX() + 20 < (GameImages.mapSizes[gameState][0] << 4) - hero.width && hero.posY + 20 < 240) {
                                    hero.translate(4, 0);
                                }
                            } else {
                                // Down (key 1 or 5) reads the tile under the hero's lower middle:
                                // x 100, y 200 gives column 6, row 14; the byte is masked to
                                // 0..255 and only tile 2 lets the hero sink 2 px.
                                if (BaseCanvas.keyStates[1] || BaseCanvas.keyStates[5]) {
                                    int col = (hero.getX() + 10) / 16;
                                    int row = (hero.getY() + 24) / 16;
                                    int tileId = tileMap[row * GameImages.mapSizes[gameState][0] + col] & 255;
                                    if (tileId == 2) {
                                        hero.translate(0, 2);
                                    }
                                } else {
                                    // Key 11 picks fall frames in mode 8 when hurt and death
                                    // frames in mode 4 otherwise.
                                    if (BaseCanvas.keyStates[11]) {
                                        if (hero.hurt) {
                                            if (hero.mode != 8) {
                                                hero.setFrames(hero.fallFrames);
                                                hero.setMode(8);
                                            }
                                        } else {
                                            hero.setFrames(hero.deathFrames);
                                            hero.setMode(4);
                                        }
                                    } else if (hero.mode != 0) {
                                        switch (hero.mode) {
                                            case 1:
                                                hero.aim = 2;
                                                hero.setState(2);
                                                break;
                                            case 2:
                                                hero.aim = 0;
                                                hero.setState(0);
                                                break;
                                            default:
                                                break;
                                        }
                                        if (hero.hurt) {
                                            hero.setFrames(hero.climbFrames);
                                            hero.setMode(5);
                                        } else if (hero.getAnimFrame() == 0) {
                                            hero.setFrames(hero.runFrames);
                                            hero.setMode(0);
                                        }
                                    }
                                }
                            }
                        }
                        // Key 0 or 4 (up): starts a jump when touching a tile or standing on a
                        // box. The facing is moved into savedAim and aim is set to 1 as a
                        // marker; once the state is no longer hurt, the block after the stage code
                        // copies savedAim back into aim.
                        if ((BaseCanvas.keyStates[0] || BaseCanvas.keyStates[4]) && (!BaseCanvas.keyStates[1] && !BaseCanvas.keyStates[5])) {
                            // A jump starts only with tile contact or a box under the hero; the
                            // facing swap below runs on every up press, even when no jump starts.
                            if (collidesWithTile(hero, GameImages.mapSizes[gameState][0], GameImages.mapSizes[gameState][1]) || checkItemPickups(hero, 1)) {
                                hero.setJumping(true);
                            }
                            switch (hero.mode) {
                                case 1:
                                    hero.aim = 2;
                                    hero.setState(2);
                                    break;
                                case 2:
                                    hero.aim = 0;
                                    hero.setState(0);
                                    break;
                                default:
                                    break;
                            }
                            hero.savedAim = hero.aim;
                            hero.aim = 1;
                        }
                        // Fire (key 10 or 8) toggles between lifting and throwing; each toggle
                        // needs cooldown above 4, so at least five counted frames since the last
                        // one.
                        if (BaseCanvas.keyStates[10] || BaseCanvas.keyStates[8]) {
                            // Throw: the hero leaves the hurt state and is flagged as throwing,
                            // with the ladder frames.
                            if (hero.hurt && cooldown > 4) {
                                cooldown = 0;

                                lifting = false;
                                hero.advanceAnim();
                                hero.hurt = false;
                                hero.liftRequested = false;
                                hero.throwing = true;
                                hero.setFrames(hero.ladderFrames);
                            } else if (!hero.hurt && cooldown > 4) {

                                // Lift: only flags the request; cooldown restarts so a held key
                                // does not toggle straight back.
                                lifting = true;
                                cooldown = 0;
                                hero.liftRequested = true;
                            }
                        }
                    }
                    // Box and pickup test runs every frame. Each frame below y 320, off the screen
                    // bottom, counts a step toward the revive offer.
                    checkItemPickups(hero, 0);
                    if (hero.getY() > 320) {
                        hero.stepForward();
                    }
                    // cooldown only counts up while lifting or not hurt, so the toggle above stays
                    // blocked while hurt and not lifting.
                    if (lifting || !hero.hurt) {
                        cooldown++;
                    }
                    // A jumping hero takes gravity; otherwise it falls unless the revive prompt is
                    // bobbing it, and it switches to mode 3 once no tile holds it and it is off
                    // any box.
                    if (hero.isJumping()) {
                        hero.applyGravity();
                    } else if (!showPrompt) {
                        hero.fall();
                        if (hero.mode != 3 && !collidesWithTile(hero, GameImages.mapSizes[gameState][0], GameImages.mapSizes[gameState][1]) && hero.offBox) {
                            hero.setMode(3);
                            hero.setFrames(hero.hitFrames);
                        }
                    }
                    hero.advanceFrame();
                    // Advancing a level saves progress first, so the save holds the new
                    // gameState, and then does a full load.
                    if (levelCleared) {
                        gameState++;
                        saveProgress("1^");
                        if (Level.soundOn) {
                            assets.music.stop();
                        }
                        loadLevel(gameState);
                    }
                    // Level end checks. Boss levels end when boss.mode reaches 2: levels 1 and 3
                    // open dialog 13 and level 5 opens 17, whose FIRE sets gameState back to 0
                    // and starts name entry. Scrolling levels end at a spot near the map's right
                    // edge; with no item 2 left, the blocking dialog 7 opens, otherwise the level
                    // is cleared.
                    switch (gameState) {
                        case 3:
                            if (boss.mode == 2) {
                                status = 13;
                                waitTimer = 0;
                                // Every dialog opens the same way: status set, waitTimer zeroed,
                                // image released, pendingImage 1 and running false; the matching
                                // onKey branch closes it with pendingImage 2.
                                assets.releaseImage();
                                pendingImage = 1;
                                running = false;
                            }
                            break;
                        case 0:
                            // For a map 120 tiles wide (1920 px) the level-0 end spot is x above
                            // 1870 with y past 245; levels 2 and 4 use a 40 px margin and their
                            // own y bands.
                            if (hero.getX() + 20 > (GameImages.mapSizes[gameState][0] << 4) - 30 && hero.getY() > 245) {
                                if (ItemMenu.getCount(2) <= 0) {
                                    status = 7;
                                    waitTimer = 0;
                                    assets.releaseImage();
                                    pendingImage = 1;
                                    running = false;
                                } else {
                                    levelCleared = true;
                                }
                            }
                            break;
                        case 1:
                            if (boss.mode == 2) {
                                status = 13;
                                waitTimer = 0;
                                assets.releaseImage();
                                pendingImage = 1;
                                running = false;
                            }
                            break;
                        case 5:
                            if (boss.mode == 2) {
                                pendingNameEntry = true;
                                status = 17;
                                waitTimer = 0;
                                assets.releaseImage();
                                pendingImage = 1;
                                running = false;
                            }
                            break;
                        case 2:
                            if (hero.getX() + 20 > (GameImages.mapSizes[gameState][0] << 4) - 40 && hero.getY() > 200) {
                                if (ItemMenu.getCount(2) <= 0) {
                                    status = 7;
                                    waitTimer = 0;
                                    assets.releaseImage();
                                    pendingImage = 1;
                                    running = false;
                                } else {
                                    levelCleared = true;
                                }
                            }
                            break;
                        case 4:
                            if (hero.getX() + 20 > (GameImages.mapSizes[gameState][0] << 4) - 40 && hero.getY() > 100 && hero.getY() < 230) {
                                if (ItemMenu.getCount(2) <= 0) {
                                    status = 7;
                                    waitTimer = 0;
                                    assets.releaseImage();
                                    pendingImage = 1;
                                    running = false;
                                } else {
                                    levelCleared = true;
                                }
                            }
                            break;
                    }
                    // HUD is drawn before enemies and bullets, so those are drawn over it.
                    drawHud(g, hero);
                    // Enemies in state 5 that are ranged spawn a bullet each frame they are in
                    // that state. An enemy that reaches state 7 is removed from the Vector; the
                    // pass walks a copy, so the enemy that follows is still handled.
                    Enumeration enemies = Level.snapshot(Level.enemies);
                    while (enemies.hasMoreElements()) {
                        Enemy2 enemy2 = (Enemy2) enemies.nextElement();
                        if (enemy2.state == 5 && enemy2.ranged) {
                            // A new bullet starts at the shooting enemy's position with its type
                            // and facing.
                            Enemy bulletShot = new Enemy(enemy2.posX, enemy2.posY, enemy2.type, enemy2.facing);
                            bullets.addElement(bulletShot);
                        }
                        // Contact damage is skipped while the hero is in mode 8 and for enemies in
                        // state 8.
                        if (hero.mode != 8 && enemy2.state != 8) {
                            checkEnemyHit(hero, enemy2);
                        }
                        // Enemies are updated with the camera offset and hero position, then drawn
                        // relative to scrollX.
                        enemy2.update(scrollX, hero.getX(), hero.getY());
                        enemy2.render(g, scrollX);
                        if (enemy2.state == 7) Level.enemies.removeElement(enemy2);
                    }
                    // Bullets are also walked over a snapshot because spent ones are removed
                    // inside the loop.
                    Enumeration bulletsEnum = Level.snapshot(bullets);
                    while (bulletsEnum.hasMoreElements()) {
                        Enemy bullet = (Enemy) bulletsEnum.nextElement();
                        bullet.render(g, scrollX);
                        // Bullets hit the hero only in state2 0; item 3 sets state2 to 5, which
                        // also disables the bounce below.
                        if (hero.mode != 8 && hero.state2 == 0) {
                            checkBulletHit(hero, bullet);
                        }
                        if (bullet.type == 2) {
                            Enumeration projectiles = Player2.projectiles.elements();
                            while (projectiles.hasMoreElements()) {
                                Enemy projectile = (Enemy) projectiles.nextElement();
                                if (hero.state2 != 5) bounceApart(projectile, bullet);
                            }
                        }
                        // Spent bullets are parked at (-200, -200) before removal.
                        if (bullet.hitPoints == 0) {
                            bullet.setPosition(-200, -200);
                            bullets.removeElement(bullet);
                        }
                    }

                    hero.render(g);
                    if (showPrompt) {
                        // Bob: 2 px down per frame while the hero's bottom (y + 24) is above 100
                        // in phase 0, then 2 px up while it is below 50 in phase 1, so the bottom
                        // swings between about 50 and 100.
                        if (hero.getY() + 24 < 100 && bobPhase == 0) hero.translate(0, 2);
                        else bobPhase = 1;
                        if (hero.getY() + 24 > 50 && bobPhase == 1) hero.translate(0, -2);
                        else bobPhase = 0;
                        // ball above the hero
                        g.drawImage(assets.ballImage, hero.posX, hero.posY - assets.ballImage.getHeight(), 0);
                        // -65536 is 0xFFFF0000, which setColor reads as pure red.
                        g.setColor(-65536);
                        g.setFont(Level.font);
                        blinkTimer++;
                        // blinkTimer runs 1 to 21 before resetting, and the text shows for values
                        // 1 to 9, so it is visible 9 frames out of 21.
                        if (blinkTimer < 10) {
                            // x centres five wide glyphs on screen x 120.
                            g.drawString("按中键确定", 120 - Level.font.charWidth('你') * 5 / 2, 320 - Level.font.getHeight() - 20, 0);
                        }
                        if (blinkTimer > 20) blinkTimer = 0;
                    }
                    // Boss levels pin the camera at 0 each frame before the boss steps toward the
                    // hero and the collision checks run.
                    if (gameState == 1 || gameState == 3 || gameState == 5) {
                        scrollX = 0;
                        scrollY = 0;
                        boss.step(hero.getX(), hero.getY());
                        boss.render(g);
                        checkGoalCollision(hero);
                        checkCollisions(hero);
                    }
                    if (gameState == 4) {
                        // The layer image holds three frames side by side, chosen by frameCounter
                        // % 3; for a 90 px wide image each frame is 30 px, and idx runs 0 to 8,
                        // drawing 9 strips from x -24 along the bottom edge.
                        for (int idx = 0; idx <= 240 / (assets.mapBackgroundLayer2.getWidth() / 3); idx++) {
                            g.drawRegion(assets.mapBackgroundLayer2, assets.mapBackgroundLayer2.getWidth() / 3 * (frameCounter % 3), 0, assets.mapBackgroundLayer2.getWidth() / 3, assets.mapBackgroundLayer2.getHeight(), 0, idx * (assets.mapBackgroundLayer2.getWidth() / 3) - 24, 320 - assets.mapBackgroundLayer2.getHeight(), 0);
                        }
                    }
                    // These corner buttons match the play keys: -6 opens the pause menu and -7
                    // opens the shop.
                    g.drawImage(assets.menuButton, 0, 320 - assets.menuButton.getHeight(), 0);
                    g.drawImage(assets.shopButton, 240 - assets.shopButton.getWidth(), 320 - assets.shopButton.getHeight(), 0);
                    if (frameCounter % 30 == 0) frameCounter = 0;
                    drawBullets(g, hero, hero.aim);
                    drawScore(g);
                    drawStatus(g);
                    if (!intro.isFinished() && !showingTitle) intro.paint(g);
                    // After more than 30 off-screen steps the revive offer opens with returnState
                    // 0, so closing it either revives or kills the hero.
                    if (hero.getStep() > 30) {
                        overlay.setupItem(2, stats, 2);
                        returnState = state;
                        state = 5;
                        hero.resetStep();
                    }
                    if (showingTitle) {
                        Level.clearScreen(g);
                        // Two copies of the banner, one image width plus 5 px apart, scroll inside
                        // a 150 by 40 clip at (45, 100), giving a seamless loop.
                        scrollX2--;
                        if (-scrollX2 >= assets.loadingImage.getWidth()) scrollX2 = 0;
                        g.setClip(45, 100, 150, 40);
                        g.drawImage(assets.loadingImage, 50 + scrollX2, 105, 0);
                        g.drawImage(assets.loadingImage, assets.loadingImage.getWidth() + 45 + 5 + scrollX2, 105, 0);
                        g.drawImage(assets.loadingImage0, 45, 100, 0);
                        g.drawImage(assets.loadingImage1, 45, 100, 0);
                        // The check runs before the increment, so the banner ends on the 52nd
                        // title frame and its images are freed.
                        if (titleTimer > 50) {
                            showingTitle = false;
                            assets.releaseTitleImages();
                        }
                        titleTimer++;
                    }
                }
                // Restores the facing saved in savedAim by the up-key branch.
                if (hero.aim == 1) hero.aim = hero.savedAim;
                // Leaving the hurt state marks every hero projectile as launched. A fire press
                // that lifted nothing ends here too, so it does not stop the camera.
                if (!hero.hurt) {
                    hero.liftRequested = false;
                    lifting = false;
                    hero.throwing = false;
                    Enumeration bulletsDone = Player2.projectiles.elements();
                    while (bulletsDone.hasMoreElements()) {
                        ((Enemy) bulletsDone.nextElement()).launched = true;
                    }
                    return;
                }
                // While still hurt, a hero facing right or left is kept in mode 7 or 6 with attack
                // frames; this block runs even when running is false.
                switch (hero.aim) {
                    case 0:
                        if (hero.mode != 7) {
                            hero.setFrames(hero.attackFrames);
                            hero.aim = 0;
                            hero.setState(0);
                            hero.setMode(7);
                        }
                        return;
                    case 2:
                        if (hero.mode != 6) {
                            hero.setFrames(hero.attackFrames);
                            hero.aim = 2;
                            hero.setState(2);
                            hero.setMode(6);
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Handles one key press; each case matches the state that render draws, and cases 0 to 8
     * return early for codes they do not handle.
     */
    public final void onKey(int keyCode) {
        switch (state) {
            case 0:
                switch (keyCode) {
                    // Right soft key in play answers an open dialog or, with none open, opens the
                    // shop.
                    case -7: {
                        // Status 17 is caught here but has no case, so this key leaves that dialog
                        // open.
                        if (status == 7 || status == 12 || status == 13 || status == 17) {
                            switch (status) {
                                case 7: {
                                    // Status 7 (end spot reached with no item 2): the hero is
                                    // moved 20 px back from the end spot and play resumes.
                                    hero.translate(-20, 0);
                                    status = 0;
                                    pendingImage = 2;
                                    running = true;
                                    return;
                                }
                                case 12:
                                // Status 12 or 13: leaves the level for the menu.
                                case 13: {
                                    running = true;
                                    status = 0;
                                    exitLevel();
                                    pendingImage = 2;
                                    System.gc();
                                    game.setCurrentScreen(new MenuScreen(1));
                                    return;
                                }
                            }
                            return;
                        }
                        assets.loadShopImages();
                        state = 2;
                        return;
                    }
                    // Left soft key: status 7 or 12 retries the level through resetLevel; status
                    // 13 marks the boss level cleared and spends one item 2 if any is left; with
                    // no dialog it opens the pause menu at entry 0.
                    case -6: {
                        if (status == 7 || status == 12 || status == 13 || status == 17) {
                            switch (status) {
                                case 7:
                                case 12://复活
                                    resetLevel();
                                    status = 0;
                                    pendingImage = 2;
                                    running = true;
                                    break;
                                case 13:
                                    levelCleared = true;
                                    if (ItemMenu.counts[2] > 0) ItemMenu.counts[2]--;
                                    status = 0;
                                    pendingImage = 2;
                                    running = true;
                                    break;
                            }
                            return;
                        }
                        assets.loadMenuImages();
                        state = 1;
                        menuIndex = 0;
                        return;
                    }
                    case -5:
                        // After the final boss, progress is saved with level 0 and the "0^" prefix
                        // before name entry starts.
                        if (pendingNameEntry) {
                            gameState = 0;
                            saveProgress("0^");
                            state = 8;
                        }
                        // -5 also ends the revive prompt and frees the ball image.
                        if (showPrompt) {
                            assets.releaseBallImage();
                            showPrompt = false;
                        }
                        return;
                }
                return;
            case 1:
                switch (keyCode) {
                    case -5: {
                        // Menu images are freed before any entry, since every entry leaves the
                        // menu.
                        assets.releaseMenuImages();
                        // Entries are 0 restart the level, 1 resume, 2 help, 3 sound, 4 save and
                        // quit.
                        switch (menuIndex) {
                            case 0: {
                                System.gc();
                                resetLevel();
                                state = 0;
                                return;
                            }
                            case 1: {
                                state = 0;
                                return;
                            }
                            case 2: {
                                assets.loadHelpImages();
                                state = 3;
                                return;
                            }
                            case 3: {
                                assets.loadChooseImages();
                                state = 4;
                                return;
                            }
                            case 4: {//返回
                                saveProgress("1^");
                                exitLevel();
                                System.gc();
                                game.setCurrentScreen(new MenuScreen(1));
                                return;
                            }
                        }
                        return;
                    }
                    // -2 and -1 move the pointer down and up through the five entries, wrapping at
                    // both ends.
                    case -2: {
                        menuIndex++;
                        if (menuIndex > 4) {
                            menuIndex = 0;
                        }
                        return;
                    }
                    case -1: {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = 4;
                        }
                        return;
                    }
                }
                return;
            case 4:
                switch (keyCode) {
                    // Both keys free the choice images, reload the menu images and return to the
                    // menu; -7 turns sound off and -6 turns it on.
                    case -7: {//取消音乐
                        assets.releaseChooseImages();
                        assets.loadMenuImages();
                        Level.soundOn = false;
                        state = 1;
                        return;
                    }
                    case -6: {
                        assets.releaseChooseImages();
                        assets.loadMenuImages();
                        Level.soundOn = true;
                        state = 1;
                        return;
                    }
                }
                return;
            case 3:
                switch (keyCode) {
                    case -7: {//返回
                        assets.releaseHelpImages();
                        assets.loadMenuImages();
                        state = 1;
                        return;
                    }
                    // -4 and -3 switch page sets with shiftPage(0) or shiftPage(1) and restart at
                    // page 1; -2 and -1 change pageNo without bounds here.
                    case -4: {
                        helpPages.shiftPage(0);
                        helpPages.pageNo = 1;
                        return;
                    }
                    case -3: {
                        helpPages.shiftPage(1);
                        helpPages.pageNo = 1;
                        return;
                    }
                    case -2: {
                        helpPages.pageNo++;
                        return;
                    }
                    case -1: {
                        helpPages.pageNo--;
                        return;
                    }
                }
                return;
            case 2:
                switch (keyCode) {
                    case -5: {
                        // Using an item needs a count above 0. Each item that is taken lowers its
                        // count by one and sets a status for feedback; 15 means it was not
                        // usable. Item 2 is only shown as a message (16) here, since it is used up
                        // at level end.
                        if (ItemMenu.getCount(itemMenu.getSelected()) > 0) {
                            switch (itemMenu.getSelected()) {
                                case 0: {//时间
                                    // The time item adds 100 and caps at 999, so 950 becomes 999;
                                    // at 999 it is refused with status 15.
                                    if (timeLeft < 999) {
                                        status = 1;
                                        timeLeft += 100;
                                        if (timeLeft > 999) timeLeft = 999;
                                        ItemMenu.setCount(0, ItemMenu.getCount(0) - 1);
                                        if (showPrompt) {
                                            hero.hitPoints = 3;
                                            hero.state2 = 0;
                                        }
                                    } else status = 15;
                                    break;
                                }
                                case 1: {
                                    // Health item refills to 3 hit points only when the hero is
                                    // below 3.
                                    if (hero.hitPoints < 3) {
                                        hero.hitPoints = 3;
                                        ItemMenu.setCount(1, ItemMenu.getCount(1) - 1);
                                        status = 2;
                                    } else status = 15;
                                    break;
                                }
                                case 2: {
                                    status = 16;
                                    break;
                                }
                                case 3: {
                                    // Adds 20 to armourTime only below 79, so it can reach at most 98.
                                    if (hero.armourTime < 79) {
                                        status = 5;
                                        hero.state2 = 5;
                                        hero.armourTime += 20;
                                        ItemMenu.setCount(3, ItemMenu.getCount(3) - 1);
                                    } else status = 15;
                                    break;
                                }
                                case 4: {
                                    // Clears the awake flag on every enemy and starts a 300-frame
                                    // countdown.
                                    ItemMenu.setCount(4, ItemMenu.getCount(4) - 1);
                                    Enumeration enemies = Level.enemies.elements();
                                    while (enemies.hasMoreElements()) {
                                        ((Enemy2) enemies.nextElement()).awake = false;
                                    }
                                    status = 6;
                                    countdown = 300;
                                    break;
                                }
                                case 5: {
                                    // Item 5 adds a hero projectile at the hero's position with
                                    // its current facing and puts the hero into mode 5 with hurt
                                    // set, so the next fire press throws it.
                                    if (hero.mode != 5 && hero.mode != 8) {
                                        status = 14;
                                        ItemMenu.setCount(5, ItemMenu.getCount(5) - 1);
                                        Player2.projectiles.addElement(new Enemy(hero.getX(), hero.getY(), 0, hero.aim));
                                        hero.mode = 5;
                                        hero.hurt = true;
                                    } else status = 15;
                                    break;
                                }
                            }
                            // Progress is saved after any item use, refused ones included.
                            saveProgress("1^");
                            // Clears key state 8 so a press recorded there does not set off the
                            // lift or throw toggle once play resumes.
                            BaseCanvas.keyStates[8] = false;
                        } else {
                            status = 3;
                        }
                        // Both a used item and an empty slot (status 3) show their status through
                        // pendingImage 1 with waitTimer reset.
                        pendingImage = 1;
                        waitTimer = 0;
                        itemMenu.moveSelection(3);
                    }
                    case -7: {
                        state = 0;
                        assets.releaseShopImages();
                        return;
                    }
                    case -6: {
                        // Shop slots 0 to 5 map to overlay offers 7, 3, 4, 5, 6 and 8; returnState
                        // 2 brings the close handler back to the shop.
                        switch (itemMenu.selected) {
                            case 0: {
                                overlay.setupItem(7, stats, 2);
                                break;
                            }
                            case 1: {
                                overlay.setupItem(3, stats, 2);
                                break;
                            }
                            case 2: {
                                overlay.setupItem(4, stats, 2);
                                break;
                            }
                            case 3: {
                                overlay.setupItem(5, stats, 2);
                                break;
                            }
                            case 4: {
                                overlay.setupItem(6, stats, 2);
                                break;
                            }
                            case 5: {
                                overlay.setupItem(8, stats, 2);
                                break;
                            }
                        }
                        returnState = state;
                        state = 5;
                        return;
                    }
                    case -2: {
                        itemMenu.moveSelection(0);
                        return;
                    }
                    case -1: {
                        itemMenu.moveSelection(1);
                        return;
                    }
                }
                return;
            case 5:
                switch (keyCode) {
                    case -7: {
                        // The overlay can only be closed while its state is not 1 or 4. State 3
                        // means a purchase went through: from play it restarts the hero at (120,
                        // 0) with the ball prompt; from the shop ItemMenu.applyPurchase adds the
                        // pack and saves; otherwise it pushes the offer timer back. A declined
                        // offer from play kills the hero; from any other caller except the shop,
                        // it quits to the menu.
                        if (overlay.getState() != 1 && overlay.getState() != 4) {
                            if (overlay.getState() == 3) {
                                if (returnState == 0) {
                                    hero.reset(120, 0);
                                    showPrompt = true;
                                    assets.loadBallImage();
                                }
                                else if (returnState == 2) itemMenu.applyPurchase();
                                else scrollCounter = -100;
                            } else if (returnState == 0) {//死亡
                                hero.kill();
                                status = 12;
                                pendingImage = 1;
                            } else if (returnState != 2) {//关闭
                                running = true;
                                status = 0;
                                exitLevel();
                                pendingImage = 2;
                                saveProgress("1^");
                                System.gc();
                                game.setCurrentScreen(new MenuScreen(1));
                            }
                            // Overlay goes back to state 0 so the next offer starts fresh.
                            overlay.setState(0);
                            // The timed offer (10) resumes play as state 0 and stops being marked
                            // as timed.
                            if (returnState == 10) {
                                state = 0;
                                returnState = state;
                            }
                            state = returnState;
                        }
                        break;
                    }
                    case -6: {//购买
                        // -6 starts a purchase (overlay state 1) unless one is already running or
                        // has gone through.
                        if (overlay.getState() != 3 && overlay.getState() != 1) {
                            overlay.setState(1);
                        }
                        break;
                    }
                    case -2: {//下
                        // Paging is blocked while a purchase runs.
                        if (overlay.getState() != 1) {
                            overlay.pageIndex++;
                        }
                        break;
                    }
                    case -1: {//上
                        if (overlay.getState() != 1) {
                            overlay.pageIndex--;
                            break;
                        }
                    }
                }
                return;
            case 6: {
                // Fire closes the score store and leaves for the menu.
                if (keyCode == -5) {
                    BaseCanvas.recordStore.closeStore();
                    exitLevel();
                    System.gc();
                    game.setCurrentScreen(new MenuScreen(1));
                }
                return;
            }
            case 8: {
                switch (keyCode) {
                    case -2: {
                        // Down moves one row (+5) and wraps: 22 (W) gives 27, then 2 (C); 25 (Z)
                        // gives 30, then 0 (A).
                        letterIndex += 5;
                        if (letterIndex > 25) {
                            if (letterIndex == 30) {
                                letterIndex = 0;
                            } else letterIndex -= 25;
                        }
                        return;
                    }
                    case -1: {
                        // Up moves one row back and wraps: 0 (A) gives -5, then 25 (Z); 1 (B)
                        // gives -4, then 21 (V).
                        letterIndex -= 5;
                        if (letterIndex < 0) {
                            if (letterIndex == -5) letterIndex = 25;
                            else letterIndex = 25 + letterIndex;
                        }
                        return;
                    }
                    case -4: {
                        letterIndex++;
                        if (letterIndex > 25) {
                            letterIndex = 0;
                        }
                        return;
                    }
                    case -3: {
                        letterIndex--;
                        if (letterIndex < 0) {
                            letterIndex = 25;
                        }
                        return;
                    }
                    case -5: {
                        // Appends the boxed letter while fewer than 10 are typed.
                        if (nameLength < 10) {
                            nameLength++;
                            nameBuffer.append((char) (letterIndex + 'A'));
                        }
                        return;
                    }
                    case -6: {//游戏排行榜
                        state = 6;
                        // Clearing the flag makes render case 6 pass the name and score to
                        // drawScores.
                        BaseCanvas.recordStore.newEntryInserted = false;
                        return;
                    }
                    case -7: {//删除
                        if (nameLength > 0) {
                            nameLength--;
                            nameBuffer.deleteCharAt(nameBuffer.length() - 1);
                        }
                    }
                }
            }
            default:
                break;
        }
    }


    /**
     * Builds one '^'-separated save record: prefix, level, score, bonus, the six item
     * counts, then eight blocks that each hold a stat and '&'-joined score, title, name, text and
     * time. It is written to record slot 1. The prefix is "1^" in the calls here, and "0^" after
     * the final boss.
     */
    public static void saveProgress(String savedText) {
        // Store is opened before writing and closed after.
        BaseCanvas.recordStore.openStore();
        // Level 2, score 1500 and bonus 3 with prefix "1^" give "1^2^1500^3^", followed by the six
        // counts, each ending in "^".
        String savedLevel = new StringBuffer().append(savedText).append(Integer.toString(gameState)).toString();
        savedLevel = new StringBuffer().append(savedLevel).append("^").toString();
        String levelLevel = new StringBuffer().append(savedLevel).append(Integer.toString(score)).toString();
        levelLevel = new StringBuffer().append(levelLevel).append("^").toString();
        levelLevel = new StringBuffer().append(levelLevel).append(Integer.toString(bonus)).toString();
        levelLevel = new StringBuffer().append(levelLevel).append("^").toString();
        for (int idx = 0; idx < 6; idx++) {
            levelLevel = new StringBuffer().append(levelLevel).append(Integer.toString(ItemMenu.counts[idx])).toString();
            levelLevel = new StringBuffer().append(levelLevel).append("^").toString();
        }
        for (int idx = 0; idx < 8; idx++) {
            // Each stat block reads stat&score&title&name&text&time&^, so for stat 7, score 500
            // and time 30 it is "7&500&title&name&text&30&^".
            String levelName = new StringBuffer().append(levelLevel).append(Integer.toString(stats[idx])).toString();
            String levelName2 = new StringBuffer().append(levelName).append("&").append(Integer.toString(MenuScreen.levelScores[idx])).toString();
            String levelName3 = new StringBuffer().append(levelName2).append("&").append(MenuScreen.levelTitles[idx]).append("&").append(MenuScreen.levelNames[idx]).toString();
            String levelName4 = new StringBuffer().append(levelName3).append("&").append(MenuScreen.levelTexts[idx]).append("&").toString();
            String levelName5 = new StringBuffer().append(levelName4).append(Integer.toString(MenuScreen.levelTimes[idx])).append("&").toString();
            levelLevel = new StringBuffer().append(levelName5).append("^").toString();
        }
        // The whole record goes into slot 1, so each save replaces the one before.
        BaseCanvas.recordStore.saveScore(levelLevel, 1);
        BaseCanvas.recordStore.closeStore();
    }
}
