/*
 * Holds the game's images and the current background music player in one shared instance, created
 * eagerly, and loads or drops them in groups by screen: title, choose, menu, help, balloon, shop,
 * NPC, the three stage maps, the boss stage, enemies and bullets. Each loader fills public fields
 * through Image.createImage from fixed resource paths, and its release partner sets them back to
 * null so the images can be garbage collected. Boss, enemy and bullet loading, and the enemy,
 * bullet and map releases, branch on the static GameScreen3.gameState. That value must name the
 * stage in play before a load and still hold it when the matching release runs. Callers read the
 * fields directly, and an IOException is printed and skips the rest of that load.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameImages
{

    /**
     * Created when the class is initialised; getInstance hands out this same object, and the
     * private constructor keeps other code from building a second one.
     */
    private static GameImages instance = new GameImages();
    /**
     * Set only by loadMenuImages; cleared by both releaseMenuImages and releaseTitleImages.
     */
    public Image gameMenuImage;

    /**
     * Six pairs, the same count as the rows of mapDataPaths. Being static final fixes only the
     * outer reference, so the inner int arrays can still be written at run time.
     */
    public static final int mapSizes[][] =
    {
        {
            151, 20
        },
        {
            16, 20
        },
        {
            160, 20
        },
        {
            16, 20
        },
        {
            160, 20
        },
        {
            16, 20
        }
    };
    /**
     * Rows come in pairs, a stage row followed by a boss row, and each row holds a map data image,
     * a box list and an enemy list. The boss rows point both list entries at box_1.txt. Unlike
     * mapSizes this is an instance field, so it is reached through getInstance.
     */
    public String mapDataPaths[][] =
    {
        {
            //任务1
            "/res/map/data/map1_data.png", "/res/map/data/box.txt", "/res/map/data/enemy/enemy_1.txt"
        },
        {
            "/res/map/data/boss1_data.png", "/res/map/data/box_1.txt", "/res/map/data/box_1.txt"
        },
        {
            // 任务2
            "/res/map/data/map1_data2.png", "/res/map/data/box2.txt", "/res/map/data/enemy/enemy_2.txt"
        },
        {
            "/res/map/data/boss2_data.png", "/res/map/data/box_1.txt", "/res/map/data/box_1.txt"
        },
        {
            // 任务3
            "/res/map/data/map1_data3.png", "/res/map/data/box3.txt", "/res/map/data/enemy/enemy_3.txt"
        },
        {
            "/res/map/data/boss3_data.png", "/res/map/data/box_1.txt", "/res/map/data/box_1.txt"
        },
    };
    public Image splashLogo;
    /**
     * Shared by the title, menu and shop loaders, each of which puts a different file here, so its
     * content depends on which screen loaded last.
     */
    public Image menuBackground;
    /**
     * Holds map2-32, map2-64 or map3-64 from a stage loader, or a boss arena sheet from
     * loadBossImages, whichever ran last.
     */
    public Image mapTiles;
    public Image bossImage;
    public Image bossHpBar;
    /**
     * Slots 1 to 7 hold enemy1.png to enemy7.png; loadEnemyImages never fills slot 0, so an eighth
     * enemy file would need a larger array.
     */
    public Image enemyImages[] = new Image[8];
    public Image mapBackground;
    /**
     * Loaded only by loadMap3Images, so the other stage loaders leave whatever value it already
     * holds.
     */
    public Image mapBackgroundLayer2;
    public Image npcImage;
    public Image boxImage;
    /**
     * Eleven slots so that bullet10.png fits at index 10. Slot 0 is written by every state case of
     * loadBulletImages, each time with a file chosen for that state.
     */
    public Image bulletImages[] = new Image[11];
    /**
     * releaseMusic only drops this reference; it calls neither stop() nor anything else on the
     * player.
     */
    public MusicPlayer music;//背景音频
    public Image hpBar; //LIFE图
    public Image hpBarFill;
    /**
     * Loaded from isMuisc.png by the title and choose loaders and from button.png by
     * loadMenuImages.
     */
    public Image musicToggle;
    public Image menuButton; //菜单
    public Image shopButton; //商店
    public Image numberDigits;
    public Image timeDigits;
    public Image clockIcon;
    public Image timesUpImage;
    public Image timeLastImage;
    public Image goodsImage;
    /**
     * Gets menupoint.png from the title loader and pointer.png from the menu and shop loaders.
     */
    public Image pointerImage;
    public Image upgradeIcon; //升级
    public Image buyButton; //购买
    public Image backButton; //返回
    public Image keyIcon; //钥匙
    public Image lockIcon; //锁
    public Image clothesIcon; //衣服
    public Image smallNumberDigits;
    public Image selectionImage;
    /**
     * Single scratch slot for loadImage; each successful call replaces the previous picture.
     */
    public Image loadedImage;
    public Image menuItemImage;
    public Image chooseImage;
    public Image loadingImage;
    public Image loadingImage0;
    public Image loadingImage1;
    public Image scoreImage;//分数底图
    public Image helpImage;//帮助文字
    public Image helpPointImage;//帮助指针
    public Image helpItemImage;//帮助图标
    public Image ballImage;//气球

    /**
     * Never returns null, because instance is assigned in the static initialiser.
     */
    public static GameImages getInstance() {
        return instance;
    }

    private GameImages()
    {
    }

    /**
     * Accepts any resource path. If createImage throws IOException, the trace is printed and
     * loadedImage keeps what it held before, which may be an older image or null after
     * releaseImage.
     */
    public final void loadImage(String filename)
    {
        try
        {
            loadedImage = Image.createImage(filename);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * After this, any code that draws loadedImage must cope with null until loadImage succeeds
     * again.
     */
    public final void releaseImage()
    {
        loadedImage = null;
    }

//帮助图片
    public final void loadHelpImages()
    {
        // Files are read in order, so if one fails the ones after it are skipped and keep their
        // old values: helpImage can be set while helpItemImage stays null.
        try
        {

            helpImage = Image.createImage("/res/menu/gameHelp.png");
            helpPointImage = Image.createImage("/res/menu/helpPoint.png");
            helpItemImage = Image.createImage("/res/menu/helpItem.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
//释放帮助图片

    public final void releaseHelpImages()
    {
        helpImage = null;
        helpPointImage = null;
        helpItemImage = null;
    }

    //气球图片
    public final void loadBallImage()
    {
        try
        {

            ballImage = Image.createImage("/res/menu/qiqiu.png");

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
//释放气球图片

    public final void releaseBallImage()
    {
        ballImage = null;
    }
//主页图片

    public final void loadLogoImages()
    {
        // The splash and title set. chooseImage and musicToggle are read from the same files
        // loadChooseImages uses, so calling both just reloads them.
        try
        {
            splashLogo = Image.createImage("/res/logo/logo.png");
            menuBackground = Image.createImage("/res/menu/logo.png");
            menuItemImage = Image.createImage("/res/menu/MenuItem.png");
            musicToggle = Image.createImage("/res/menu/isMuisc.png");
            pointerImage = Image.createImage("/res/menu/menupoint.png");
            chooseImage = Image.createImage("/res/menu/ch.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void startMenuMusic()
    {
        // Only constructs the player; sound begins only after play() is called on music.
        music = new MusicPlayer("/res/music/10.mid", "audio/midi", true);
    }

    public final void releaseMusic()
    {
        music = null;
    }

    /**
     * Also clears gameMenuImage, which only loadMenuImages sets, so calling this after the menu
     * drops that image as well.
     */
    public final void releaseTitleImages()
    {
        gameMenuImage = null;
        menuBackground = null;
        musicToggle = null;
        pointerImage = null;
        chooseImage = null;
        splashLogo = null;
    }

    public final void loadChooseImages()
    {
        try
        {
            chooseImage = Image.createImage("/res/menu/ch.png");
            musicToggle = Image.createImage("/res/menu/isMuisc.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void releaseChooseImages()
    {
        chooseImage = null;
        musicToggle = null;
    }

    /**
     * Writes menuBackground, musicToggle and pointerImage with files different from the title
     * set's, so whichever of the two loads ran last decides what those fields show.
     */
    public final void loadMenuImages()
    {
        try
        {
            menuBackground = Image.createImage("/res/menu/menuBg.png");
            gameMenuImage = Image.createImage("/res/menu/gamemenu.png");
            musicToggle = Image.createImage("/res/menu/button.png");
            pointerImage = Image.createImage("/res/menu/pointer.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void releaseMenuImages()
    {
        menuBackground = null;
        gameMenuImage = null;
        musicToggle = null;
        pointerImage = null;
    }

    /**
     * Releases the three loading images alone, so the rest of the map or boss set can stay;
     * releaseMapImages clears them as well.
     */
    public final void releaseLoadingImages()
    {
        loadingImage = null;
        loadingImage0 = null;
        loadingImage1 = null;
    }

    /**
     * Loads the loading images, the set built on bg.png and map2-32.png, and the HUD images that
     * all three stage loaders share. It does not touch mapBackgroundLayer2, so a value left there
     * by loadMap3Images survives.
     */
    public final void loadMapImages()
    {
        try
        {

            loadingImage = Image.createImage("/res/menu/load.png");
            loadingImage0 = Image.createImage("/res/menu/load0.png");
            loadingImage1 = Image.createImage("/res/menu/load1.png");
            mapBackground = Image.createImage("/res/map/bg.png");
            boxImage = Image.createImage("/res/map/bxsc.png");
            mapTiles = Image.createImage("/res/map/map2-32.png");
            hpBar = Image.createImage("/res/map/hp.png");
            hpBarFill = Image.createImage("/res/map/hp1.png");
            menuButton = Image.createImage("/res/menu/menuButton.png");
            shopButton = Image.createImage("/res/menu/shopButtom.png");
            numberDigits = Image.createImage("/res/menu/num.png");
            timeDigits = Image.createImage("/res/menu/timeNum.png");
            clockIcon = Image.createImage("/res/menu/clock.png");
            timesUpImage = Image.createImage("/res/menu/timesUp.png");
            timeLastImage = Image.createImage("/res/menu/timelast.png");
            keyIcon = Image.createImage("/res/menu/key.png");
            lockIcon = Image.createImage("/res/menu/lock.png");
            clothesIcon = Image.createImage("/res/menu/yifu.png");
            smallNumberDigits = Image.createImage("/res/menu/num2.png");
            selectionImage = Image.createImage("/res/menu/yunxuan.png");
            scoreImage = Image.createImage("/res/menu/score.png");
            return;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Clears what the three stage loaders and loadBossImages set, including mapBackgroundLayer2
     * and the boss images. Enemy, bullet and NPC images are left for their own release methods.
     */
    public final void releaseMapImages()
    {
        mapBackground = null;

        boxImage = null;

        hpBar = null;
        mapTiles = null;
        hpBarFill = null;
        mapBackgroundLayer2 = null;
        menuButton = null;
        shopButton = null;
        numberDigits = null;
        timeDigits = null;
        clockIcon = null;
        timesUpImage = null;
        timeLastImage = null;
        keyIcon = null;
        lockIcon = null;
        clothesIcon = null;
        smallNumberDigits = null;
        selectionImage = null;
        bossImage = null;
        bossHpBar = null;
        scoreImage = null;
        loadingImage = null;
        loadingImage0 = null;
        loadingImage1 = null;
        // Every field named in this switch and in the assignments after it was already nulled
        // above, so the end state is the same whatever gameState holds.
        switch (GameScreen3.gameState)
        {
            case 1:
                bossImage = null;
                mapTiles = null;
                break;
            case 3:
                bossImage = null;
                mapTiles = null;

                mapBackground = null;
                break;
            case 5:
                bossImage = null;
                mapTiles = null;
                mapBackground = null;
                break;
        }

        bossHpBar = null;
        boxImage = null;
        hpBar = null;
        hpBarFill = null;
        menuButton = null;
        shopButton = null;
        numberDigits = null;
        timeDigits = null;
        clockIcon = null;
        timesUpImage = null;
        timeLastImage = null;
        keyIcon = null;
        lockIcon = null;
        clothesIcon = null;
        smallNumberDigits = null;
        selectionImage = null;
        scoreImage = null;


    }

    /**
     * Identical to loadMapImages except for bg2.png and map2-64.png.
     */
    public final void loadMap2Images()
    {
        try
        {

            loadingImage = Image.createImage("/res/menu/load.png");
            loadingImage0 = Image.createImage("/res/menu/load0.png");
            loadingImage1 = Image.createImage("/res/menu/load1.png");


            mapBackground = Image.createImage("/res/map/bg2.png");
            boxImage = Image.createImage("/res/map/bxsc.png");
            mapTiles = Image.createImage("/res/map/map2-64.png");

            hpBar = Image.createImage("/res/map/hp.png");
            hpBarFill = Image.createImage("/res/map/hp1.png");
            menuButton = Image.createImage("/res/menu/menuButton.png");
            shopButton = Image.createImage("/res/menu/shopButtom.png");
            numberDigits = Image.createImage("/res/menu/num.png");
            timeDigits = Image.createImage("/res/menu/timeNum.png");
            clockIcon = Image.createImage("/res/menu/clock.png");
            timesUpImage = Image.createImage("/res/menu/timesUp.png");
            timeLastImage = Image.createImage("/res/menu/timelast.png");
            keyIcon = Image.createImage("/res/menu/key.png");
            lockIcon = Image.createImage("/res/menu/lock.png");
            clothesIcon = Image.createImage("/res/menu/yifu.png");
            smallNumberDigits = Image.createImage("/res/menu/num2.png");
            selectionImage = Image.createImage("/res/menu/yunxuan.png");
            scoreImage = Image.createImage("/res/menu/score.png");
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * The only stage loader that sets mapBackgroundLayer2. Its mapbg_3.png and map3-64.png are the
     * same files loadBossImages reads in state 5.
     */
    public final void loadMap3Images()
    {
        try
        {

            loadingImage = Image.createImage("/res/menu/load.png");
            loadingImage0 = Image.createImage("/res/menu/load0.png");
            loadingImage1 = Image.createImage("/res/menu/load1.png");


            mapBackground = Image.createImage("/res/map/mapbg_3.png");
            mapBackgroundLayer2 = Image.createImage("/res/map/mapbg_3_2.png");
            boxImage = Image.createImage("/res/map/bxsc.png");
            mapTiles = Image.createImage("/res/map/map3-64.png");

            hpBar = Image.createImage("/res/map/hp.png");
            hpBarFill = Image.createImage("/res/map/hp1.png");
            menuButton = Image.createImage("/res/menu/menuButton.png");
            shopButton = Image.createImage("/res/menu/shopButtom.png");
            numberDigits = Image.createImage("/res/menu/num.png");
            timeDigits = Image.createImage("/res/menu/timeNum.png");
            clockIcon = Image.createImage("/res/menu/clock.png");
            timesUpImage = Image.createImage("/res/menu/timesUp.png");
            timeLastImage = Image.createImage("/res/menu/timelast.png");
            keyIcon = Image.createImage("/res/menu/key.png");
            lockIcon = Image.createImage("/res/menu/lock.png");
            clothesIcon = Image.createImage("/res/menu/yifu.png");
            smallNumberDigits = Image.createImage("/res/menu/num2.png");
            selectionImage = Image.createImage("/res/menu/yunxuan.png");

            scoreImage = Image.createImage("/res/menu/score.png");
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Writes menuBackground and pointerImage, fields the menu screens also use. releaseShopImages
     * nulls them, so a menu screen drawn afterwards needs its own load first.
     */
    public final void loadShopImages()
    {
        try
        {
            menuBackground = Image.createImage("/res/menu/goodsbg.png");
            goodsImage = Image.createImage("/res/menu/goods.png");
            pointerImage = Image.createImage("/res/menu/pointer.png");
            upgradeIcon = Image.createImage("/res/menu/u.png");
            buyButton = Image.createImage("/res/menu/buy.png");
            backButton = Image.createImage("/res/menu/back.png");
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    public final void releaseShopImages()
    {
        menuBackground = null;
        goodsImage = null;
        pointerImage = null;
        upgradeIcon = null;
        buyButton = null;
        backButton = null;
    }

    /**
     * A failure is only printed and leaves npcImage as it was, possibly null.
     */
    public final void loadNpcImage()
    {
        try
        {
            npcImage = Image.createImage("/res/npc/npcplayer.png");
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    public final void releaseNpcImage()
    {
        npcImage = null;
    }

    /**
     * Loads the loading images, then a boss picture and arena chosen by gameState, then the boss
     * bar and HUD set. Only states 1, 3 and 5 load a boss. State 1 does not replace mapBackground,
     * so it keeps whatever the stage loader left, and any other state leaves bossImage as it was.
     */
    public final void loadBossImages()
    {
        try
        {
            loadingImage = Image.createImage("/res/menu/load.png");
            loadingImage0 = Image.createImage("/res/menu/load0.png");
            loadingImage1 = Image.createImage("/res/menu/load1.png");
            switch (GameScreen3.gameState)
            {
                case 1:

                    bossImage = Image.createImage("/res/enemy/boss1.png"); //第一关boss
                    mapTiles = Image.createImage("/res/map/boss1_map.png"); //第一关boss背景
                    break;
                case 3:
                    bossImage = Image.createImage("/res/enemy/boss2.png");
                    mapTiles = Image.createImage("/res/map/boss2_map.png");
                    mapBackground = Image.createImage("/res/map/boss2bg.png");
                    break;
                case 5:
                    bossImage = Image.createImage("/res/enemy/boss3.png");
                    mapTiles = Image.createImage("/res/map/map3-64.png");
                    mapBackground = Image.createImage("/res/map/mapbg_3.png");
                    break;
            }

            bossHpBar = Image.createImage("/res/map/bosshp.png"); //boss血条
            boxImage = Image.createImage("/res/map/bxsc.png"); //宝箱
            hpBar = Image.createImage("/res/map/hp.png"); //主角血条
            hpBarFill = Image.createImage("/res/map/hp1.png"); //主角血填充
            menuButton = Image.createImage("/res/menu/menuButton.png"); //菜单按钮
            shopButton = Image.createImage("/res/menu/shopButtom.png"); //商店按钮
            numberDigits = Image.createImage("/res/menu/num.png");
            timeDigits = Image.createImage("/res/menu/timeNum.png");
            clockIcon = Image.createImage("/res/menu/clock.png"); //时钟图标
            timesUpImage = Image.createImage("/res/menu/timesUp.png");
            timeLastImage = Image.createImage("/res/menu/timelast.png");
            keyIcon = Image.createImage("/res/menu/key.png"); //钥匙图标
            lockIcon = Image.createImage("/res/menu/lock.png"); //锁图标
            clothesIcon = Image.createImage("/res/menu/yifu.png"); //衣服图标
            smallNumberDigits = Image.createImage("/res/menu/num2.png");
            selectionImage = Image.createImage("/res/menu/yunxuan.png");
            scoreImage = Image.createImage("/res/menu/score.png");
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * State 0 loads enemy1 and enemy2, state 2 loads enemy1 to enemy4, and state 4 loads enemy1 to
     * enemy7. States 1, 3 and values above 4 load none. The null checks skip images still held
     * from earlier: in state 2 with slots 1 and 2 left from state 0, only enemy3.png and
     * enemy4.png are read.
     */
    public final void loadEnemyImages()
    {
        try
        {
            int i;
            switch (GameScreen3.gameState)
            {
                case 0:
                    for (i = 1; i <= 2; i++)
                    {
                        if (enemyImages[i] == null)
                        {
                            // The path is built from the loop index, giving /res/enemy/enemy2.png
                            // for i = 2.
                            enemyImages[i] = Image.createImage("/res/enemy/enemy" + i + ".png");
                        }
                    }

                    break;
                case 1:
                    break;
                case 2:
                    for (i = 1; i <= 4; i++)
                    {
                        if (enemyImages[i] == null)
                        {
                            enemyImages[i] = Image.createImage("/res/enemy/enemy" + i + ".png");
                        }
                    }
                    break;
                case 3:
                    break;
                case 4:
                    // Unlike states 0 and 2, this case reloads all seven images even if some slots
                    // are already filled.
                    enemyImages[1] = Image.createImage("/res/enemy/enemy1.png");
                    enemyImages[2] = Image.createImage("/res/enemy/enemy2.png");
                    enemyImages[3] = Image.createImage("/res/enemy/enemy3.png");
                    enemyImages[4] = Image.createImage("/res/enemy/enemy4.png");
                    enemyImages[5] = Image.createImage("/res/enemy/enemy5.png");
                    enemyImages[6] = Image.createImage("/res/enemy/enemy6.png");
                    enemyImages[7] = Image.createImage("/res/enemy/enemy7.png");
                    break;

            }
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Clears by the same gameState value: slots 1 and 2 in state 0, slots 1 to 4 in state 2, slot
     * 1 in state 3, and slots 1 to 7 in state 4. States 1 and values above 4 clear nothing.
     */
    public final void releaseEnemyImages()
    {
        int i;
        switch (GameScreen3.gameState)
        {
            case 0:
                for (i = 1; i <= 2; i++)
                {
                    if (enemyImages[i] != null)
                    {
                        enemyImages[i] = null;
                    }
                }
                break;
            case 1:
                break;
            case 2:
                for (i = 1; i <= 4; i++)
                {
                    if (enemyImages[i] != null)
                    {
                        enemyImages[i] = null;
                    }
                }
                break;
            case 3:
                enemyImages[1] = null;
                break;
            case 4:
                for (i = 1; i <= 7; i++)
                {
                    enemyImages[i] = null;
                }
                break;
        }
    }

    /**
     * States 0, 2 and 4 share bullet0 to bullet2, and state 4 adds bullet5. States 1, 3 and 5 load
     * their own file into slot 0 and into its numbered slot: state 3, for example, puts
     * bullet10.png in both slot 0 and slot 10, and also loads bullet7.png.
     */
    public final void loadBulletImages()
    {
        try
        {
            switch (GameScreen3.gameState)
            {
                case 0:
                    bulletImages[0] = Image.createImage("/res/enemy/bullet0.png");
                    bulletImages[1] = Image.createImage("/res/enemy/bullet1.png");
                    bulletImages[2] = Image.createImage("/res/enemy/bullet2.png");
                    break;
                case 1:
                    bulletImages[0] = Image.createImage("/res/enemy/bullet8.png");
                    bulletImages[7] = Image.createImage("/res/enemy/bullet7.png");
                    bulletImages[8] = Image.createImage("/res/enemy/bullet8.png");
                    break;
                case 2:
                    bulletImages[0] = Image.createImage("/res/enemy/bullet0.png");
                    bulletImages[1] = Image.createImage("/res/enemy/bullet1.png");
                    bulletImages[2] = Image.createImage("/res/enemy/bullet2.png");
                    break;

                case 3:
                    bulletImages[0] = Image.createImage("/res/enemy/bullet10.png");
                    bulletImages[7] = Image.createImage("/res/enemy/bullet7.png");
                    bulletImages[10] = Image.createImage("/res/enemy/bullet10.png");
                    break;
                case 4:
                    bulletImages[0] = Image.createImage("/res/enemy/bullet0.png");
                    bulletImages[1] = Image.createImage("/res/enemy/bullet1.png");
                    bulletImages[2] = Image.createImage("/res/enemy/bullet2.png");
                    bulletImages[5] = Image.createImage("/res/enemy/bullet5.png");
                    break;

                case 5:
                    bulletImages[0] = Image.createImage("/res/enemy/bullet9.png");
                    bulletImages[9] = Image.createImage("/res/enemy/bullet9.png");
                    break;

            }

            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Uses the same gameState value as the load. Slot 0 is kept in states 1 and 3, and state 5
     * clears nothing, so those images stay until a later load overwrites them.
     */
    public final void releaseBulletImages()
    {

        switch (GameScreen3.gameState)
        {
            case 0:
                bulletImages[0] = null;
                bulletImages[1] = null;
                bulletImages[2] = null;
                break;
            case 1:
                bulletImages[7] = null;
                bulletImages[8] = null;
                break;
            case 2:
                bulletImages[0] = null;
                bulletImages[1] = null;
                bulletImages[2] = null;
                break;
            case 3:
                bulletImages[7] = null;
                bulletImages[10] = null;
                break;
            case 4:
                bulletImages[0] = null;
                bulletImages[1] = null;
                bulletImages[2] = null;
                bulletImages[5] = null;
                break;
        }
    }

}
