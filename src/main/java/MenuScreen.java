/*
 * Runs the splash, sound choice, main menu, help, contact and ranking views as states -1 to 4;
 * onKey moves between them and render draws the current one. The constructor reads the stored save
 * string and parses it into saveData and the static per-level arrays. It then writes defaultSave
 * and saveBuffer, a copy of the save with the first four values set to 0. Choosing the first menu
 * item goes on with saveData, while the second writes saveBuffer to record 1 and starts from
 * defaultSave. Leaving the menu loads the level screen through game.setCurrentScreen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * 这个类显示游戏的启动标识和主菜单。*/

public final class MenuScreen extends Screen {
    private GameImages resources = GameImages.getInstance();
    private int splashTimer = 0;
    /**
     * -1 splash, 0 sound choice, 1 main menu, 2 help, 3 contact text, 4 ranking.
     */
    private int state = -1;
    private GuidePage helpPages;
    /**
     * Eighteen values: ten header values, then one per level for 8 levels; the constructor
     * overwrites it with the reset save state.
     */
    private static int[] defaultSave = {0, 0, 0, 0, 1, 1, 0, 1, 1, 1, 0, 0, 0, 0, 0,
            0, 0, 0};
    /**
     * Same layout as defaultSave, filled by the parser; values missing from the stored string stay
     * 0.
     */
    private int[] saveData = new int[defaultSave.length];
    /**
     * Per-level data indexed in the order the level groups appear in the stored string.
     */
    public static int[] levelScores = new int[8];
    public static String[] levelNames = new String[8];
    public static String[] levelTitles = new String[8];
    public static String[] levelTexts = new String[8];
    public static int[] levelTimes = new int[8];
    /**
     * 0 when saveData[0] is 1, so the first menu item can be chosen; otherwise 1.
     */
    private int minCursor;
    /**
     * Rebuilt by the constructor from defaultSave, in the layout that the constructor's parser
     * below reads.
     */
    private static String saveBuffer = "";
    private String savedData = "";
    private int blinkTimer = 0;


    private int cursor;

    MenuScreen(int s) {
        this.state = s;
        resources.loadLogoImages();
        // The store is opened only for this read and closed at the end of the constructor.
        BaseCanvas.recordStore.openStore();
        saveBuffer = "";

        // 载入RMS记录。
        savedData = BaseCanvas.recordStore.loadName();

        // 重置所有值
        int amtData = 0;
        // start marks where the current field begins; end scans for delimiters.
        int start = 0;
        int end = 0;
        int append = 0;
        int titleInd = 0;
        int scoreInd = 0;
        int nameInd = 0;
        int textInd = 0;
        int timeInd = 0;
        int flag = 0;


        // 遍历RMS记录得分，为所需的每个变量赋值
        for (end = 0; end < savedData.length(); end++) {
            // 前十个以'^'分隔的值
            if (flag <= 9) {
                // The first ten values end in '^'; flag counts them so that the eleventh field on
                // switches to level-group parsing.
                if (savedData.charAt(end) == '^') {
                    saveData[amtData] = Integer.parseInt(savedData.substring(start, end));
                    start = ++end;
                    amtData++;
                    flag++;
                }
            }
            // 为每个关卡读取 title,name and score
            else {
                if (savedData.charAt(end) == '&') {
                    // Inside a group, '&'-ended fields are taken in order: save value, score,
                    // title, name, text, time; append counts the position.
                    switch (append) {
                        case 0:
                            saveData[amtData] = Integer.parseInt(savedData.substring(start, end));
                            amtData++;
                            break;
                        case 1:
                            levelScores[scoreInd] = Integer.parseInt(savedData.substring(start, end));
                            scoreInd++;
                            break;
                        case 2:
                            levelTitles[titleInd++] = savedData.substring(start, end);

                            break;
                        case 3:
                            levelNames[nameInd++] = savedData.substring(start, end);
                            break;
                        case 4:
                            levelTexts[textInd++] = savedData.substring(start, end);
                            break;
                        case 5:
                            levelTimes[timeInd++] = Integer.parseInt(savedData.substring(start, end));
                            break;
                        default:
                            break;
                    }


                    append++;
                    start = ++end;
                }
                // Checked at the character after a '&', so an '&^' pair closes the group and
                // resets append to 0 for the next group.
                if (savedData.charAt(end) == '^') {
                    append = 0;
                    start = ++end;
                }
            }

        }

        // 确定第一个菜单项是否可选
        if (saveData[0] == 1) {
            // An empty stored string leaves saveData[0] at 0, so the menu starts at item 1.
            cursor = minCursor = 0;
        } else {
            cursor = minCursor = 1;
        }

        // saveString被修改为修改的状态变量，
        //以重写RMS保存的数据。
        for (int make = 0; make < defaultSave.length; make++) {
            // 如果我们在前四个元素中，我们需要总是把它们都设置为0
            if (make < 4) {
                // Example: values 0–3 become "0^0^0^0^", values 4–9 are copied as "v^", and each
                // level adds "v&score&title&name&text&time&^", the layout the parser above reads.
                defaultSave[make] = 0;
                saveBuffer = saveBuffer + defaultSave[make] + "^";

            }
            // 接下来的六个值直接复制
            else if (make <= 9) {
                defaultSave[make] = saveData[make];
                saveBuffer = saveBuffer + defaultSave[make] + "^";
            }
            // otherwise let us update the scores
            else {
                defaultSave[make] = saveData[make];
                saveBuffer = saveBuffer + defaultSave[make];
                saveBuffer = saveBuffer + "&";
                // 编译字符串，不要忘记在每个变量后添加'&'或'^'
                saveBuffer = saveBuffer + levelScores[make - 10] + "&" + levelTitles[make - 10] + "&" + levelNames[make - 10] + "&" + levelTexts[make - 10] + "&" + levelTimes[make - 10] + "&";
                saveBuffer = saveBuffer + "^";
            }
        }

        // 关闭RMS
        BaseCanvas.recordStore.closeStore();

    }

