package main;
import app.DialogBox;
import app.Fonts;
import app.Input;
import app.ResourceLoader;
import app.ScreenDraw;
import app.SoundPlayer;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameState implements Fonts {
    private SoundPlayer sceneManager = new SoundPlayer();
    private Image footerImage;
    private static Image bottomBar;

    public static byte introState = 0;
    private static byte chapterIndex;
    private static boolean loaded = false;
    private int lineIndex;
    private int hintIndex;

    static int frameCounter;
    public static boolean[] chapterDone = {false, false, false, false, false};
    static byte[] flags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};

    static boolean busy = false;
    static int lastKey = -1;
    private boolean equipChanged;

    private static String message;

    private static boolean dialogMode;

    static int choiceIndex;

    private int blinkCounter;

    private static int dialogTarget;

    static int bossHealth;

    private static int dialogKind;

    static String[] dialogLines;

    private boolean cheatEnabled;

    private boolean canSave;

    private int choiceIndex2;

    private void initState(boolean newGame) {
        DialogueScript.extraValues = ResourceLoader.loadIntArray("/TaskDate.bin");
        DialogueScript.attributeNames = ResourceLoader.loadStrings("/resName.bin");
        DialogueScript.descList = ResourceLoader.loadStrings("/resabout.bin");
        DialogueScript.itemNames = ResourceLoader.loadStringRows("/dalog.bin");
        DialogueScript.dialogueLines = ResourceLoader.loadStringTables("/TaskText.bin");
        DialogueScript.records = new int[DialogueScript.extraValues.length];
        System.arraycopy(DialogueScript.extraValues, 0, DialogueScript.records, 0, DialogueScript.records.length);

        DialogueScript.gold = 0;
        DialogueScript.exp = 0;
        DialogueScript.bonusPoints = 0;

        flags[0] = 0;
        for (int i = 1; i < flags.length; i++)
            flags[i] = 10;

        if (newGame) {
            DialogueScript.counts = ResourceLoader.loadIntArray("/res1.bin");

            DialogueScript.equipLevels[0] = -1;
            DialogueScript.equipLevels[1] = 0;
            DialogueScript.equipLevels[2] = 11;
            DialogueScript.equipLevels[3] = 9;
            DialogueScript.equipLevels[4] = 10;

            for (int i = 0; i < DialogueScript.flags.length; i++)
                DialogueScript.flags[i] = 1;

            DialogueScript.level = 1;
            DialogueScript.pendingExp = 0;
            DialogueScript.pendingMana = 0;

            GameState.startScene = 101;
        } else {
            DialogueScript.counts = ResourceLoader.loadIntArray("/res2.bin");

            DialogueScript.equipLevels[0] = -1;
            DialogueScript.equipLevels[1] = 6;
            DialogueScript.equipLevels[2] = 17;
            DialogueScript.equipLevels[3] = 15;
            DialogueScript.equipLevels[4] = 16;

            DialogueScript.flags[0] = 10;
            DialogueScript.flags[1] = 10;
            DialogueScript.flags[2] = 10;
            DialogueScript.flags[3] = 3;

            DialogueScript.level = 30;
            DialogueScript.pendingExp = 1000000;
            DialogueScript.pendingMana = 1000000;

            GameState.startScene = 1;
        }
        DialogueScript.currentMp = DialogueScript.calcMaxMp();
        DialogueScript.currentHp = DialogueScript.calcMaxHp();

        DialogueScript.counter = 0;
        DialogueScript.stageIndex = 0;

        DialogueScript.selectedIndex = -1;
        DialogueScript.hoverIndex = -1;
        for (int i = 0; i < DialogueScript.statLevels.length; i++)
            DialogueScript.statLevels[i] = 0;

        GameState.ready = true;
        GameState.musicOn = true;
        DialogueScript.loaded = false;

        lastKey = -1;
        dialogMode = false;
        GameState.locked = false;

        frameCounter = 0;
        GameState.dialogOpen = false;

        introState = 0;
        lineIndex = 0;
        busy = false;
        loaded = false;
        blinkCounter = 0;
        hintIndex = 0;
    }

    private void handleMenuKey(int key) {
        switch (GameState.screenId) {
            case 9:
                switch (key & 0xFFFF) {
                    case 1:
                    case 36:
                        GameState.screenId = 7;
                        GameState.stepCounter = 0;
                        loadImages(GameState.startScene);
                        for (int i = 0; i < GameState.entities.length; i++)
                            GameState.entities[i].update();
                        moveHeroes();
                        if (GameState.muted) {
                            if (GameState.startScene == 101)
                                sceneManager.playTrack("menu", true, 1);
                            else
                                sceneManager.playTrack("gate", true, 1);
                        } else
                            sceneManager.stop();
                        return;
                    case 2:
                        startNewGame();
                        return;
                    case 3:
                        GameState.muted = !GameState.muted;
                        return;
                    case 4:
                        GameState.screenId = 11;
                        chapterIndex = 3;
                        return;
                    case 5:
                        GameState.screenId = 0;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    public static void resetCounters(int menuDepth) {

        GameState.menuDepth = menuDepth;
        GameState.keysLocked = 0;
        GameState.keysPrevious = 0;
        GameState.keysHeld = 0;
    }

    public static void startDialog(int target, int kind) {
        if (target == dialogTarget && dialogKind == kind) {
            return;
        }
        if (GameState.dialogOpen)
            return;
        dialogKind = kind;
        bossHealth = 0;
        dialogTarget = target;
        GameState.dialogOpen = true;
        DialogBox.clearPages(false);

        switch (dialogKind) {
            case 0:
                dialogLines = DialogueScript.getItemNames(dialogTarget);
                break;
            case 1:
                dialogLines = DialogueScript.getTaskSteps(dialogTarget);
                break;
            case 2:
                dialogLines = DialogueScript.getTaskRewards(dialogTarget);
                break;
        }
    }

    private void drawDialog() {
        if (!GameState.dialogOpen)
            return;
        int textColor = 0xFFFFFF;
        if (!cheatEnabled) {

            // speaker name: the line's text up to and including the full-width colon
            int cutIndex = 0;
            String tag = "";
            do {
                tag = tag + dialogLines[bossHealth].charAt(cutIndex);
            } while (!(dialogLines[bossHealth].charAt(cutIndex++) == '\uff1a' || cutIndex >= dialogLines[bossHealth]
                    .length()));

            String portraitFile = "";
            cheatEnabled = true;
            canSave = false;
            if (tag.equals("Wu Yuan:")) {
                portraitFile = "head1.png";
                canSave = true;
            } else if (tag.equals("Hojo:"))
                portraitFile = "head2.png";
            else if (tag.equals("Thiếu lâm tự Pháp:"))
                portraitFile = "head3.png";
            else if (tag.equals("Lưu trữ văn bản của Phật giáo công việc:"))
                portraitFile = "head4.png";
            else if (tag.equals("Đàn ông Lane gỗ công việc:"))
                portraitFile = "head5.png";
            else if (tag.equals("Lang thang tu sĩ:"))
                portraitFile = "head6.png";
            else if (tag.equals("Monk:"))
                portraitFile = "head7.png";
            else if (tag.equals("Doanh nhân đi bộ:"))
                portraitFile = "head8.png";
            else if (tag.equals("Bảy đạo sĩ:"))
                portraitFile = "head9.png";
            else if (tag.equals("Shishou ngày:"))
                portraitFile = "head10.png";
            else if (tag.equals("Murong Babel:"))
                portraitFile = "head11.png";
            else
                cheatEnabled = false;

            try {
                if (cheatEnabled) {
                    footerImage = Image.createImage("/" + portraitFile);
                }
            } catch (Exception e) {
            }
        }

        if (cheatEnabled) {
            if (canSave) {
                ScreenDraw.drawImageAt(GameState.graphics, footerImage, 0, 160 - footerImage.getHeight());
            } else {
                ScreenDraw.drawImageAt(GameState.graphics, footerImage, 176 - footerImage.getWidth(),
                        160 - footerImage.getHeight());

            }
        }
        ScreenDraw.drawImageAt(GameState.graphics, bottomBar, 0, 158);
        DialogBox.drawWrappedText(
                GameState.graphics,
                dialogLines[bossHealth], textColor, 8,
                ((50 - (lineHeight << 1)) >> 1) + 208 - 50, 160, lineHeight << 1);

        if (isKeyHeld(49184)) {
            if (DialogBox.isLastPage()) {
                if (!DialogBox.nextPage()) {
                    DialogBox.clearPages(false);
                    bossHealth++;
                    footerImage = null;
                    cheatEnabled = false;
                    System.gc();
                    if (bossHealth >= dialogLines.length) {
                        bossHealth = 0;
                        GameState.dialogOpen = false;
                        dialogLines = null;
                        switch (dialogKind) {
                            case 0:
                                switch (dialogTarget) {
                                    case 11:
                                        DialogueScript.setStatus(0, 1);
                                        break;
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                    case 17:
                                        for (int i = 0; i < 5; i++)
                                            if (!chapterDone[i])
                                                return;
                                        DialogueScript.setStatus(DialogueScript.counter, 3);
                                        choiceIndex = 0;
                                        introState = 1;
                                        frameCounter = 0;
                                }
                                return;
                            case 1:
                                if (DialogueScript.getCategory(dialogTarget) == 2) {
                                    DialogueScript.setStatus(dialogTarget, 3);
                                } else {
                                    DialogueScript.setStatus(dialogTarget, 2);
                                    if (DialogueScript.getCategory(dialogTarget) == 1)
                                        DialogueScript.tryCompleteTask();
                                }
                                if (dialogTarget == 1) {
                                    flags[1] = 9;
                                    addMessage(new StringBuffer().append("Mở một cảnh mới").append(locationNames[1])
                                            .toString());
                                    return;
                                }
                                if (dialogTarget == 13) {
                                    flags[6] = 9;
                                    addMessage(new StringBuffer().append("Mở một cảnh mới").append(locationNames[6])
                                            .toString());
                                    return;
                                }
                                if (dialogTarget == 20) {
                                    flags[10] = 9;
                                    addMessage(new StringBuffer().append("Mở một cảnh mới").append(locationNames[10])
                                            .toString());
                                    return;
                                }
                                if (dialogTarget == 23) {
                                    flags[26] = 9;
                                    addMessage(new StringBuffer().append("Mở một cảnh mới").append(locationNames[26])
                                            .toString());
                                    return;
                                }
                                if (dialogTarget == 24) {
                                    flags[17] = 9;
                                    addMessage(new StringBuffer().append("Mở một cảnh mới").append(locationNames[17])
                                            .toString());
                                    return;
                                }
                                if (dialogTarget == 25) {
                                    flags[25] = 9;
                                    addMessage(new StringBuffer().append("Mở một cảnh mới").append(locationNames[25])
                                            .toString());
                                    return;
                                }
                                if (dialogTarget == 26) {
                                    flags[14] = 9;
                                    addMessage(new StringBuffer().append("Mở một cảnh mới").append(locationNames[14])
                                            .toString());
                                    return;
                                }
                                if (dialogTarget == 27) {
                                    flags[15] = 9;
                                    addMessage(new StringBuffer().append("Mở một cảnh mới").append(locationNames[15])
                                            .toString());
                                    return;
                                }
                                if (dialogTarget == 28) {
                                    flags[16] = 9;
                                    addMessage(new StringBuffer().append("Mở một cảnh mới").append(locationNames[16])
                                            .toString());
                                    return;
                                }
                                return;
                            case 2:
                                DialogueScript.setStatus(dialogTarget, 4);
                                DialogueScript.resetTaskProgress(dialogTarget);

                                DialogueScript.setRange(DialogueScript.getStartSlot(dialogTarget),
                                        DialogueScript.getEndSlot(dialogTarget));
                                if (DialogueScript.getRewardExp(dialogTarget) > 0) {
                                    DialogueScript.addGold(DialogueScript.getRewardExp(dialogTarget));
                                    addMessage(new StringBuffer().append("Nhận")
                                            .append(DialogueScript.getRewardExp(dialogTarget)).append("Vàng")
                                            .toString());
                                }
                                if (DialogueScript.getRewardGold(dialogTarget) > 0) {
                                    DialogueScript.addExp(DialogueScript.getRewardGold(dialogTarget));
                                    addMessage(new StringBuffer().append("Nhận")
                                            .append(DialogueScript.getRewardGold(dialogTarget)).append("Kinh nghiệm")
                                            .toString());
                                }
                                if (DialogueScript.isPrimary(dialogTarget)) {
                                    DialogueScript.counter = DialogueScript.getSortOrder(dialogTarget);
                                    DialogueScript.setStatus(DialogueScript.counter, 1);
                                    DialogueScript.popGroup(DialogueScript.counter);
                                    startDialog(DialogueScript.counter, 1);
                                    if (DialogueScript.getCategoryCode(dialogTarget) > 0)
                                        DialogueScript.setStatus(DialogueScript.getCategoryCode(dialogTarget), 1);
                                    return;
                                }
                                if (DialogueScript.getSortOrder(dialogTarget) > 0)
                                    DialogueScript.setStatus(DialogueScript.getSortOrder(dialogTarget), 1);
                                break;
                        }
                        return;
                    }
                }
            } else {
                DialogBox.showAllLines();
            }
        }
    }

    private void drawPopup(int width, int rows) {
        if (width == -1)
            width = 176;
        int height = rows * lineHeight + 12;
        ScreenDraw.drawFrame(GameState.graphics, (176 - width) >> 1, (208 - height) >> 1, width, height,
                0xffb001, 0xf98e08);
        ScreenDraw.drawFrame(GameState.graphics, (176 - (width - 2)) >> 1, (208 - (height - 2)) >> 1, width - 2,
                height - 2, 0xf98e08, 0x8e4629);
        DialogBox.drawWrappedText(
                GameState.graphics,
                message, 16777215, ((176 - (width - 2 - margin)) + 4) >> 1, ((208 - (height - 8)) + 4) >> 1, width
                        - margin, height - 8);

        if (isKeyHeld(114720)) {
            if (DialogBox.isLastPage()) {
                if (!DialogBox.nextPage()) {
                    DialogBox.clearPages(false);
                    GameState.dialogOpen = false;
                    equipChanged = false;
                    resetCounters(0);
                }
            } else {
                DialogBox.showAllLines();
            }
        }
    }

    private int drawChoice(String text, String leftLabel, String rightLabel) {
        ScreenDraw.drawFrame(GameState.graphics, 0, 73, 176, 62, 0xffb001, 0xf98e08);
        ScreenDraw.drawFrame(GameState.graphics, 3, 76, 170, 56, 0xf98e08, 0x8e4629);
        ScreenDraw.drawFrame(GameState.graphics, -1, 78, 166, 24, 0xf98e08, 0x942b14);
        DialogBox.drawWrappedText(GameState.graphics, text, 0xffffff, ((176 - (174 - margin)) + 4) >> 1, (78 + ((24 - lineHeight) >> 1)), 176 - margin, lineHeight);

        if (choiceIndex2 == 0) {
            ScreenDraw.drawFrame(GameState.graphics, 8, 103, 54, 25, 0xf98e08, 0x942b14);
        } else if (choiceIndex2 == 1) {
            ScreenDraw.drawFrame(GameState.graphics, 115, 103, 54, 25, 0xf98e08, 0x942b14);
        }
        DialogBox.drawOutlinedText(GameState.graphics, leftLabel, 8 + ((54 - font.stringWidth("OK")) >> 1),
                103 + ((25 - lineHeight) >> 1), 0xffffff, 0, 20);
        DialogBox.drawOutlinedText(GameState.graphics, rightLabel, 115 + ((54 - font.stringWidth("OK")) >> 1),
                103 + ((25 - lineHeight) >> 1), 0xffffff, 0, 20);
        if (DialogBox.isLastPage() && Input.wasPressed(10)) {
            DialogBox.nextPage();
        }
        if (isKeyHeld(49184)) {
            DialogBox.clearPages(false);
            if (choiceIndex2 == 0) {
                choiceIndex2 = 0;
                return 1;
            }
            choiceIndex2 = 0;
            return 2;
        } else if (isKeyHeld(4112)) {
            choiceIndex2 = 0;
        } else if (isKeyHeld(8256)) {
            choiceIndex2 = 1;
        }
        return 0;
    }

}
