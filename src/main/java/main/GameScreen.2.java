package main;

import app.Fonts;
import app.TileMap;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameBase implements Fonts {
    // Shared image resources loaded on demand and reused across scenes.
    public static Image[] bannerImages = new Image[5];
    private Image cursorImage;
    private Image frameImage;
    private Image background;
    private Image buttonImage;
    private Image directionIcons;
    private Image buttonSheet;
    private Image effectAnimation;
    private Image[] lineImages = new Image[3];
    public static Image eatImage;
    public static Image attackProImage;
    public static Image bulletImage;
    public static Image arrowImages[] = new Image[2];
    private static Image[] flagImages = new Image[2];
    public static Image numFlashImage;
    public static Image controlLRImage;
    private static Image barImage;
    ///npc images
    public static Image npcImages[] = new Image[7];
    public static Image doorImage;
    public static Image cardImage;
    private static Image spareImageC;
    ///enemy images
    public static Image enemyImages[] = new Image[10];
    private static Image[] backgrounds = new Image[10];
    private static Image boxImage;
    private static Image lockImage;
    private static Image helpImage;
    private static Image bottomBar;
    public static Image diciImage;
    public static Image armorImage;
    public static Image bootImage;
    public static Image futaiImage;
    public static Image hatImage;
    public static Image ringImage;
    public static Image bossImage;
    public static Image bookImage;
    public static Image iconSheet;
    private static Image[] figureImages = new Image[3];
    public static Image ballImage;


//load the images needed for the given level
    private void loadImages(int type) {
        try {

            if (bottomBar == null)
                bottomBar = Image.createImage("/dalog.png");

            if (cardImage == null)
                cardImage = Image.createImage("/ceo.png");

            if (directionIcons == null)
                directionIcons = Image.createImage("/res.png");

            if (eatImage == null)
                eatImage = Image.createImage("/eat.png");

            if (buttonSheet == null)
                buttonSheet = Image.createImage("/key.png");

            if (lineImages[0] == null)
                lineImages[0] = Image.createImage("/line1.png");

            if (lineImages[1] == null)
                lineImages[1] = Image.createImage("/line2.png");

            if (lineImages[2] == null)
                lineImages[2] = Image.createImage("/line3.png");

            if (stage == 1 || stage == 2) {
                if (background == null)
                    background = Image.createImage("/cool0.png");
            } else {
                if (background == null)
                    background = Image.createImage("/cool.png");
            }

            if (buttonImage == null)
                buttonImage = Image.createImage("/cool3.png");

            if (effectAnimation == null)
                effectAnimation = Image.createImage("/win.png");

            if (bannerImages[0] == null)
                bannerImages[0] = Image.createImage("/zhujiao1.png");

            bannerImages[1] = null;
            bannerImages[4] = null;
            bulletImage = null;

            System.gc();

            try {
                switch (PlayerData.equipLevels[1]) {
                    case 0:
                    case 3:
                    case 6:
                        if (bannerImages[1] == null)
                            bannerImages[1] = Image.createImage("/zhujiao2.png");

                        if (bannerImages[4] == null)
                            bannerImages[4] = Image.createImage("/zhujiao5.png");

                        sprites[1].load();
                        sprites[4].load();
                        break;
                    case 1:
                    case 4:
                    case 7:
                        if (bannerImages[1] == null)
                            bannerImages[1] = Image.createImage("/zhujiao3.png");

                        if (bannerImages[4] == null)
                            bannerImages[4] = Image.createImage("/zhujiao7.png");

                        sprites[36].load();
                        sprites[38].load();
                        break;
                    case 2:
                    case 5:
                    case 8:
                        if (bannerImages[1] == null)
                            bannerImages[1] = Image.createImage("/zhujiao4.png");

                        if (bannerImages[4] == null)
                            bannerImages[4] = Image.createImage("/zhujiao8.png");

                        if (bulletImage == null)
                            bulletImage = Image.createImage("/Bullet.png");

                        sprites[20].load();
                        sprites[39].load();
                        break;
                }
            } catch (Exception ex) {}

            if (bannerImages[3] == null)
                bannerImages[3] = Image.createImage("/zhujiao6.png");

            if (bottomBar == null)
                bottomBar = Image.createImage("/dalog.png");

            if (attackProImage == null)
                attackProImage = Image.createImage("/attackpro.png");

            if (arrowImages[0] == null)
                arrowImages[0] = Image.createImage("/num2.png");

            if (arrowImages[1] == null)
                arrowImages[1] = Image.createImage("/num3.png");

            if (flagImages[0] == null)
                flagImages[0] = Image.createImage("/hitnum1.png");

            if (flagImages[1] == null)
                flagImages[1] = Image.createImage("/hitnum2.png");

            if (numFlashImage == null)
                numFlashImage = Image.createImage("/numflash.png");

            if (iconSheet == null)
                iconSheet = Image.createImage("/keyhelp.png");

            //load tilemap images
            TileMap.loadImages("/level" + (stage / 100 + 1) + "_tile.png",
                    "/level" + (stage / 100 + 1) + "_0_tile.png", null);

            //npc and enemy images of each level
            switch (type) { //stage
                case 1:
                    if (controlLRImage == null)
                        controlLRImage = Image.createImage("/contrlLR.png");


                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (figureImages[0] == null)
                        figureImages[0] = Image.createImage("/suny1.png");

                    if (figureImages[1] == null)
                        figureImages[1] = Image.createImage("/suny2.png");

                    if (figureImages[2] == null)
                        figureImages[2] = Image.createImage("/suny3.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");
                    break;

                case 2:
                    if (bossImage == null)
                        bossImage = Image.createImage("/boss1.png");

                    if (barImage == null)
                        barImage = Image.createImage("/bossBlood.png");

                    if (figureImages[0] == null)
                        figureImages[0] = Image.createImage("/suny1.png");

                    if (figureImages[1] == null)
                        figureImages[1] = Image.createImage("/suny2.png");

                    if (figureImages[2] == null)
                        figureImages[2] = Image.createImage("/suny3.png");

                    break;
                case 3:
                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (enemyImages[2] == null)
                        enemyImages[2] = Image.createImage("/enemy3.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (controlLRImage == null)
                        controlLRImage = Image.createImage("/contrlLR.png");

                    if (bookImage == null)
                        bookImage = Image.createImage("/shibei.png");
                    break;

                case 101:
                    for (int i = 0; i < npcImages.length - 1; ++i) {
                        if (npcImages[i] == null)
                            npcImages[i] = Image.createImage("/npc" + (i + 1) + ".png");
                    }
                    break;
                case 201:
                    if (enemyImages[0] == null)
                        enemyImages[0] = Image.createImage("/enemy1.png");

                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (futaiImage == null)
                        futaiImage = Image.createImage("/futai.png");

                    break;

                case 202:
                    if (enemyImages[0] == null)
                        enemyImages[0] = Image.createImage("/enemy1.png");

                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (ringImage == null)
                        ringImage = Image.createImage("/qiangci.png");

                    break;

                case 203:
                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (ringImage == null)
                        ringImage = Image.createImage("/qiangci.png");

                    if (futaiImage == null)
                        futaiImage = Image.createImage("/futai.png");
                    break;

                case 301:
                    if (enemyImages[0] == null)
                        enemyImages[0] = Image.createImage("/enemy1.png");

                    if (npcImages[6] == null)
                        npcImages[6] = Image.createImage("/npc7.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (ringImage == null)
                        ringImage = Image.createImage("/qiangci.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    break;

                case 302:
                    if (enemyImages[0] == null)
                        enemyImages[0] = Image.createImage("/enemy1.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (hatImage == null)
                        hatImage = Image.createImage("/jiguanqiang.png");

                    break;

                case 303:
                case 305:
                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (hatImage == null)
                        hatImage = Image.createImage("/jiguanqiang.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    break;

                case 304:
                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (controlLRImage == null)
                        controlLRImage = Image.createImage("/contrlLR.png");

                    break;

                case 306:
                    if (bossImage == null)
                        bossImage = Image.createImage("/boss2.png");

                    if (barImage == null)
                        barImage = Image.createImage("/bossBlood.png");

                    break;

                case 401:
                    if (enemyImages[0] == null)
                        enemyImages[0] = Image.createImage("/enemy1.png");
                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    break;

                case 501:
                case 502:
                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (hatImage == null)
                        hatImage = Image.createImage("/jiguanqiang.png");

                    if (ringImage == null)
                        ringImage = Image.createImage("/qiangci.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    break;

                case 601:
                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (enemyImages[2] == null)
                        enemyImages[2] = Image.createImage("/enemy3.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (hatImage == null)
                        hatImage = Image.createImage("/jiguanqiang.png");

                    if (ringImage == null)
                        ringImage = Image.createImage("/qiangci.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    break;

                case 701:
                    if (enemyImages[2] == null)
                        enemyImages[2] = Image.createImage("/enemy3.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (ringImage == null)
                        ringImage = Image.createImage("/qiangci.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    break;

                case 801:
                    if (enemyImages[2] == null)
                        enemyImages[2] = Image.createImage("/enemy3.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (hatImage == null)
                        hatImage = Image.createImage("/jiguanqiang.png");

                    if (armorImage == null)
                        armorImage = Image.createImage("/duanqiao.png");

                    if (bookImage == null)
                        bookImage = Image.createImage("/shibei.png");

                    if (controlLRImage == null)
                        controlLRImage = Image.createImage("/contrlLR.png");

                    break;

                case 802:
                    if (enemyImages[2] == null)
                        enemyImages[2] = Image.createImage("/enemy3.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (controlLRImage == null)
                        controlLRImage = Image.createImage("/contrlLR.png");

                    if (bookImage == null)
                        bookImage = Image.createImage("/shibei.png");

                    break;

                case 901:
                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (bookImage == null)
                        bookImage = Image.createImage("/shibei.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    break;

                case 902:
                    if (ballImage == null)
                        ballImage = Image.createImage("/ball.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (enemyImages[2] == null)
                        enemyImages[2] = Image.createImage("/enemy3.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (controlLRImage == null)
                        controlLRImage = Image.createImage("/contrlLR.png");

                    if (bookImage == null)
                        bookImage = Image.createImage("/shibei.png");

                    break;

                case 1001:
                    if (ballImage == null)
                        ballImage = Image.createImage("/ball.png");
                    // falls through

                case 1004:
                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (armorImage == null)
                        armorImage = Image.createImage("/duanqiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (hatImage == null)
                        hatImage = Image.createImage("/jiguanqiang.png");

                    break;

                case 1002:
                case 1003:
                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (armorImage == null)
                        armorImage = Image.createImage("/duanqiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (hatImage == null)
                        hatImage = Image.createImage("/jiguanqiang.png");

                    break;

                case 1005:
                case 1006:
                case 1007:
                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (armorImage == null)
                        armorImage = Image.createImage("/duanqiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (hatImage == null)
                        hatImage = Image.createImage("/jiguanqiang.png");

                    break;

                case 1008:
                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (armorImage == null)
                        armorImage = Image.createImage("/duanqiao.png");

                    if (armorImage == null)
                        armorImage = Image.createImage("/duanqiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (hatImage == null)
                        hatImage = Image.createImage("/jiguanqiang.png");

                    break;

                case 1101:
                    if (bossImage == null)
                        bossImage = Image.createImage("/boss1.png");

                    if (barImage == null)
                        barImage = Image.createImage("/bossBlood.png");
                    break;

                case 1102:
                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (armorImage == null)
                        armorImage = Image.createImage("/duanqiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (hatImage == null)
                        hatImage = Image.createImage("/jiguanqiang.png");

                    break;

                case 1103:
                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (bootImage == null)
                        bootImage = Image.createImage("/feibiao.png");

                    if (hatImage == null)
                        hatImage = Image.createImage("/jiguanqiang.png");
                    break;

                case 1104:
                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (bossImage == null)
                        bossImage = Image.createImage("/boss3.png");

                    if (barImage == null)
                        barImage = Image.createImage("/bossBlood.png");

                    break;
            }
        } catch (Exception ex) {}
    }

    //release most of the loaded images
//boolean tile : whether to reset the world scene instead of clearing the sprite images
    private void releaseImages(boolean tile) {
        bannerImages[0] = bannerImages[1] = bannerImages[2] = bannerImages[3] = bannerImages[4] = null;
        figureImages[0] = figureImages[1] = figureImages[2] = null;

        lineImages[0] = lineImages[1] = lineImages[2] = null;
        effectAnimation = null;
        doorImage = controlLRImage = futaiImage = diciImage = ringImage = bootImage = hatImage =
        arrowImages[0] = arrowImages[1] = flagImages[0] = flagImages[1] =
        background = background = directionIcons = cardImage = barImage = null;

        for (int i = 0; i < npcImages.length; ++i)
            npcImages[i] = null;

        for (int i = 0; i < enemyImages.length; ++i)
            enemyImages[i] = null;

        bossImage = spareImageC = cursorImage = frameImage = bottomBar = iconSheet =
        directionIcons = buttonSheet = attackProImage = numFlashImage = null;
        if (tile) WorldScene.resetSlots();
        else {
            //Clear the sprite images
            for (int i = 0; i < sprites.length; ++i)
                sprites[i].image = null;
        }
        TileMap.releaseImages();
        System.gc();
    }

    private static boolean loadImage(int id, String path) {
        try {
            backgrounds[id] = Image.createImage(path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    ///////////////////////////////////////////////--- GAME LOOP --/////////////////////////////////////////////////
    public final void gameLoop() {
        Thread.yield();   //Give a chance to other threads to run
        if (state == 1) {
            try {
                boxImage = Image.createImage("/bbox.png");
                lockImage = Image.createImage("/red.png");
                helpImage = Image.createImage("/king86.png");
                if (backgrounds[1] == null) loadImage(1, "/splash1.png");

            } catch (Exception ex) {}
        }
        while (state != 0) {
            Thread.yield();
            if (!paused) {
                if (repaintCountdown > 0)
                    repaintCountdown--;
                frameStartTime = System.currentTimeMillis();
                ((Canvas) cMIDlet.canvas).repaint();
                ((Canvas) cMIDlet.canvas).serviceRepaints();
                if (!loading) {
                    //time elapsed in this frame
                    long now = 0;
                    //Try to make the frame rate fixed
                    while (true) {
                        Thread.yield();
                        now = System.currentTimeMillis() - frameStartTime;
                        if (now >= 75 || now <= 0) {
                            break;
                        }
                    }
                }
            }
        }

        Engine.shutdown();
        cMIDlet.midlet.destroyApp(true);
    }
}