    /* 绘制当前画面 */
    public final void render(Graphics g) {

        // The screen is cleared before any state draws.
        Level.clearScreen(g);
        switch (state) {
            case -1:
                g.setColor(0xFFFFFFFF);
                g.fillRect(0, 0, 240, 320);
                // Centred on (120, 160), the middle of the 240×320 screen.
                g.drawImage(resources.splashLogo, 120 - (resources.splashLogo.getWidth() / 2), 160 - (resources.splashLogo.getHeight() / 2), 0);
                ++splashTimer;
                // The splash lasts 30 paints, then moves on to the sound choice.
                if (splashTimer >= 30) {
                    state = 0;
                    splashTimer = 0;
                }
                break;
            case 0:
                g.drawImage(resources.musicToggle, 120 - resources.musicToggle.getWidth() / 2, 50, 0);
                // Two 22×22 labels from chooseImage, taken from source x 0 and x 20, are drawn at
                // the bottom-left and bottom-right corners.
                g.drawRegion(resources.chooseImage, 0, 0, 22, 22, 0, 0, 320 - 22, 0);
                g.drawRegion(resources.chooseImage, 20, 0, 22, 22, 0, 220 - 2, 320 - 22, 0);
                break;
            case 1:
                g.drawImage(resources.menuBackground, 0, 0, 20);
                int drawX = resources.menuItemImage.getWidth();
                int resize = resources.menuItemImage.getHeight();
                // The arrows sit 5 px closer together for paints 1–9 and further apart for paints
                // 10–21; at 21 the counter resets, giving a 21-paint cycle.
                ++blinkTimer;
                // 指针闪动
                if (blinkTimer < 10) {
                    if (cursor > minCursor) {
                        //绘制上箭头
                        g.drawImage(resources.pointerImage, 100, 175, 0);
                    }
                    // Item 6 is the last of seven, so there is no down arrow there.
                    if (cursor < 6) {
                        //绘制下箭头
                        g.drawRegion(resources.pointerImage, 0, 0, 20, 20, Sprite.TRANS_ROT180, 100, 230, 0);
                    }
                } else {
                    if (cursor > minCursor) {
                        //绘制上箭头
                        g.drawImage(resources.pointerImage, 100, 170, 0);
                    }
                    if (cursor < 6) {
                        //绘制下箭头
                        g.drawRegion(resources.pointerImage, 0, 0, 20, 20, Sprite.TRANS_ROT180, 100, 235, 0);
                    }
                    if (blinkTimer > 20) {
                        blinkTimer = 0;
                    }
                }
                // menuItemImage is a strip of seven equal rows; for example, a height of 210 gives
                // 30 px rows, and cursor 3 shows the row from y 90.
                g.drawRegion(resources.menuItemImage, 0, cursor * (resize / 7), drawX, resize / 7, 0, 65, 200, 0);
                break;
            case 2:
                helpPages.render(g);
                break;
            case 3:
                g.setFont(Level.font);
                g.setColor(0xFFFFFFFF);
                g.drawString("客服电话：000-00000000", 40, 50 + Level.font.getHeight() + 10, 0);
                // Right-aligned two characters' width plus 5 px from the right edge, and 2 px
                // above the bottom.
                g.drawString("返回", 240 - (Level.font.charWidth('你') << 1) - 5, 320 - Level.font.getHeight() - 2, 0);
                break;
            case 4:
                BaseCanvas.recordStore.render(g);
                break;
            default:
                break;
        }

    }


