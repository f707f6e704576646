package main;
import app.Fonts;
import app.Input;
import app.ScreenDraw;
import app.DialogBox;
import app.SoundPlayer;
import app.TileMap;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameState implements Fonts {

    private SoundPlayer sceneManager = new SoundPlayer();
    private static FrameTimer resourceLoader = new FrameTimer();

    /** Sprite sheet used by the story cutscenes */
    private static Image spriteSheet;

    /** Scene background images index: 0-9 */
    private static Image[] backgrounds = new Image[10];

    private static Image boxImage;
    private static Image lockImage;
    private static Image helpImage;

    private static int frameTick;

    private static byte chapterIndex;

    private static boolean dialogOpen = false;

    /** Images of the closing cutscene */
    private Image[] cgImages;

    /** Current cutscene */
    static int cameraX2 = 0;
    /** Step within the current cutscene */
    static int cameraY2 = 0;

    private int[] barOffsets;
    private int barIndex;
    private int barTick;
    private int gold;

    private byte[] comboSeq;
    private int animCounter;

    static boolean busy = false;

    private static int saveSlot;

    private boolean[] choiceFlags;

    public static boolean isFullscreen;

    static int choiceIndex;
    private String[] menuItems2;
    private int menuTick;
    public final void render(Graphics g) {
        keysPrevious = keysHeld & ~keysLocked;
        keysLocked = keysHeld;
        graphics = g;
        ScreenDraw.setClipRect(g, 0, 0, 176, 208);
        try {
            if (PurchaseFlow.update()) {
                // Skip this frame while the flow is active, dropping pending key presses.
                if (keysPressed != 0) {
                    keysHeld = 0;
                }
                keysPressed = 0;
                graphics = null;
                return;
            }

            switch (screenId) {
                case 1:
                    ++stateTimer;
                    if (stateTimer < 20) {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(0, 0, 176, 208);
                        if (boxImage != null) {
                            graphics.drawImage(boxImage, 88, 104, 3);
                        }
                        break;
                    }

                    if (stateTimer < 40) {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(0, 0, 176, 208);
                        if (lockImage != null) {
                            graphics.drawImage(helpImage, 88, 104, 3);
                        }
                        break;
                    }

                    screenId = 8;
                    cameraX2 = 5;
                    cameraY2 = 0;
                    stateTimer = 0;
                    frameTick = 0;
                    break;
                case 2:
                    runStateMachine();
                    break;
                case 4:
                    switch(cameraX2) {

                        case 1:

                            ScreenDraw.fillScreen(graphics,0x000000);

                            switch (cameraY2) {

                                case 0:

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 16, 0x00);

                                    if (ScreenDraw.updateFade(graphics,false, 0, 1)) ++cameraY2;

                                    break;

                                case 1:

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 16, 0x00);

                                    ++cameraY2;

                                    break;

                                default:

                                    if (cameraY2 <= 0x32) {

                                        ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 16, animCounter);

                                        if (Input.tick(5) && animCounter < 11) ++animCounter;

                                        DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: \u0110\u00e2y ... ... \u0110i\u1ec1u n\u00e0y th\u1ef1c s\u1ef1 \u0111\u00e3 x\u1ea3y ra? T\u1ea1i sao c\u00f3 qu\u00e1 nhi\u1ec1u c\u01a1 quan \u0111\u00e3 ch\u1ebft? Cu\u1ed1i c\u00f9ng ng\u01b0\u1eddi b\u1ea1n \u0111\u1ed3ng m\u00f4n v\u00f5 ngh\u1ec7\u0020thu\u1eadt b\u1ecb ph\u00e1\u0020h\u1ee7y kh\u00f4ng?",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                        if (isKeyHeld(0xC020) && DialogBox.advance()) cameraY2 = 0x97;

                                        break;

                                    } else {

                                        graphics.setColor(0x001038);

                                        graphics.fillRect(0, 0x2C, 0xB0, 0x49);
                                        ScreenDraw.drawImageClipped(graphics, spriteSheet,0x15 + animCounter, 0x2C, 0x9A, 0x49, 0xB0, 0x5A);

                                        if (Input.tick(5) && animCounter < 23) ++animCounter;

                                        DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: C\u00f3 v\u1ebb nh\u00f3m ng\u01b0\u1eddi n\u00e0y \u0111\u00e3 nh\u1eadp\u0020v\u00e0o thung l\u0169ng C\u00e0n Long,",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                        if (isKeyHeld(0xC020) && DialogBox.advance()) cameraY2 = 0x97;

                                        break;
                                    }

                            }

                            // Cutscene bars

                            ScreenDraw.resetClip(graphics);

                            graphics.setColor(0x000000);

                            graphics.fillRect(0,0,0xB0,0);

                            graphics.fillRect(0, 0xD0, 0xB0, 0);

                            graphics.fillRect(0, 0, 0, 0xD0);

                            graphics.fillRect(0xB0, 0, 0, 0xD0);

                            if (cameraY2 <=0x96) break;

                            animCounter = 0;

                            DialogBox.clearPages(false);

                            cameraY2 = 0;

                            Engine.stop();



                            releaseImages(false);

                            loadImages(stage);

                            for (int i = 0; i < actors.length; i++) actors[i].reset();



                            returnToTitle();
                            break;

                        case 2:

                            ScreenDraw.fillScreen(graphics,0x000000);



                            if (cameraY2 == 0) {



                                ScreenDraw.drawImageClipped(graphics, spriteSheet, 0, 0x2C, 0xB0, 0x49, 0x00, 0x9D + (cameraY2 % 4) * 0x4A);

                                if (ScreenDraw.updateFade(graphics,false, 0, 1)) ++cameraY2;

                                // Cutscene bars

                                ScreenDraw.resetClip(graphics);

                                graphics.setColor(0x000000);

                                graphics.fillRect(0,0,0xB0,0);

                                graphics.fillRect(0, 0xD0, 0xB0, 0);

                                graphics.fillRect(0, 0, 0, 0xD0);

                                graphics.fillRect(0xB0, 0, 0, 0xD0);

                                break;

                            } else {



                                ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0x00, 0x9D + (cameraY2 % 4) * 0x4A);



                                switch (cameraY2) {

                                    case 6:

                                        ScreenDraw.drawImageClipped(graphics, spriteSheet,161, 44, 61, 73, 330, 90);

                                        break;

                                    case 7:

                                        ScreenDraw.drawImageClipped(graphics, spriteSheet,144, 44, 61, 73, 330, 90);

                                        break;

                                    case 8:

                                        ScreenDraw.drawImageClipped(graphics, spriteSheet,131, 44, 61, 73, 330, 90);

                                        break;

                                    case 9:

                                        ScreenDraw.drawImageClipped(graphics, spriteSheet,123, 44, 61, 73, 330, 90);

                                        break;

                                    default:

                                        break;

                                }



                                if (cameraY2 >= 10) {



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,116, 44, 61, 73, 330, 90 + comboSeq[animCounter]);



                                    DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: C\u00e1i qu\u00e1i g\u00ec th\u1ebf n\u01a1i n\u00e0y cu\u1ed1i c\u00f9ng! Nhanh ch\u00f3ng! T\u00f4i mu\u1ed1n nhanh ch\u00f3ng t\u00ecm th\u1ea5y nh\u1eefng k\u1ebb gi\u1ebft ng\u01b0\u1eddi h\u1ea1i \u0111\u1ed3ng b\u00e0o v\u00f5 thu\u1eadt c\u1ee7a t\u00f4i!",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                    if (isKeyHeld(0xC020) && DialogBox.advance()) {



                                        animCounter = 0;

                                        DialogBox.clearPages(false);

                                        cameraY2 = 0;

                                        Engine.begin(2);

                                    }

                                }



                            }

                            // Cutscene bars

                            ScreenDraw.resetClip(graphics);

                            graphics.setColor(0x000000);

                            graphics.fillRect(0,0,0xB0,0);

                            graphics.fillRect(0, 0xD0, 0xB0, 0);

                            graphics.fillRect(0, 0, 0, 0xD0);

                            graphics.fillRect(0xB0, 0, 0, 0xD0);



                            if (Input.tick(3)) {



                                if (cameraY2 >= 10) {

                                    animCounter++;

                                    animCounter %= 4;

                                }



                                ++cameraY2;

                            }


                            break;

                        case 3:

                            ScreenDraw.fillScreen(graphics,0x000000);



                            switch (cameraY2) {

                                case 0:



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0xC0, 0x11 - animCounter);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,32, 0x27 + animCounter, 0x1E, 0x17, 328, 442);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,66, 0x1B + animCounter, 0x10, 0x13, 374, 362);



                                    graphics.setColor(0x000000);

                                    graphics.fillRect(0, 0x1B, 0xB0, 0x11);



                                    if (Input.tick(3)) {



                                        ++animCounter;

                                        if (animCounter > 17) {



                                            cameraY2 = 1;

                                            animCounter = 0;

                                        }

                                    }



                                    break;

                                case 1:



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0xC0, 0);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,32, 0x38, 0x1E, 0x17, 328, 442);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,66, 0x2C, 0x10, 0x13, 374, 362);



                                    DialogBox.drawWrappedText(graphics,"B\u1ecb th\u01b0\u01a1ng: Quancaka ... ... ph\u1ea3i c\u1ea9n th\u1eadn! \u0110i\u1ec1u n\u00e0y l\u00e0 r\u1ea5t nguy hi\u1ec3m, quy\u1ec1n h\u1ea1n c\u1ee7a ng\u01b0\u1eddi \u0111\u00f3 l\u00e0 ... ... r\u1ea5t \u0111\u00e1ng s\u1ee3! R\u1ea5t m\u1ea1nh m\u1ebd!",0xFFFFFF, 0, 0x80, 0xB0, 0x50);



                                    if (isKeyHeld(0xC020)) {



                                        if (DialogBox.advance()) cameraY2 = 2;

                                    }



                                    break;

                                case 2:



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0xC0, 0x00);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,32, 0x37, 0x20, 0x16, 358, 441);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,66, 0x2C, 0x10, 0x13, 374, 362);



                                    if (Input.tick(3)) cameraY2 = 3;



                                    break;

                                case 3:



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0xC0, 0);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,32, 0x37, 0x20, 0x16, 358, 441);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,66, 0x2C, 0x10, 0x13, 374, 362);



                                    DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: C\u00e1c nh\u00e0 t\u00e0i tr\u1ee3 nh\u1ecf! Nh\u1ecf c\u00e1c nh\u00e0 t\u00e0i tr\u1ee3! C\u1ed5 v\u0169 b\u1ea1n l\u00ean! Cu\u1ed1i c\u00f9ng ng\u01b0\u1eddi l\u00e0 d\u01b0\u1edbi b\u00e0n tay t\u00e0n b\u1ea1o \u0111\u1ed1i v\u1edbi b\u1ea1n?",0xFFFFFF, 0, 0x80, 0xB0, 0x50);



                                    if (isKeyHeld(0xC020) && DialogBox.advance()) cameraY2 = 4;



                                    break;

                                case 4:



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0xC0, 0);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,32, 0x37, 0x20, 0x16, 358, 441);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,65, 0x2C, 0x13, 0x16, 0x133, 441);



                                    if (ScreenDraw.updateFade(graphics,true, 2, 1)) {



                                        ++cameraY2;

                                    }



                                    break;

                                case 5:

                                    graphics.setColor(0x001038);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,16, 0x2C, 0x57, 0x49, 0xB0, 0xEC);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,44, 0x49, 0x35, 13, 0, 452);

                                    if (ScreenDraw.updateFade(graphics,false, 0, 1)) ++cameraY2;

                                    break;

                                case 6:

                                    graphics.setColor(0x001038);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0 + animCounter + 16, 0x2C, 0x57, 0x49, 0xB0, 0xEC);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0 + animCounter + 16 + 0x1C, 0x49, 0x35, 13, 0, 452);



                                    DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: A Di \u0110\u00e0! T\u1ed9i g\u00ec! V\u00ec v\u1eady, h\u00e0ng ch\u1ee5c ng\u01b0\u1eddi b\u1ecb m\u1ea5t cu\u1ed9c s\u1ed1ng c\u1ee7a h\u1ecd tr\u00ean c\u00e1c thung l\u0169ng c\u1ee7a C\u00e0n Long!",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                    if (isKeyHeld(0xC020)) {



                                        if (DialogBox.advance()) cameraY2 = 7;

                                    }



                                    break;

                                case 7:

                                    graphics.setColor(0x001038);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0 + animCounter + 16, 0x2C, 0x57, 0x49, 0xB0, 0xEC);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0 + animCounter + 16 + 0x1C, 0x49, 0x35, 13, 0, 452);



                                    if (Input.tick(3)) {

                                        ++animCounter;

                                        if (animCounter > 41) {

                                            cameraY2 = 8;

                                            animCounter = 0;

                                        }

                                    }



                                    break;

                                case 8:

                                    graphics.setColor(0xFFFFFF);

                                    graphics.drawLine(0, 0x50, 0xB0, 0x50);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,133, 0x35, 0x17, 0x19, 368, 65);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,57, 0x2C, 0x57, 0x49, 0xB0, 0xEC);



                                    if (Input.tick(8)) {

                                        cameraY2 = 9;

                                    }

                                    break;

                                case 9:

                                    graphics.setColor(0x001038);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,47, 0x3A, 0x51, 0x3B, 307, 382);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,57, 0x2C, 0x57, 0x49, 0xB0, 0xEC);



                                    if (Input.tick(3)) cameraY2 = 10;

                                    break;

                                case 10:

                                    graphics.setColor(0x001038);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,47 - animCounter, 0x3A, 0x51, 0x3B, 307, 382);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,57 + animCounter, 0x2C, 0x57, 0x49, 0xB0, 0xEC);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,85 + animCounter, 0x49, 0x35, 13, 54, 452);



                                    DialogBox.drawWrappedText(graphics,"B\u1ea3y \u0111\u1ea1o s\u0129: l\u00e0 qu\u00e1 d\u1ec5 d\u00e0ng \u0111\u1ee9ng sau c\u00e1c nh\u00e0 s\u01b0 Thi\u1ebfu L\u00e2m cho c\u00e1c c\u1ea5p.",0xFFFFFF, 0, 0x80, 0xB0, 0x50);



                                    if (isKeyHeld(0xC020)) {

                                        if (DialogBox.advance()) {

                                            cameraY2 = 11;



                                            DialogBox.clearPages(false);

                                            Input.elapsed(0);

                                        }

                                    }

                                    break;

                                case 11:

                                    graphics.setColor(0x001038);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,34, 0x2C, 0x76, 0x49, 0x107, 0xEC);



                                    DialogBox.drawWrappedText(graphics,"B\u1ea3y \u0111\u1ea1o s\u0129: yo! C\u00f3 v\u1ebb nh\u01b0 b\u1ea1n di chuy\u1ec3n t\u1eeb bi c\u1ee7a nh\u00e0 s\u01b0 kh\u00f4ng? Nh\u01b0ng t\u00f4i khuy\u00ean b\u1ea1n n\u00ean suy ngh\u0129 v\u1ec1 ch\u00ednh m\u00ecnh! Ng\u00e0y nay, kh\u00f4ng ai c\u00f3 th\u1ec3 s\u1ed1ng trong n\u0103m y\u1ebfu t\u1ed1 m\u1ea3ng.",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                    if (isKeyHeld(0xC020)) {

                                        if (DialogBox.advance()) {

                                            cameraY2 = 12;

                                            animCounter = 0;

                                        }

                                        break;

                                    }



                                    if (animCounter % 2 == 0) ScreenDraw.drawImageClipped(graphics, spriteSheet,95, 77, 21, 11, 108, 453);



                                    if (Input.tick(3)) ++animCounter;

                                    break;

                                case 12:

                                    graphics.setColor(0x4F0000);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,26, 0x2C, 0x99, 0x49, 0xB0, 0xA3);



                                    DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: \u0110\u00f3 l\u00e0 b\u1ea1n gi\u1ebft anh ta? ! Ai l\u00e0 b\u1ea1n cu\u1ed1i c\u00f9ng? T\u1ea1i sao cu\u1ed9c s\u1ed1ng c\u1ee7a r\u1ea5t nhi\u1ec1u ph\u00e1 h\u1ee7y kh\u00f4ng? T\u1ea1i sao b\u1ea1n kh\u00f4ng s\u1ee3 nghi\u1ec7p?",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                    if (isKeyHeld(0xC020)) {

                                        if (DialogBox.advance()) {

                                            cameraY2 = 13;

                                        }

                                    }

                                    break;

                                case 13:

                                    graphics.setColor(0x4F0000);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,34, 0x2C, 0x76, 0x49, 0x107, 0xEC);



                                    DialogBox.drawWrappedText(graphics,"B\u1ea3y \u0111\u1ea1o s\u0129: B\u1ea1n s\u1ebd ch\u1ebft m\u1ed9t ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng, v\u00e0 h\u1ecfi r\u1ea5t nhi\u1ec1u l\u00e0m g\u00ec? Ch\u00faa \u0111\u1ec3 cho con \u0111\u01b0\u1eddng b\u1ea1n \u0111\u00e3 nh\u1eadn \u0111\u01b0\u1ee3c phi\u1ebfu cu\u1ed1i c\u00f9ng th\u00f4ng qua m\u1ea1ng, v\u00e0 c\u0169ng ho\u00e0n to\u00e0n r\u1ea5t t\u1ed1t.",0xFFFFFF, 0, 0x80, 0xB0, 0x50);



                                    if (isKeyHeld(0xC020)) {

                                        if (DialogBox.advance()) {

                                            Engine.stop();

                                            animCounter = 0;

                                            releaseImages(false);

                                            loadImages(stage);

                                            for (int i = 0; i < actors.length; i++) actors[i].reset();



                                            returnToTitle();

                                        }

                                    } else {

                                        if (animCounter % 2 == 0) ScreenDraw.drawImageClipped(graphics, spriteSheet,95, 77, 21, 11, 108, 453);

                                        if (Input.tick(3)) ++animCounter;

                                    }

                                    break;
                            }

                            // Cutscene bars

                            ScreenDraw.resetClip(graphics);

                            graphics.setColor(0x000000);

                            graphics.fillRect(0,0,0xB0,0);

                            graphics.fillRect(0, 0xD0, 0xB0, 0);

                            graphics.fillRect(0, 0, 0, 0xD0);

                            graphics.fillRect(0xB0, 0, 0, 0xD0);

                            break;
                        case 4:

                            ScreenDraw.fillScreen(graphics,0x000000);

                            switch (cameraY2) {

                                case 0:



                                    graphics.setColor(0x4F0000);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0x53 + animCounter, 0x2C, 0x76, 0x49, 0x107, 0xEC);



                                    if (ScreenDraw.updateFade(graphics,false, 0, 1)) cameraY2 = 9;

                                    break;

                                case 1:



                                    graphics.setColor(0x4F0000);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);



                                    ScreenDraw.drawImageClippedDirect(graphics, spriteSheet,-0x61 + animCounter, 0x2C, 152, 0x49, 63, 0xA3);



                                    DialogBox.drawWrappedText(graphics,"Chile h\u00f2a: BS, kh\u1ea3 n\u0103ng l\u00e0m ra! H\u00f4m nay, t\u00f4i mu\u1ed1n b\u1ea1n ti\u00eau di\u1ec7t \u1ea3o thu\u1eadt n\u00e0y, m\u00e0 c\u00f2n l\u00e0 m\u1ed9t v\u00f5 h\u00f2a b\u00ecnh ngh\u1ec7 thu\u1eadt!",0xFFFFFF, 0, 0x80, 0xB0, 0x50);



                                    if (animCounter < 0x61) ++animCounter;



                                    if (isKeyHeld(0xC020) && DialogBox.advance()) {



                                        animCounter = 0;

                                        cameraY2 = 2;

                                    }



                                    break;

                                case 2:



                                    graphics.setColor(0x4F0000);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,-0x3F + animCounter, 0x2C, 100, 0x49, 0xB0, 0x135);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,142 - animCounter, 0x2C, 0x61, 0x49, 0x114, 0x135);



                                    if (animCounter < 30) {

                                        // Cutscene dialog line

                                        DialogBox.drawWrappedText(graphics,"B\u1ea3y \u0111\u1ea1o s\u0129: Tulv c\u1ea7m l\u1ea5y!",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                        DialogBox.nextPage();

                                    } else if (animCounter == 0x1E) DialogBox.clearPages(false);

                                    else {

                                        // Cutscene dialog line

                                        DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: ph\u00f9 th\u1ee7y! \u0110\u1ec3 c\u00f3 cu\u1ed9c s\u1ed1ng!",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                        DialogBox.nextPage();

                                    }

                                    animCounter += 2;

                                    if (animCounter > 63) {



                                        DialogBox.clearPages(false);

                                        cameraY2 = 3;

                                        animCounter = 0;

                                    }

                                    break;

                                case 3:



                                    graphics.setColor(0x4F0000);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0x00, 0x2C, 100, 0x49, 0xB0, 0x135);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,79, 0x2C, 0x61, 0x49, 0x114, 0x135);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0x36, 0x32, 0x37, 0x43, 328, 0xA6);



                                    // Cutscene dialog line

                                    DialogBox.drawWrappedText(graphics,"Kaka ... ...",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                    DialogBox.nextPage();



                                    if (Input.elapsed(3)) cameraY2 = 4;

                                    break;

                                case 4:

                                    graphics.setColor(0xFFFFFF);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 100, 0x49, 0xB0, 0x135);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,79, 0x2C, 0x61, 0x49, 0x114, 0x135);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0x83, 0x49, 0xB0, 0x17E);



                                    // Cutscene dialog line

                                    DialogBox.drawWrappedText(graphics,"Kaka ... ...",0xFFFFFF, 0, 0x80, 0xB0, 0x50);



                                    if (Input.elapsed(3)) {



                                        cameraY2 = 5;

                                        DialogBox.clearPages(false);

                                    }

                                    break;

                                case 5:

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 100, 0x49, 0xB0, 0x135);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,79, 0x2C, 0x61, 0x49, 0x114, 0x135);



                                    if (ScreenDraw.updateFade(graphics,true, 2, 1)) ++cameraY2;

                                    break;

                                case 6:



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0, 0x54);



                                    if (ScreenDraw.updateFade(graphics,true, 0, 1)) ++cameraY2;

                                    break;

                                case 7:

                                    Engine.showPages(Config.messages[0]);



                                    if (backgrounds[2] == null) loadImage(2, "/splash2.png");



                                    nextScreen = 4;

                                    cameraY2 = 8;

                                    break;

                                case 8:

                                    DialogBox.drawWrappedText(graphics,"H\u01a1n m\u01b0\u1eddi ng\u00e0y sau khi ... ...",0xFFFFFF, 0 + (0xB0 - font.stringWidth("H\u01a1n m\u01b0\u1eddi ng\u00e0y sau khi ... ...") >> 1), 0x2C + (73 - fontHeight >> 1), 0xB0, 0x50);



                                    if (Input.elapsed(20)) {

                                        cameraY2 = 0;



                                        DialogBox.clearPages(false);

                                        Engine.stop();



                                        Config.cachedTexts = null;

                                        Config.cachedNames = null;

                                        Config.cachedDialogs = null;

                                        Config.cachedScripts = null;



                                        Config.cachedMaps = null;

                                        Config.cachedEvents = null;

                                        Config.cachedItems = null;

                                        System.gc();





                                        clearScene(true);

                                        loadGame(saveSlot);

                                    }

                                    break;

                                case 9:



                                    graphics.setColor(0x4F0000);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0x53 + animCounter, 0x2C, 0x76, 0x49, 0x107, 0xEC);



                                    // Cutscene dialog line

                                    DialogBox.drawWrappedText(graphics,"B\u1ea3y \u0111\u1ea1o s\u0129: m\u00f9i Tulv! L\u00e0m b\u1ea1n ph\u1ea3i \u0111\u1ed1i m\u1eb7t, cho b\u1ea1n h\u01b0\u01a1ng v\u1ecb \u0111\u01b0\u1eddng stunt c\u1ee7a Thi\u00ean Ch\u00faa!",0xFFFFFF, 0, 0x80, 0xB0, 0x50);



                                    if (animCounter < 0x5D) ++animCounter;



                                    if (isKeyHeld(0xC020) && DialogBox.advance()) {



                                        animCounter = 0;

                                        cameraY2 = 1;

                                    }

                                    break;

                            }

                            // Cutscene bars

                            ScreenDraw.resetClip(graphics);

                            graphics.setColor(0x000000);

                            graphics.fillRect(0,0,0xB0,0);

                            graphics.fillRect(0, 0xD0, 0xB0, 0);

                            graphics.fillRect(0, 0, 0, 0xD0);

                            graphics.fillRect(0xB0, 0, 0, 0xD0);

                            break;
                        case 5:

                            switch (cameraY2) {

                                case 0:



                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    for (int i = 0; i < 6; i++) ScreenDraw.drawImageClipped(graphics, cgImages[1], 3 + i * 30, 0x22, 20, barOffsets[i],i * 20, 0);



                                    if (barTick++ > 2) {



                                        barOffsets[barIndex] += 0x14;

                                        barTick = 0;

                                        if (barOffsets[barIndex] > 0x8C) {



                                            barIndex--;

                                            if (barIndex < 3) cameraY2++;

                                        }

                                    }



                                    updateEffects();

                                    break;

                                case 1:



                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    drawAnimation();

                                    if (ScreenDraw.updateFade(graphics,false, 0, 1)) ++cameraY2;

                                    for (int i = 0; i < 6; i++) ScreenDraw.drawImageClipped(graphics, cgImages[1], 3 + i * 30, 0x22, 20, barOffsets[i],i * 20, 0);



                                    if (barTick++ > 2) {



                                        barOffsets[barIndex] += 0x14;

                                        barTick = 0;

                                        if (barOffsets[barIndex] > 0x8C) {



                                            barIndex--;

                                            if (barIndex < 0) {



                                                barIndex = 5;

                                                barOffsets[0] = 0;

                                                barOffsets[1] = 0;

                                                barOffsets[2] = 0;

                                                barOffsets[3] = 0;

                                                barOffsets[4] = 0;

                                                barOffsets[5] = 0;

                                            }

                                        }

                                    }



                                    updateEffects();

                                    break;

                                case 2:



                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    drawAnimation();

                                    for (int i = 0; i < 6; i++) ScreenDraw.drawImageClipped(graphics, cgImages[1], 3 + i * 30, 0x22, 20, barOffsets[i],i * 20, 0);



                                    if (barTick++ > 2) {



                                        barOffsets[barIndex] += 0x14;

                                        barTick = 0;

                                        if (barOffsets[barIndex] > 0x8C) {



                                            barIndex--;

                                            if (barIndex < 0) {



                                                barIndex = 5;

                                                barOffsets[0] = 0;

                                                barOffsets[1] = 0;

                                                barOffsets[2] = 0;

                                                barOffsets[3] = 0;

                                                barOffsets[4] = 0;

                                                barOffsets[5] = 0;



                                                ++cameraY2;

                                            }

                                        }

                                    }



                                    updateEffects();

                                    break;

                                case 3:



                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    drawAnimation();

                                    for (int i = 0; i < 6; i++) ScreenDraw.drawImageClipped(graphics, cgImages[1], 3 + i * 30, 0x22, 20, 0x8C,i * 20, 0);



                                    updateEffects();

                                    if (gold++ > 20) {



                                        if (ScreenDraw.updateFade(graphics,true, 2, 1)) {



                                            cameraY2 = 7;

                                            gold = 0;

                                            Input.tick(0);

                                            Input.elapsed(0);

                                        }

                                    }

                                    break;

                                case 4:



                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    graphics.setColor(0x26C6);

                                    graphics.fillRect(0, 0x49, 0xB0, 0x3F);



                                    ScreenDraw.drawImageClipped(graphics, cgImages[5], 0x99, 0x65, 70, 76, 0, 0);



                                    ScreenDraw.drawImageClipped(graphics, cgImages[5], 0x98, 0xB1, 93, 76, 142, 29);

                                    if (ScreenDraw.updateFade(graphics,false, 0, 1)) {



                                        cameraY2 = 5;

                                        gold = 0;

                                        animCounter = 0;

                                    }

                                    break;

                                case 5:



                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    graphics.setColor(0x26C6);

                                    graphics.fillRect(0, 0x49, 0xB0, 0x3F);



                                    ScreenDraw.drawImageClipped(graphics, cgImages[5], 0x99 - animCounter, 0x65, 70, 76, 0, 0);



                                    ScreenDraw.drawImageClipped(graphics, cgImages[5], 0x98 - animCounter, 0xB1, 93, 76, 142, 29);



                                    animCounter++;

                                    if (animCounter > 99) {

                                        animCounter = 0;

                                        cameraY2 = 6;

                                    }

                                    break;

                                case 6:

                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    graphics.setColor(0x26C6);

                                    graphics.fillRect(0, 0x49, 0xB0, 0x3F);



                                    ScreenDraw.drawImageClipped(graphics, cgImages[5], 0x35 - animCounter, 0x66, 70, 76, 71, 0);



                                    ScreenDraw.drawImageClipped(graphics, cgImages[5], 0x35 - animCounter, 0xB1, 0x5D, 76, 142, 29);



                                    animCounter++;

                                    if (ScreenDraw.updateFade(graphics,true, 2, 1)) {



                                        animCounter = 0;

                                        cameraY2 = 7;

                                    }

                                    break;

                                case 7:

                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    ScreenDraw.drawImageClipped(graphics, cgImages[6], 0, 0x16, 89, 0xA3, 0, 0);



                                    ScreenDraw.drawImageClippedDirect(graphics, cgImages[6], 89, 0x16, 89, 0xA3, 0, 0);

                                    ScreenDraw.drawImageAt(graphics, cgImages[7], 0x23, 0x44);

                                    if (ScreenDraw.updateFade(graphics,true, 2, 5)) ++cameraY2;

                                    break;

                                case 8:

                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    ScreenDraw.drawImageClipped(graphics, cgImages[6], 0, 0x16, 89, 0xA3, 0, 0);



                                    ScreenDraw.drawImageClippedDirect(graphics, cgImages[6], 89, 0x16, 89, 0xA3, 0, 0);

                                    ScreenDraw.drawImageAt(graphics, cgImages[cameraY2], 0x26, 0x1D);

                                    if (ScreenDraw.updateFade(graphics,true, 0, 5)) ++cameraY2;

                                    break;

                                case 9:

                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    ScreenDraw.drawImageClipped(graphics, cgImages[6], 0, 0x16, 89, 0xA3, 0, 0);



                                    ScreenDraw.drawImageClippedDirect(graphics, cgImages[6], 89, 0x16, 89, 0xA3, 0, 0);

                                    ScreenDraw.drawImageAt(graphics, cgImages[cameraY2], 0, 33);

                                    if (ScreenDraw.updateFade(graphics,true, 0, 5)) ++cameraY2;

                                    break;

                                case 10:

                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    ScreenDraw.drawImageClipped(graphics, cgImages[6], 0, 0x16, 89, 0xA3, 0, 0);



                                    ScreenDraw.drawImageClippedDirect(graphics, cgImages[6], 89, 0x16, 89, 0xA3, 0, 0);

                                    ScreenDraw.drawImageAt(graphics, cgImages[cameraY2], 0, 0x19);

                                    if (ScreenDraw.updateFade(graphics,true, 0, 5)) {



                                        ++cameraY2;

                                        animCounter = 0;

                                    }

                                    break;

                                case 11:

                                    ScreenDraw.fillScreen(graphics,0x000000);



                                    if (animCounter == 0) ScreenDraw.drawImageClipped(graphics, cgImages[11], 100, 50, 13, 37, 0, 0);

                                    else if (animCounter == 1) ScreenDraw.drawImageClipped(graphics, cgImages[11], 92, 40, 22, 91, 0, 37);

                                    else if (animCounter == 2) ScreenDraw.drawImageClipped(graphics, cgImages[11], 87, 28, 35, 137, 22, 0);

                                    else if (animCounter == 3) {



                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 92, 40, 22, 91, 0, 37);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 95, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 114, 50, 13, 37, 0, 0);

                                    } else if (animCounter == 4) {



                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 100, 50, 13, 37, 0, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 95, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 106, 40, 22, 91, 0, 37);

                                    } else if (animCounter == 5) {



                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 95, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 101, 28, 35, 137, 22, 0);

                                    } else if (animCounter == 6) {



                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 95, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 106, 40, 22, 91, 0, 37);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 109, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 128, 50, 13, 37, 0, 0);

                                    } else if (animCounter == 7) {



                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 95, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 114, 50, 13, 37, 0, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 109, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 120, 40, 22, 91, 0, 37);

                                    } else if (animCounter == 8) {



                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 95, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 109, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 115, 28, 35, 137, 22, 0);

                                    } else if (animCounter == 9) {



                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 95, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 109, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 120, 40, 22, 91, 0, 37);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 123, 39, 16, 95, 57, 0);

                                    } else if (animCounter == 10) {



                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 95, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 109, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 123, 39, 16, 95, 57, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 128, 50, 13, 37, 0, 0);

                                    }



                                    if (Input.elapsed(3)) {



                                        animCounter++;

                                        if (animCounter > 10) {



                                            animCounter = 0;

                                            cameraY2 = 12;

                                        }

                                    }

                                    break;

                                case 12:



                                    ScreenDraw.fillScreen(graphics,0x000000);



                                    if (animCounter == 0) {



                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 0x5f, 0x27, 16, 95, 0x49, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 0x6d, 0x27, 16, 95, 0x49, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 0x7b, 0x27, 16, 95, 0x49, 0);

                                    } else if (animCounter == 1) {



                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 0x5f, 0x27, 16, 95, 0x59, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 0x6d, 0x27, 16, 95, 0x59, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 0x7b, 0x27, 16, 95, 0x59, 0);

                                    } else if (animCounter == 2) {



                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 0x5f, 0x27, 16, 95, 0x69, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 0x6d, 0x27, 16, 95, 0x69, 0);

                                        ScreenDraw.drawImageClipped(graphics, cgImages[11], 0x7b, 0x27, 16, 95, 0x69, 0);

                                    }



                                    if (Input.elapsed(3)) {



                                        animCounter++;

                                        if (animCounter > 3) {



                                            animCounter = 0;

                                            cameraY2 = 13;

                                        }

                                    }

                                    break;

                                case 13:

                                    ScreenDraw.fillScreen(graphics,0xFFFFFF);

                                    cameraY2++;

                                    break;

                                case 14:

                                    ScreenDraw.drawImageAt(graphics, backgrounds[1], 0, 0);



                                    if (ScreenDraw.updateFade(graphics,false, 0, 1)) ++cameraY2;

                                    break;

                                default:



                                    for (int i = 0; i < cgImages.length; i++) cgImages[i] = null;

                                    System.gc();



                                    finishIntro();

                            }

                            // Skip prompt
                            DialogBox.drawFooter(graphics, null, "B\u1ecf qua");

                            if (isKeyHeld(0x10000)) cameraY2 = -1;
                            break;

                        }
                    break;

                case 5:
                    ScreenDraw.fillScreen(graphics,0xFF0000);

                    ScreenDraw.setClipRect(graphics,0, 0, 176, 208);
                    graphics.drawImage(backgrounds[1], 0, 0, 20);
                    ScreenDraw.drawImageAt(graphics, backgrounds[4], 138 - (menuTick / 3) % 3, 174);
                    ScreenDraw.drawImageClippedDirect(graphics, backgrounds[4], 26 + (menuTick / 3) % 3, 174, 12, 17, 0, 0);
                    menuTick++;
                    menuTick %= 12;
                    DialogBox.drawCenteredText(graphics,menuItems2[menuIndex - 1], -1, 0xAD + (20 - fontHeight >> 1), 0xEDFFA4, 0x673753, 20);
                    if (isKeyHeld(0xC020)) {

                        switch (menuIndex) {
                            case 1:

                                for (int i = 0; i < choiceFlags.length; i++) choiceFlags[i] = hasSave(i);
                                screenId = 18;

                                break;
                            case 2:
                            case 3:
                            case 4:
                                chapterIndex = (byte) (menuIndex);

                                screenId = 11;
                                stateTimer = 0;

                                break;
                            case 5:

                                screenId = 0;
                                break;
                        }

                        stateTimer = 0;
                        frameTick = 0;

                    }

                    if (isKeyHeld(0x1414)) {

                        if (--menuIndex < 1) menuIndex = menuItems2.length;

                    } else if (isKeyHeld(0x2940) && ++menuIndex > menuItems2.length) menuIndex = 1;

                    break;
                case 6:

                    updateMusicPrompt();
                    break;
                case 7:

                    if (isFullscreen) {


                        if (ScreenDraw.updateFade(graphics,true, 2, 1)) {

                            isFullscreen = false;
                            Engine.stop();

                        }

                    } else if (GameState.introDone) {


                        releaseImages(true);

                        loadImage(1, "/splash1.png");
                        loadImage(4, "/splash4.png");
                        loadImage(2, "/splash2.png");
                        loadImage(6, "/splash6.png");
                        loadImage(9, "/splash9.png");

                        if (musicOn) sceneManager.playTrack("menu", true, 1);

                        Engine.showPages(Config.messages[1]);
                        nextScreen = 5;
                    } else if (dialogOpen) confirmSave();
                    else if (choiceIndex < 30) {

                        resetCounters(3);

                        sceneReady = false;
                        resourceLoader.setActive(true);

                        TileMap.drawMap(cameraX, cameraY, graphics);
                        FrameTimer.drawAll();
                        drawHud();
                        drawEffect();
                    } else if (busy) {
                        TileMap.drawMap(cameraX, cameraY, graphics);
                        FrameTimer.drawAll();
                        drawHud();
                        drawMessages();
                    } else if (showHud) {
                        TileMap.drawMap(cameraX, cameraY, graphics);
                        FrameTimer.drawAll();
                        drawHud();
                        drawDialog();
                    } else drawScene();
                    break;
                case 8:

                    updateSaveMenu();
                    break;
                case 9:

                    updateMenu();
                    break;
                case 11:

                    updateSettings();
                    break;
                case 16:
                    ScreenDraw.drawImageAt(graphics, backgrounds[2], 0, 0);
                    if (DialogBox.drawCredits(graphics)) screenId = nextScreen;

                    else if (isKeyHeld(0x10000)) DialogBox.skip();

                    break;
                case 17:
                    processScreen();
                    break;
                case 18:
                    updateScreen();
                    break;
                case 19:
                    updateScreen2();
                    break;
                case 20:
                    updateEffectScreen();
                    break;
                case 22:
                    drawMapSelect();
                    break;
                case 24:
                    updateMapSelect();
                    break;
                case 25:
                    updateSkillScreen();
                    break;
                case 26:
                    updateStoreMenu();
                    break;
                case 27:
                    updateLanMenu();
                    break;
                case 86:
                    drawDownloadPromo();
                    break;
            }


            if (keysPressed != 0) {
                keysHeld = 0;
            }
            keysPressed = 0;
            graphics = null;

        } catch (Exception exception) {

            exception.printStackTrace();
        }
    }
}