    public final void onKey(int key) {
        switch (state) {  // 单键选择
            case -1:
                break;
            case 0:
                switch (key) {
                    // Either key leaves the sound choice for the menu: -7 turns sound off and -6
                    // turns it on.
                    case -7:
                        state = 1;
                        Level.soundOn = false;
                        break;
                    case -6:
                        state = 1;
                        Level.soundOn = true;
                        break;
                }

                break;
            case 1:
                switch (key) {
                    case -2:  // DOWN
                        // The cursor stays within minCursor to 6.
                        if (cursor < 6) {
                            ++cursor;
                        }
                        break;
                    case -1:  // UP
                        if (cursor > minCursor) {
                            --cursor;
                        }
                        break;
                    case -5:  // FIRE
                        switch (cursor) {
                            case 0:
                                // Title images are released and memory collected before the level
                                // screen is built from the loaded save.
                                resources.releaseTitleImages();
                                System.gc();
                                game.setCurrentScreen(new GameScreen2(saveData));
                                break;
                            case 1:
                                resources.releaseTitleImages();
                                // 覆盖存档
                                BaseCanvas.recordStore.openStore();
                                // Overwrites record 1 with the reset save, then starts the game
                                // from defaultSave, which holds the same values.
                                BaseCanvas.recordStore.saveScore(saveBuffer, 1);
                                BaseCanvas.recordStore.closeStore();

                                // 加载关卡
                                System.gc();
                                game.setCurrentScreen(new GameScreen2(defaultSave));
                                break;
                            case 2:
                                // Goes back to the sound choice view.
                                state = 0;
                                break;
                            case 3:
                                // A new help object is built on every entry and its images are
                                // loaded before state 2 draws it.
                                helpPages = new GuidePage();
                                resources.loadHelpImages();
                                state = 2;
                                break;
                            case 4:
                                state = 3;
                                break;
                            case 5:
                                state = 4;
                                // The store stays open for the whole ranking view; FIRE in state 4
                                // closes it, so the two must stay paired.
                                BaseCanvas.recordStore.openStore();
                                break;
                            case 6:
                                // The loop in BaseCanvas ends on its next pass and destroys the
                                // MIDlet.
                                BaseCanvas.exitRequested = true;
                                break;
                        }
                        break;
                }

                break;
            case 2:
                switch (key) {
                    case -7:
                        state = 1;
                        break;
                    case -4:
                        // Left and right switch between the two help sections and return to page
                        // 1.
                        helpPages.shiftPage(0);
                        helpPages.pageNo = 1;
                        break;
                    case -3:
                        helpPages.shiftPage(1);
                        helpPages.pageNo = 1;
                        break;
                    case -2:  // DOWN
                        // Up and down move the page number by one.
                        helpPages.pageNo++;
                        break;
                    case -1:  // UP
                        helpPages.pageNo--;
                        break;
                }

                break;
            case 3:
                switch (key) {
                    case -7:
                        state = 1;
                        break;

                }

                break;
            case 4:
                switch (key) {
                    case -5:  // FIRE
                        state = 1;
                        // Closes the store opened when the ranking view was entered.
                        BaseCanvas.recordStore.closeStore();
                        break;
                }

                break;
        }
    }

}
