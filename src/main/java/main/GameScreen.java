/*
 * Drives every screen of the game from one canvas class. gameLoop repaints at a fixed frame pace,
 * and render dispatches on GameState.screenId to the splash, story cutscenes, intro film, title
 * and save menus, map loading, the in-map scene, and the NPC shop, skill, task, props and
 * character menus. Most screens are small state machines: they read the per-frame key edges
 * computed at the top of render, draw with ScreenDraw and DialogBox, and hand over by assigning
 * screenId. Images are loaded lazily into static fields per map, and releaseImages clears them
 * before a different set is needed, so any screen that leaves the map must reload images and
 * sprites before returning to screen 7. Progress lives in DialogueScript, Config and the static
 * fields here, and saveGame and loadGame serialise it to one record store per slot in a fixed
 * field order.
 */
package main;
import app.Fonts;
import app.ResourceLoader;
import app.SoundPlayer;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;
import app.TileMap;
import app.Input;
import app.ScreenDraw;
import app.DialogBox;
import javax.microedition.lcdui.Graphics;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.rms.RecordStore;
import java.io.IOException;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends GameState implements Fonts {
  private static PurchaseFlow purchaseFlow = new PurchaseFlow();
  
  /**
   * Single player for all background music: the constructor loads the menu track, map loading
   * plays the menu track on map 101 and the gate track elsewhere, the music prompt starts the cg
   * track, and opening the system menu or the world map stops it.
   */
  private SoundPlayer musicPlayer = new SoundPlayer();
  
  /**
   * Shared world scene. Its slots are updated each in-map frame and its actors after each map
   * load; releaseImages(true) resets its slots through the static WorldScene.resetSlots.
   */
  private static WorldScene worldScene = new WorldScene();
  
  // Shared image resources loaded on demand and reused across scenes.
  public static Image[] heroImages = new Image[5];
  
  /**
   * World map backdrop for the map selection screen, loaded only by enterMapScreen and cleared by
   * releaseImages.
   */
  private Image worldMapImage;
  
  /**
   * Marker sheet for the map screen, cut into cells: the small open marker at source x 64, three
   * 21x21 unlock animation frames at x 0, 21 and 42, and two cursor frames at x 103 and x 140 that
   * alternate as the cursor blinks.
   */
  private Image mapMarkerImage;
  
  /**
   * HUD frame drawn at the top left each in-map frame. loadImages picks cool0.png on maps 1 and 2
   * and cool.png elsewhere, but only while the field is null, so the first choice stays until
   * releaseImages clears it.
   */
  private Image background;
  
  /**
   * Sheet for the stat allocation screen: the bonus point label, the 11x11 add and remove buttons
   * in dim and lit rows, and three frames of the 15x15 selection cursor side by side from source x
   * 22.
   */
  private Image coolIcon;
  
  /**
   * Weapon icons 18x16 each, chosen by equipped weapon id modulo 3, so weapon ids 0, 3 and 6 share
   * the first icon.
   */
  private Image weaponIcons;
  
  /**
   * Quick-slot item icons, 12x12 each. drawHud maps an item id to a column by subtracting 37 for
   * ids from 37 up and 18 for lower ids, so items 18 and 37 both use column 0.
   */
  private Image quickItemIcons;
  
  /**
   * Sheet for the quick-slot area: 20x20 button frames at source y 11, and the two 11x11 key
   * glyphs at x 0 and x 11 drawn under the star and pound slots.
   */
  private Image buttonSheet;
  
  private Image headIcon;
  
  /**
   * Speaker portrait of the current dialog line. drawDialog loads it when the line starts with a
   * known speaker tag and drops it when the line ends, so only one portrait is in memory at a
   * time.
   */
  private Image portraitImage;
  
  /**
   * Coin icon drawn beside the gold total on the shop, skill, props, crafting and lottery screens.
   */
  private Image moneyIcon;
  
  /**
   * Label strip of 25x13 cells stacked vertically; the stat screen picks each label by source y
   * (0, 13, 26, 52, 65, 78, 104 and 117).
   */
  private Image statLabels;
  
  /**
   * Banner drawn over the map while winBannerTicks counts from 0 up to 30 after a task completes.
   */
  private Image winBannerImage;
  
  /**
   * Overlays for the hit flash in drawScene: [0] and [1] cover the screen for the first six steps,
   * [2] is a streak drawn at several positions for steps 10 to 21.
   */
  private Image[] lineImages = new Image[3];
  
  /**
   * Lottery machine backdrop, drawn at (7, 18) by drawLotteryBackground; loaded once by loadAssets
   * and not touched by releaseImages, like the other lottery images.
   */
  private Image luckBackground;
  
  /**
   * Lever sheet of the lottery: the idle frame 16x17 at source y 0 and the pulled frames at y 17
   * and y 33, shown in lottery steps 3 and 4.
   */
  private Image ballSheet;
  
  /**
   * Strip of reel symbols laid out 30 pixels apart; drawReels shifts it left by digit times 30
   * inside a 30-pixel clip, so only that digit's symbol shows.
   */
  private Image coinImage;
  
  /**
   * Loaded once by loadImages; releaseImages does not clear it, so it stays for the rest of the
   * session.
   */
  public static Image eatImage;
  
  public static Image attackProImage;
  
  /**
   * loadImages sets this to null on every call and reloads it only for weapon ids 2, 5 and 8, so
   * it is null while the other weapon families are equipped.
   */
  public static Image bulletImage;
  
  /**
   * 7x7 digit glyphs used with ScreenDraw.drawDigits; the 7x7 cell at source x 70 is drawn between
   * a current value and its maximum on the stat screen, and the gold totals use the same sheet.
   */
  private static Image digitsImage;
  
  public static Image[] damageDigitImages = new Image[2];
  
  /**
   * Combo counter digits: [1] holds the 20x19 digits and the 26x29 label at source x 200, [0]
   * holds the 15x14 digits used for the tens and for the ones digit once its two-frame pop ends.
   */
  private static Image[] hitDigitImages = new Image[2];
  
  public static Image numFlashImage;
  
  /**
   * Task status icons 12x17, one column per status starting with status 1 at x 0, drawn by
   * updateTaskMenu beside each task label.
   */
  private static Image taskIconImage;
  
  /**
   * Up and down arrow glyphs, 11x11, drawn above and below the quantity box of the props trade.
   */
  private static Image arrowIcons;
  
  public static Image controlLRImage;
  
  /**
   * Slot icons 16x15 for the equipment slot menu; row i uses source column (i + 1) * 16.
   */
  private static Image selectImage;
  
  /**
   * Boss health bar frame, drawn at (27, 177) by drawScene while gaugeValue is above zero.
   */
  private static Image barImage;
  
  ///npc images
  public static Image[] npcImages = new Image[7];
  
  public static Image doorImage;
  
  public static Image ceoImage;
  
  /** Sprite sheet used by the story cutscenes */
  private static Image spriteSheet;
  
  ///enemy images
  public static Image[] enemyImages = new Image[10];
  
  /** Scene background images index: 0-9 */
  private static Image[] backgrounds = new Image[10];
  
  private static Image bboxImage;
  
  private static Image redImage;
  
  private static Image king86Image;
  
  private static Image bottomBar;
  
  public static Image diciImage;
  
  public static Image duanqiaoImage;
  
  public static Image feibiaoImage;
  
  public static Image futaiImage;
  
  public static Image jiguanqiangImage;
  
  public static Image qiangciImage;
  
  public static Image bossImage;
  
  public static Image shibeiImage;
  
  public static Image keyHelpImage;
  
  /**
   * Three figure images bounced up and down over maps 1 and 2 by drawScene; loadImages loads them
   * for maps 1 and 2 only.
   */
  private static Image[] figureImages = new Image[3];
  
  public static Image ballImage;
  
  /**
   * Return-home marker: the end of a shrine talk sets 1 once all five shrines are done,
   * drawWinBanner moves it to 2 when the banner finishes, and initState clears it to 0.
   */
  public static byte returnHomeStep = 0;
  
  /**
   * While true every key helper such as isFireKey reports no key, which freezes the hero's
   * controls; the map loader clears it.
   */
  public static boolean inputLocked = false;
  
  private static int frameTick;
  
  /**
   * System menu ids. Index 0 pairs with the title label, 1 to 5 are the selectable entries, and
   * the last id, 36, is taken directly when at most one entry is enabled. Bit 0x20000 in an id
   * marks the entry as disabled, and handleMenuChoice looks only at the low 16 bits.
   */
  private static int[] systemMenuIds = new int[] { 39, 1, 2, 3, 4, 5, 35, 
      36 };
  
  /**
   * True from the first hit of a combo until drawHud ends the combo when its timer runs out.
   */
  static boolean comboActive = false;
  
  /**
   * Hits in the current combo; drawHud shows the counter while it is at least 1 and resets it when
   * comboTimer reaches 0.
   */
  private static int comboHits;
  
  /**
   * Frames since the last hit: values 0 and 1 draw the ones digit in the large font, later frames
   * in the small one.
   */
  private static int comboPopFrame = 0;
  
  /**
   * HUD frames left before the combo ends; each hit sets it back to 10.
   */
  private static int comboTimer = 0;
  
  /**
   * Id list the system menu navigates; openSystemMenu points it at systemMenuIds.
   */
  private static int[] menuOrder;
  
  /**
   * Id picked in the system menu, -1 while none; updateSystemMenu passes it to handleMenuChoice.
   */
  private static int chosenMenuId;
  
  /**
   * Number of entries between 1 and length - 3 without the disabled bit; at most one makes
   * updateSystemMenu choose the last id without waiting for a key.
   */
  private static int enabledMenuItems;
  
  /**
   * Page shown by updateSettings: 2 settings, 3 help and 4 about. The title menu copies its
   * 1-based cursor into it, and the system menu's help entry sets 3.
   */
  private static byte infoPage;
  
  /**
   * Step of loadAssets, 0 to 16; it also sets the length of the progress line, 176 * loadStep / 16
   * pixels.
   */
  private static int loadStep;
  
  /**
   * True while showKeyHints has digits to draw above an actor.
   */
  private static boolean keyHintsShown = false;
  
  /**
   * Set by the save NPC menu; screen 7 then shows confirmSave over the map instead of running the
   * scene until the player answers.
   */
  private static boolean saveConfirmPending = false;
  
  /**
   * Text after the last '|' in /yicha.txt, read by the constructor.
   */
  public static String content = null;
  
  /**
   * Text between the last two '|' characters of /yicha.txt, or from the file start when it has
   * only one.
   */
  public static String title = null;
  
  /**
   * Step of updateMapLoad. Only 0, 1, 2, 6, 7 and 8 are used; animateWipe moves it from 6 to 7 and
   * from 7 to 8.
   */
  private int mapLoadStep;
  
  /**
   * Width of each black stripe in the map wipe: grows from 0 past 16 in phase 1, then shrinks
   * below 0 in phase 2.
   */
  private int wipeStripeWidth;
  
  /**
   * Tip texts; updateMapLoad moves hintIndex to the next one, modulo their count, each time a map
   * load completes.
   */
  private String[] menuHints = new String[] { 
      "Người thuộc tính trình đơn, nhấn nút OK để thay đổi các ký tự tiêu đề, tiêu đề khác nhau để tăng các thuộc tính khác nhau.", 
      "Sau khi nhảy, bấm phím 5 trên không , skill se suat hiện.", 
      "NPC đầu với một dấu chấm than, thay mặt nội dung mới, không bỏ lỡ.", 
      "Task menu, bạn có thể xem các thông tin nhận được và tiến độ công việc.", 
      "Hình sự ngày, cung cấp thiết bị nâng cấp, kinh doanh.", 
      "Đôi Hà Lan menu, vật liệu tiên tiến có thể được tổng hợp.", 
      "Kỹ năng trình đơn, bạn có thể thiết lập phím tắt để sử dụng kỹ năng đã học được (7 phím hoặc phím 9). Không thiết lập, bạn không thể sử dụng các kỹ năng.", 
      "Giữ phím 5 hoặc phím OK, có thể liên tục tấn công kẻ thù.", 
      "Props menu, bạn có thể thấy, sử dụng và xử lý tất cả các loại mặt hàng. Một lớp học phụ đạo cụ, bạn có thể thiết lập phím tắt (1 phím hoặc phím 3) để sử dụng", 
      "Âm thanh ra khỏi trò chơi chạy trơn tru hơn.", 
      "Thiết bị trình đơn, bạn có thể thay thế các ký tự với các loại cơ thể khác nhau và thiết bị.", 
      "Thần Nông, cung cấp đạo cụ, kinh doanh.", 
      "Đừng bỏ lỡ bất kỳ của các mục đã giảm điểm trong Vâng, nơi bạn có thể mua trong Thần Nông là một mức giá tốt." };
  
  private int hintIndex = 0;
  
  private static int loadProgress = 0;
  
  /** Images of the intro film (cutscene 5) */
  private Image[] cgImages = new Image[12];
  
  /**
   * Record store name prefix; the slot number is appended, so slot 2 is stored under shaolin32.
   */
  private String storeName = "shaolin3";
  
  /**
   * True while screen 9 shows the game-over variant: map in the background, a failure label, and
   * keys that reload or quit instead of the normal list.
   */
  private static boolean gameOverMenu = false;
  
  /**
   * Selected save slot, 0 to 2. The save menu, confirmSave, the prologue's end and the game-over
   * reload all use it.
   */
  private static int saveSlot = 0;
  
  /**
   * Bounce of the map 1 and 2 figures: while the direction is 0 the offset climbs to 20, while it
   * is 1 it falls back to 0.
   */
  private int bounceDirection;
  
  private int bounceOffset;
  
  /**
   * Cursor shared by the NPC menus, counting from 0 over the entries after the title; each menu
   * resets it to 0 when it closes.
   */
  private int cursor = 0;
  
  /**
   * Entry 0 is the list title, so promoCursor only moves over the two entries after it.
   */
  private String[] downloadOptions = new String[] { 
      "Đề nghị game", "\"Thiếu Lâm II\"", 
      "\"Cảm thấy thanh gươm của thế giới\"" };
  
  private String[] menuLabels;
  
  private String[] optionLabels;
  
  private String[] saveMenuItems;
  
  /** Current cutscene */
  static int cutsceneId = 0;
  
  /** Step within the current cutscene */
  static int cutsceneStep = 0;
  
  /**
   * Drop length of each of the six curtain strips in the intro film; the current strip grows by 20
   * until it passes 140.
   */
  private int[] barOffsets = new int[] { 0, 0, 0, 0, 0, 0 };
  
  /**
   * Curtain strip currently growing, counting down from 5 toward 0.
   */
  private int barIndex = 5;
  
  /**
   * Frame counter that lets a curtain strip grow only every fourth frame.
   */
  private int barTick = 0;
  
  /**
   * Frame counter of drawAnimation; animCounter advances on every fourth call.
   */
  private int animDelay = 0;
  
  /**
   * Frames film step 3 waits with the curtains down before its fade starts.
   */
  private int filmWaitTicks = 0;
  
  // Effect slots: [0]=type (0 = free), [1]=x, [2]=frame, [3]=frame tick, [4]/[5]=x/y speed, [6]=y
  private int[][] effects = new int[20][7];
  
  /**
   * Vertical bob in pixels for the figure in cutscene 2, indexed by animCounter as it cycles 0 to
   * 3.
   */
  private byte[] bobOffsets = new byte[] { 1, 2, 3, 2 };
  
  /**
   * Animation counter shared by all cutscenes and the film; each step that moves on resets it when
   * the next step needs a fresh count.
   */
  private int animCounter = 0;
  
  /**
   * Selected map location: the index into locationNames, locationMapIds, flags and the marker
   * positions. It is saved with the game and set to 0 when the return-home sequence starts.
   */
  static int locationIndex;
  
  /**
   * One flag per shrine, saved with the game; the end of a talk with NPC targets 13 to 17
   * completes the current task only when all five are true.
   */
  public static boolean[] shrineDone = new boolean[] { false, false, false, 
      false, false };
  
  /**
   * Location names grouped by region: 0 alone, then 1 to 5, 6 to 9, 10 to 13, 14 to 16, 17 to 25
   * and 26 to 30. drawMapSelect hard-codes these boundaries for its left, right, up and down
   * moves.
   */
  private static String[] locationNames = new String[] { 
      "Thiếu Lâm", "Thanh Viễn 1", "Thanh Viễn  2", 
      "Thanh Viễn  3", "Thanh Viễn  4", "Thị xã Thanh Viễn 5", 
      "Cung điện bên ngoài", "Palace trong một", 
      "Palace trong 2", "Palace phòng chứa bí mật", "Càn Long Valley 1", 
      "Càn Long Valley 2", "1 Uchidani", "2 Uchidani", 
      "Bên ngoài Zongtan Evil", "Các Zongtan Evil", 
      "Các Otodo Christian Magic", "Bagua Zhen - khô", 
      "Bagua Zhen - chống lại", "Bagua Zhen - từ", "Bagua Zhen - Zhen", 
      "Bagua Zhen - Sunda", "Bagua Zhen - Hom", "Bagua Zhen - Gen", 
      "Bagua Zhen - Kun", "Vũ trụ", "Kim", "Mộc", "Thủy", 
      "Hỏa", "Thổ" };
  
  /**
   * Map id for each location in locationNames; confirming a location sets mapId to this value
   * before the map load.
   */
  private int[] locationMapIds = new int[] { 
      101, 301, 302, 201, 202, 203, 401, 501, 
      502, 601, 303, 304, 305, 306, 1102, 1103, 
      1104, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 
      1008, 1101, 801, 802, 901, 902, 
      3 };
  
  /**
   * Unlock state per location: 0 open, 10 locked as set by initState, 9 just unlocked.
   * drawMapSelect counts 9 down to 2 as the unlock animation and then sets 0. Saved and loaded
   * with the game.
   */
  static byte[] flags = new byte[] { 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0 };
  
  // Map marker positions, stored as x/y pairs per map
  private int[] mapMarkerPositions = new int[] { 
      47, 112, 41, 67, 67, 65, 29, 48, 
      47, 36, 67, 42, 114, 55, 141, 69, 
      130, 47, 130, 28, 106, 69, 106, 92, 
      100, 114, 122, 112, 63, 184, 51, 172, 
      38, 160, 103, 138, 111, 144, 111, 159, 
      103, 168, 91, 169, 79, 160, 77, 147, 
      91, 136, 91, 155, 121, 153, 120, 135, 
      137, 132, 147, 153, 131, 164 };
  
  /**
   * Sub-state of whichever NPC screen or character menu is open. The lan, store and skill open
   * methods reset it to 0; the props and equipment ones leave it as it is.
   */
  private int state;
  
  /**
   * True while messageQueue holds a message; screen 7 then draws the messages over the map instead
   * of running the scene and script.
   */
  static boolean busy = false;
  
  /**
   * Up to ten pending messages shown one at a time; addMessage fills the first free slot and
   * drawMessages always shows the lowest used one.
   */
  private static String[] messageQueue = new String[] { 
      null, null, null, null, null, null, null, null, 
      null, null };
  
  private String[] itemNames;
  
  private String[] itemDescriptions;
  
  /**
   * Set when a task was picked in the task menu; chosenTask holds its id, -1 while none.
   */
  static boolean taskChosen = false;
  
  static int chosenTask = -1;
  
  private int promoCursor = 0;
  
  /**
   * Step of processLottery, 0 to 7.
   */
  private int lotteryStep = 0;
  
  /**
   * Multi-use index: the quantity in the props trade, the equipment slot or item category in the
   * character menu, and the item category in updateItemList.
   */
  private int filterMode = 0;
  
  /**
   * Reel symbols as four rows of three, index row * 3 + reel. Row 2 (indices 6 to 8) is the result
   * row that checkWinner reads.
   */
  private int[] reelDigits = new int[] { 8, 8, 8, 9, 9, 9, 0, 0, 0, 
      1, 1, 1 };
  
  // First half: scroll offset of each reel, second half: its current speed.
  private int[] reelOffsets = new int[] { 0, 0, 0, 0, 0, 0 };
  
  /**
   * Character menu entries; index 0 is null so drawMenuList draws no title, and entry n opens
   * state n + 1.
   */
  private String[] categoryNames = new String[] { null, 
      "thông tin", "Kỹ năng đặc biệt", "Thiết bị", 
      "Props", "Nhiệm vụ truy vấn", "Big Win", "Xu" };
  
  /**
   * Cursor of the character menu, 0 to 6.
   */
  private int menuIndex = 0;
  
  private byte nextScreen = 0;
  
  private int itemIndex = 0;
  
  private int itemScroll = 0;
  
  /**
   * Points added to each of the four stats on the stat screen and not yet committed; cancelling
   * gives them back to bonusPoints.
   */
  private int[] assignCounts = new int[] { 0, 0, 0, 0 };
  
  /**
   * Step of the props action dialog: 0 choose an action, 1 pick a quick key, 2 confirm the drop.
   */
  private int itemActionStep = 0;
  
  /**
   * Frame 0 to 2 of the blinking stat cursor.
   */
  private int blinkFrame = 0;
  
  /**
   * Equipment slot names; slot i shows and sets equippedItems[i + 1].
   */
  private String[] equipTypes = new String[] { "Vũ khí", "C\u00f4\u0309 tay", 
      "Quần áo", "Giày dép" };
  
  private int slotIndex = 0;
  
  /**
   * True while a popup shows message as plain information; updateSkillScreen and updateItemList
   * draw only the popup until it closes.
   */
  private boolean messagePopupOpen = false;
  
  /**
   * Text shown by drawPopup; every screen sets it just before opening a popup.
   */
  private static String message;
  
  /**
   * Step of the hit flash; 0 means idle, the only state in which startHitFlash starts a new flash.
   */
  private static int hitFlashStep = 0;
  
  // Whether each save slot holds data.
  private boolean[] slotHasSave = new boolean[] { false, false, false };
  
  /**
   * Step of the music prompt: 0 for a single frame, then 1 until one of the two soft keys is
   * pressed.
   */
  private int musicState = 0;
  
  /**
   * System menu labels; index 0 is the title and index 3 is rewritten every frame to show the
   * sound setting.
   */
  private static String[] systemMenuLabels = new String[] { 
      "Hệ thống Menu", "Trở lại Game", "Quay lại menu chính", 
      " âm thanh", "Game giúp", "Trong số các trò chơi" };
  
  /**
   * True once a game is running; updateSettings returns to the system menu when true and to the
   * title when false.
   */
  private boolean active;
  
  /**
   * When set, screen 7 fades out and runs the script once the fade completes.
   */
  public static boolean fadeOutPending = false;
  
  /**
   * Frames the win banner has been shown; 30 means idle, and setting 0 shows the banner for 30
   * frames.
   */
  static int winBannerTicks = 30;
  
  /**
   * Frames left to show the location name in drawScene.
   */
  int placeNameTicks = 0;
  
  /**
   * Frame counter of the key hint blink, which toggles every three frames.
   */
  private int blinkCounter = 0;
  
  /**
   * Four decimal digits set by showKeyHints, one hint per slot; 0 is an empty slot and negative
   * values hide everything.
   */
  private static int[] keyHints = new int[] { 0, 0, 0, 0 };
  
  /**
   * Actor whose position anchors the key hints; showKeyHints sets it to 0, the hero.
   */
  private static int keyHintActor = 0;
  
  /**
   * Floating text rows: [i][0] is 1 while the row is in use and [i][1] is its current y.
   */
  private static int[][] floatingTextSlots = new int[10][2];
  
  private static String[] floatingTexts = new String[] { 
      null, null, null, null, null, null, null, null, 
      null, null };
  
  /**
   * Row of the most recently added floating text, used to keep a new line from overlapping it.
   */
  private static int lastFloatingText;
  
  /**
   * Boss health shown by the gauge; 0 hides the gauge.
   */
  private static int gaugeValue = 0;
  
  /**
   * Level passed to Config.getMonsterMaxHp to scale the gauge.
   */
  private static int bossLevel = 0;
  
  /**
   * Nonzero once a system menu choice was made this frame; updateSystemMenu handles the choice and
   * clears it.
   */
  private static int menuChoiceMade;
  
  /**
   * Title menu entries; menuCursor runs 1 to 5, so the shown entry is titleMenuItems[menuCursor -
   * 1].
   */
  private String[] titleMenuItems = new String[] { "Bắt đầu trò chơi", 
      "Game Settings", "Game giúp", "Âm thanh: On", 
      "Trong số các trò chơi" };
  
  /**
   * Cycles 0 to 11 to drive the small side animation of the title screen.
   */
  private int menuTick = 0;
  
  /**
   * Target of the last started dialog. startDialog ignores a repeat of the same target and kind
   * even after the dialog closed, and the map loader sets -1 so it can run again.
   */
  private static int dialogTarget;
  
  /**
   * Line of dialogLines currently shown.
   */
  static int dialogLineIndex;
  
  /**
   * Kind of the open dialog: 0 talk, 1 task start, 2 task end. It selects the lines and what
   * happens when the last line is closed.
   */
  private static int dialogKind;
  
  /**
   * Lines of the open dialog, each starting with a speaker tag up to and including a colon.
   */
  static String[] dialogLines;
  
  /**
   * Portrait state of the current line: shown once the speaker tag matched, and on the left only
   * for the first speaker in drawDialog's list.
   */
  private boolean portraitShown = false;
  
  private boolean portraitOnLeft = false;
  
  /**
   * Highlighted button of drawChoice: 0 left, 1 right; reset to 0 after every answer.
   */
  private int choiceButton = 0;

  /**
   * Labels of each NPC menu: entry 0 is the title, and a task entry is added after it when the
   * open method gets true.
   */
  private String[] lanMenuItems;

  private String[] skillMenuItems;

	private String[] propsMenuItems;
	private String[] equipMenuItems;

	/**
	 * Blink phase of the selected map marker, 0 or 1.
	 */
	private int blinkPhase;

    /**
     * Sub-mode: the quantity selector (1) and confirmation (2) of the props trade, and modes 0 to
     * 6 of updateCraftMenu.
     */
    private int craftMode;

    private int index;
    /**
     * Upgrade flow: 0 shows the item details, 1 asks for confirmation, 2 marks an upgrade refused
     * for lack of gold or materials until the next frame clears it.
     */
    private int confirmState;
    /**
     * Stat screen cursor 0 to 7: row statCursor / 2 picks the stat, column statCursor % 2 picks
     * add (0) or remove (1).
     */
    private int statCursor;

   /**
    * Save menu step: 0 choose a slot, 1 load or delete, 2 confirm the delete.
    */
   private static int saveMenuState;
   /**
    * Highlighted action in the props action dialog: 0 use, 1 quick key, 2 drop.
    */
   private int choiceCol;

  /**
   * Registers a hit: marks the combo active, counts it, restarts the digit pop and gives the combo
   * 10 more HUD frames before drawHud resets it.
   */
  public static void addComboHit(int unused) {
    comboActive = true;
    comboHits++;
    comboPopFrame = 0;
    comboTimer = 10;
  }
  
  /**
   * Loads the purchase state, starts loading the menu track and the about and help texts, then
   * reads /yicha.txt byte by byte; each byte becomes one char, so the file is read as single-byte
   * text.
   */
  public GameScreen() {
    PurchaseFlow.loadState();
    this.musicPlayer.load("menu", true, 1);
    DialogueScript.aboutTexts = ResourceLoader.loadStrings("/about.bin");
    DialogueScript.helpTexts = ResourceLoader.loadStrings("/help.bin");
    try {
      DataInputStream data = new DataInputStream(getClass().getResourceAsStream("/yicha.txt"));
      StringBuffer st = new StringBuffer();
      try {
        int bt;
        // text before a '|' becomes the title, the text after the last '|' the content
        while ((bt = data.read()) != -1) {
          char c = (char)bt;
          // Each '|' replaces title with the text gathered since the previous '|', so for a|b|c
          // the title is b and the content c.
          if (c == '|') {
            title = st.toString();
            st.delete(0, st.length());
          } else {
            st.append(c);
          } 
        } 
        data.close();
      } catch (Exception ex) {}
      // Set even when reading stopped on an exception, holding whatever text was gathered up to
      // that point.
      content = st.toString();
      data.close();
    } catch (Exception e) {
      return;
    } 
  }


//load the images needed for the given level
    private void loadImages(int type) {
        // Every image is loaded only if its field is null, so images already in memory are kept
        // and calling this again after a menu costs little. Any exception ends the whole method
        // silently, leaving the images after it null.
        try {

            if (bottomBar == null)
                bottomBar = Image.createImage("/dalog.png");

            if (ceoImage == null)
                ceoImage = Image.createImage("/ceo.png");

            if (quickItemIcons == null)
                quickItemIcons = Image.createImage("/res.png");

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

            // The HUD frame depends on the map, but because of the null check the first one loaded
            // stays until releaseImages clears it.
            if (mapId == 1 || mapId == 2) {
                if (background == null)
                    background = Image.createImage("/cool0.png");
            } else {
                if (background == null)
                    background = Image.createImage("/cool.png");
            }

            if (weaponIcons == null)
                weaponIcons = Image.createImage("/cool3.png");

            if (winBannerImage == null)
                winBannerImage = Image.createImage("/win.png");

            if (heroImages[0] == null)
                heroImages[0] = Image.createImage("/zhujiao1.png");

            // The weapon-specific hero sheets and the bullet are always dropped and the collector
            // run before loading, so the old weapon's sheets are freed before the new ones take
            // memory.
            heroImages[1] = null;
            heroImages[4] = null;
            bulletImage = null;

            System.gc();

            try {
                // Weapon ids form three families by id modulo 3 (0/3/6, 1/4/7, 2/5/8). Each family
                // loads its own hero sheets into slots 1 and 4 and refreshes the sprites drawn
                // from them; only the third family loads the bullet image.
                switch (DialogueScript.equippedItems[1]) {
                    case 0:
                    case 3:
                    case 6:
                        if (heroImages[1] == null)
                            heroImages[1] = Image.createImage("/zhujiao2.png");

                        if (heroImages[4] == null)
                            heroImages[4] = Image.createImage("/zhujiao5.png");

                        sprites[1].updateImage();
                        sprites[4].updateImage();
                        break;
                    case 1:
                    case 4:
                    case 7:
                        if (heroImages[1] == null)
                            heroImages[1] = Image.createImage("/zhujiao3.png");

                        if (heroImages[4] == null)
                            heroImages[4] = Image.createImage("/zhujiao7.png");

                        sprites[36].updateImage();
                        sprites[38].updateImage();
                        break;
                    case 2:
                    case 5:
                    case 8:
                        if (heroImages[1] == null)
                            heroImages[1] = Image.createImage("/zhujiao4.png");

                        if (heroImages[4] == null)
                            heroImages[4] = Image.createImage("/zhujiao8.png");

                        if (bulletImage == null)
                            bulletImage = Image.createImage("/Bullet.png");

                        sprites[20].updateImage();
                        sprites[39].updateImage();
                        break;
                }
            } catch (Exception ex) {}

            if (heroImages[3] == null)
                heroImages[3] = Image.createImage("/zhujiao6.png");

            if (bottomBar == null)
                bottomBar = Image.createImage("/dalog.png");

            if (attackProImage == null)
                attackProImage = Image.createImage("/attackpro.png");

            if (damageDigitImages[0] == null)
                damageDigitImages[0] = Image.createImage("/num2.png");

            if (damageDigitImages[1] == null)
                damageDigitImages[1] = Image.createImage("/num3.png");

            if (hitDigitImages[0] == null)
                hitDigitImages[0] = Image.createImage("/hitnum1.png");

            if (hitDigitImages[1] == null)
                hitDigitImages[1] = Image.createImage("/hitnum2.png");

            if (numFlashImage == null)
                numFlashImage = Image.createImage("/numflash.png");

            if (keyHelpImage == null)
                keyHelpImage = Image.createImage("/keyhelp.png");

            //load tilemap images
            TileMap.loadImages("/level" + (mapId / 100 + 1) + "_tile.png",
                    "/level" + (mapId / 100 + 1) + "_0_tile.png", null);

            //npc and enemy images of each level
            switch (type) { //stage
                // Cases are map ids (plus stage ids 1 to 3); each loads only the extra images its
                // map draws. Just before this switch the tile sheets were loaded by level number
                // mapId / 100 + 1, so map 302 uses level4_tile.png and maps 1 and 2 use
                // level1_tile.png.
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

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");
                    break;

                // Map 2 has a boss: besides the bouncing figures it loads the boss sheet and the
                // gauge frame drawn by drawScene.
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

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (controlLRImage == null)
                        controlLRImage = Image.createImage("/contrlLR.png");

                    if (shibeiImage == null)
                        shibeiImage = Image.createImage("/shibei.png");
                    break;

                // Map 101 loads npc1.png to npc6.png into slots 0 to 5; slot 6 (npc7.png) is
                // loaded only for map 301.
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

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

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

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (qiangciImage == null)
                        qiangciImage = Image.createImage("/qiangci.png");

                    break;

                case 203:
                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (qiangciImage == null)
                        qiangciImage = Image.createImage("/qiangci.png");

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

                    if (qiangciImage == null)
                        qiangciImage = Image.createImage("/qiangci.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    break;

                case 302:
                    if (enemyImages[0] == null)
                        enemyImages[0] = Image.createImage("/enemy1.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (jiguanqiangImage == null)
                        jiguanqiangImage = Image.createImage("/jiguanqiang.png");

                    break;

                case 303:
                case 305:
                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (jiguanqiangImage == null)
                        jiguanqiangImage = Image.createImage("/jiguanqiang.png");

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

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (controlLRImage == null)
                        controlLRImage = Image.createImage("/contrlLR.png");

                    break;

                // Boss maps 306, 1101 and 1104 load a boss sheet and the gauge frame; bossImage
                // keeps whichever sheet was loaded first until releaseImages clears it.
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

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    break;

                case 501:
                case 502:
                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (jiguanqiangImage == null)
                        jiguanqiangImage = Image.createImage("/jiguanqiang.png");

                    if (qiangciImage == null)
                        qiangciImage = Image.createImage("/qiangci.png");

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

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (jiguanqiangImage == null)
                        jiguanqiangImage = Image.createImage("/jiguanqiang.png");

                    if (qiangciImage == null)
                        qiangciImage = Image.createImage("/qiangci.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    break;

                case 701:
                    if (enemyImages[2] == null)
                        enemyImages[2] = Image.createImage("/enemy3.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (qiangciImage == null)
                        qiangciImage = Image.createImage("/qiangci.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    break;

                case 801:
                    if (enemyImages[2] == null)
                        enemyImages[2] = Image.createImage("/enemy3.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (jiguanqiangImage == null)
                        jiguanqiangImage = Image.createImage("/jiguanqiang.png");

                    if (duanqiaoImage == null)
                        duanqiaoImage = Image.createImage("/duanqiao.png");

                    if (shibeiImage == null)
                        shibeiImage = Image.createImage("/shibei.png");

                    if (controlLRImage == null)
                        controlLRImage = Image.createImage("/contrlLR.png");

                    break;

                case 802:
                    if (enemyImages[2] == null)
                        enemyImages[2] = Image.createImage("/enemy3.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (controlLRImage == null)
                        controlLRImage = Image.createImage("/contrlLR.png");

                    if (shibeiImage == null)
                        shibeiImage = Image.createImage("/shibei.png");

                    break;

                case 901:
                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (shibeiImage == null)
                        shibeiImage = Image.createImage("/shibei.png");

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

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (enemyImages[4] == null)
                        enemyImages[4] = Image.createImage("/enemy5.png");

                    if (controlLRImage == null)
                        controlLRImage = Image.createImage("/contrlLR.png");

                    if (shibeiImage == null)
                        shibeiImage = Image.createImage("/shibei.png");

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

                    if (duanqiaoImage == null)
                        duanqiaoImage = Image.createImage("/duanqiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (jiguanqiangImage == null)
                        jiguanqiangImage = Image.createImage("/jiguanqiang.png");

                    break;

                case 1002:
                case 1003:
                    if (enemyImages[3] == null)
                        enemyImages[3] = Image.createImage("/enemy4.png");

                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (duanqiaoImage == null)
                        duanqiaoImage = Image.createImage("/duanqiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (jiguanqiangImage == null)
                        jiguanqiangImage = Image.createImage("/jiguanqiang.png");

                    break;

                case 1005:
                case 1006:
                case 1007:
                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (duanqiaoImage == null)
                        duanqiaoImage = Image.createImage("/duanqiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (jiguanqiangImage == null)
                        jiguanqiangImage = Image.createImage("/jiguanqiang.png");

                    break;

                case 1008:
                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (duanqiaoImage == null)
                        duanqiaoImage = Image.createImage("/duanqiao.png");

                    if (duanqiaoImage == null)
                        duanqiaoImage = Image.createImage("/duanqiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (jiguanqiangImage == null)
                        jiguanqiangImage = Image.createImage("/jiguanqiang.png");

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

                    if (duanqiaoImage == null)
                        duanqiaoImage = Image.createImage("/duanqiao.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (jiguanqiangImage == null)
                        jiguanqiangImage = Image.createImage("/jiguanqiang.png");

                    break;

                case 1103:
                    if (enemyImages[1] == null)
                        enemyImages[1] = Image.createImage("/enemy2.png");

                    if (doorImage == null)
                        doorImage = Image.createImage("/door.png");

                    if (diciImage == null)
                        diciImage = Image.createImage("/dici.png");

                    if (feibiaoImage == null)
                        feibiaoImage = Image.createImage("/feibiao.png");

                    if (jiguanqiangImage == null)
                        jiguanqiangImage = Image.createImage("/jiguanqiang.png");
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
    private void releaseImages(boolean resetSlots) {
        // Drops the per-map images. The menu images loaded by loadAssets and the backgrounds array
        // are left alone, so the menus still draw after a release.
        heroImages[0] = heroImages[1] = heroImages[2] = heroImages[3] = heroImages[4] = null;
        figureImages[0] = figureImages[1] = figureImages[2] = null;

        lineImages[0] = lineImages[1] = lineImages[2] = null;
        winBannerImage = null;
        doorImage = controlLRImage = futaiImage = diciImage = qiangciImage = feibiaoImage = jiguanqiangImage =
        damageDigitImages[0] = damageDigitImages[1] = hitDigitImages[0] = hitDigitImages[1] =
        background = background = quickItemIcons = ceoImage = barImage = null;

        for (int i = 0; i < npcImages.length; ++i)
            npcImages[i] = null;

        for (int i = 0; i < enemyImages.length; ++i)
            enemyImages[i] = null;

        bossImage = spriteSheet = worldMapImage = mapMarkerImage = bottomBar = keyHelpImage =
        quickItemIcons = buttonSheet = attackProImage = numFlashImage = null;
        // With true the world scene's slots are reset; with false each sprite's image reference is
        // cleared instead, so the caller must reload images and call updateImage on every sprite
        // before drawing actors.
        if (resetSlots) WorldScene.resetSlots();
        else {
            //Clear the sprite images
            for (int i = 0; i < sprites.length; ++i)
                sprites[i].image = null;
        }
        // Tile images are released in both cases, and the collector runs so the next loadImages
        // has the memory.
        TileMap.releaseImages();
        System.gc();
    }

    /**
     * Loads one background slot and reports success; on failure the slot keeps its previous value
     * and false is returned.
     */
    private static boolean loadBackground(int index, String path) {
        try {
            backgrounds[index] = Image.createImage(path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    ///////////////////////////////////////////////--- GAME LOOP --/////////////////////////////////////////////////
    public final void gameLoop() {
        Thread.yield();   //Give a chance to other threads to run
        // Splash images are loaded once before the loop; a failure leaves that image and the ones
        // after it null.
        if (screenId == 1) {
            try {
                bboxImage = Image.createImage("/bbox.png");
                redImage = Image.createImage("/red.png");
                king86Image = Image.createImage("/king86.png");
                if (backgrounds[1] == null) loadBackground(1, "/splash1.png");

            } catch (Exception ex) {}
        }
        // Runs until a screen sets screenId to 0, then stops sound and destroys the MIDlet.
        while (screenId != 0) {
            Thread.yield();
            // While paused nothing is drawn and the loop only yields.
            if (!paused) {
                // keyIgnoreFrames counts down once per drawn frame; resetCounters sets it.
                if (keyIgnoreFrames > 0)
                    keyIgnoreFrames--;
                timeStamp = System.currentTimeMillis();
                // serviceRepaints waits for the pending paint, so render has finished before the
                // frame timer starts waiting.
                cMIDlet.canvas.repaint();
                cMIDlet.canvas.serviceRepaints();
                // While loading, frames are not paced, so loading screens run as fast as they
                // paint.
                if (!loading) {
                    //time elapsed in this frame
                    long now = 0;
                    //Try to make the frame rate fixed
                    while (true) {
                        Thread.yield();
                        now = System.currentTimeMillis() - timeStamp;
                        // Frames are paced to at least 75 ms from the stamp taken before painting;
                        // an elapsed time of 0 or less also ends the wait at once.
                        if (now >= 75 || now <= 0) {
                            break;
                        }
                    }
                }
            }
        }

        ScriptRunner.stopSound();
        cMIDlet.midlet.destroyApp(true);
    }
    public final void render(Graphics g) {
        // Key edges: a bit is in keysJustPressed only if it is held now and was not held at the
        // previous frame, so isKeyHeld reacts once per press. Example: held 0x24 with 0x20 held
        // before gives 0x04.
        keysJustPressed = keysHeld & ~keysHeldThisFrame;
        keysHeldThisFrame = keysHeld;
        // graphics is published statically for the helper methods and set back to null when the
        // frame ends.
        graphics = g;
        ScreenDraw.setClipRect(g, 0, 0, 176, 208);
        try {
            if (PurchaseFlow.update()) {
                // Skip this frame while the flow is active, dropping pending key presses.
                if (keysReleasedEarly != 0) {
                    keysHeld = 0;
                }
                keysReleasedEarly = 0;
                graphics = null;
                return;
            }

            switch (screenId) {
                // Splash: a white screen with the first logo for 20 frames and the second for 20
                // more, then the music prompt (screen 8) with the intro film already chosen as
                // cutscene 5.
                case 1:
                    ++GameState.frameCounter;
                    if (GameState.frameCounter < 20) {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(0, 0, 176, 208);
                        if (bboxImage != null) {
                            graphics.drawImage(bboxImage, 88, 104, 3);
                        }
                        break;
                    }

                    if (GameState.frameCounter < 40) {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(0, 0, 176, 208);
                        if (redImage != null) {
                            graphics.drawImage(king86Image, 88, 104, 3);
                        }
                        break;
                    }

                    screenId = 8;
                    cutsceneId = 5;
                    cutsceneStep = 0;
                    GameState.frameCounter = 0;
                    frameTick = 0;
                    break;
                case 2:
                    updateMapLoad();
                    break;
                // Story cutscenes: cutsceneId selects one and cutsceneStep walks through its
                // panels, mostly when a confirm key is pressed and DialogBox.advance reports the
                // text finished.
                case 4:
                    switch(cutsceneId) {

                        // Cutscene 1: fade in, one plain frame, then two text panels; step 51
                        // starts the second panel, and a confirm on it jumps to 151, which ends
                        // the cutscene after the bars are drawn.
                        case 1:

                            ScreenDraw.fillScreen(graphics,0x000000);

                            switch (cutsceneStep) {

                                case 0:

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 16, 0x00);

                                    if (ScreenDraw.updateFade(graphics,false, 0, 1)) ++cutsceneStep;

                                    break;

                                case 1:

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 16, 0x00);

                                    ++cutsceneStep;

                                    break;

                                default:

                                    // Steps 2 to 50 stay on the first panel; only the confirm key
                                    // moves on, by jumping straight to 51.
                                    if (cutsceneStep <= 0x32) {

                                        ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 16, animCounter);

                                        // The panel slides by one each time Input.tick(5) fires,
                                        // up to 11.
                                        if (Input.tick(5) && animCounter < 11) ++animCounter;

                                        DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: \u0110\u00e2y ... ... \u0110i\u1ec1u n\u00e0y th\u1ef1c s\u1ef1 \u0111\u00e3 x\u1ea3y ra? T\u1ea1i sao c\u00f3 qu\u00e1 nhi\u1ec1u c\u01a1 quan \u0111\u00e3 ch\u1ebft? Cu\u1ed1i c\u00f9ng ng\u01b0\u1eddi b\u1ea1n \u0111\u1ed3ng m\u00f4n v\u00f5 ngh\u1ec7\u0020thu\u1eadt b\u1ecb ph\u00e1\u0020h\u1ee7y kh\u00f4ng?",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                        // 0xC020 covers key 5, key code -5 and key code -6; the
                                        // text must also report that it is fully advanced.
                                        if (isKeyHeld(0xC020) && DialogBox.advance()) cutsceneStep = 0x33;

                                        break;

                                    } else {

                                        graphics.setColor(0x001038);

                                        graphics.fillRect(0, 0x2C, 0xB0, 0x49);
                                        ScreenDraw.drawImageClipped(graphics, spriteSheet,0x15 + animCounter, 0x2C, 0x9A, 0x49, 0xB0, 0x5A);

                                        if (Input.tick(5) && animCounter < 23) ++animCounter;

                                        DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: C\u00f3 v\u1ebb nh\u00f3m ng\u01b0\u1eddi n\u00e0y \u0111\u00e3 nh\u1eadp\u0020v\u00e0o thung l\u0169ng C\u00e0n Long,",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                        if (isKeyHeld(0xC020) && DialogBox.advance()) cutsceneStep = 0x97;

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

                            // Only step 151 or later gets past here: the script runs, then map
                            // images, sprite images and the hero type are reloaded so play can
                            // resume.
                            if (cutsceneStep <=0x96) break;

                            animCounter = 0;

                            DialogBox.clearPages(false);

                            cutsceneStep = 0;

                            ScriptRunner.runScript();



                            releaseImages(false);

                            loadImages(mapId);

                            for (int i = 0; i < sprites.length; i++) sprites[i].updateImage();



                            setHeroTypesForWeapon();
                            break;

                        // Cutscene 2: fade in, then the step advances each time Input.tick(3)
                        // fires; steps 6 to 9 show a figure approaching, and from step 10 it bobs
                        // and speaks until a confirm calls ScriptRunner.gotoScreen(2).
                        case 2:

                            ScreenDraw.fillScreen(graphics,0x000000);



                            if (cutsceneStep == 0) {



                                // The background band cycles through four frames 0x4A pixels apart
                                // by step modulo 4.
                                ScreenDraw.drawImageClipped(graphics, spriteSheet, 0, 0x2C, 0xB0, 0x49, 0x00, 0x9D + (cutsceneStep % 4) * 0x4A);

                                if (ScreenDraw.updateFade(graphics,false, 0, 1)) ++cutsceneStep;

                                // Cutscene bars

                                ScreenDraw.resetClip(graphics);

                                graphics.setColor(0x000000);

                                graphics.fillRect(0,0,0xB0,0);

                                graphics.fillRect(0, 0xD0, 0xB0, 0);

                                graphics.fillRect(0, 0, 0, 0xD0);

                                graphics.fillRect(0xB0, 0, 0, 0xD0);

                                break;

                            } else {



                                ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0x00, 0x9D + (cutsceneStep % 4) * 0x4A);



                                switch (cutsceneStep) {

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



                                if (cutsceneStep >= 10) {



                                    // bobOffsets adds 1, 2, 3, 2 pixels as animCounter cycles 0 to
                                    // 3.
                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,116, 44, 61, 73, 330, 90 + bobOffsets[animCounter]);



                                    DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: C\u00e1i qu\u00e1i g\u00ec th\u1ebf n\u01a1i n\u00e0y cu\u1ed1i c\u00f9ng! Nhanh ch\u00f3ng! T\u00f4i mu\u1ed1n nhanh ch\u00f3ng t\u00ecm th\u1ea5y nh\u1eefng k\u1ebb gi\u1ebft ng\u01b0\u1eddi h\u1ea1i \u0111\u1ed3ng b\u00e0o v\u00f5 thu\u1eadt c\u1ee7a t\u00f4i!",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                    if (isKeyHeld(0xC020) && DialogBox.advance()) {



                                        animCounter = 0;

                                        DialogBox.clearPages(false);

                                        cutsceneStep = 0;

                                        ScriptRunner.gotoScreen(2);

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



                            // Each time the tick fires the step advances and, from step 10, the
                            // bob frame moves on modulo 4.
                            if (Input.tick(3)) {



                                if (cutsceneStep >= 10) {

                                    animCounter++;

                                    animCounter %= 4;

                                }



                                ++cutsceneStep;

                            }


                            break;

                        // Cutscene 3: fourteen panels; slides and fades advance on timers, text
                        // panels on confirm, and the confirm on step 13 runs the script and
                        // reloads the map images.
                        case 3:

                            ScreenDraw.fillScreen(graphics,0x000000);



                            switch (cutsceneStep) {

                                case 0:



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0xC0, 0x11 - animCounter);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,32, 0x27 + animCounter, 0x1E, 0x17, 328, 442);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,66, 0x1B + animCounter, 0x10, 0x13, 374, 362);



                                    graphics.setColor(0x000000);

                                    graphics.fillRect(0, 0x1B, 0xB0, 0x11);



                                    // Slide-in over 18 ticks: animCounter 0 to 17 moves the
                                    // sprites, and passing 17 goes to step 1 with the counter
                                    // reset.
                                    if (Input.tick(3)) {



                                        ++animCounter;

                                        if (animCounter > 17) {



                                            cutsceneStep = 1;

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



                                        if (DialogBox.advance()) cutsceneStep = 2;

                                    }



                                    break;

                                case 2:



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0xC0, 0x00);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,32, 0x37, 0x20, 0x16, 358, 441);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,66, 0x2C, 0x10, 0x13, 374, 362);



                                    if (Input.tick(3)) cutsceneStep = 3;



                                    break;

                                case 3:



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0xC0, 0);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,32, 0x37, 0x20, 0x16, 358, 441);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,66, 0x2C, 0x10, 0x13, 374, 362);



                                    DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: C\u00e1c nh\u00e0 t\u00e0i tr\u1ee3 nh\u1ecf! Nh\u1ecf c\u00e1c nh\u00e0 t\u00e0i tr\u1ee3! C\u1ed5 v\u0169 b\u1ea1n l\u00ean! Cu\u1ed1i c\u00f9ng ng\u01b0\u1eddi l\u00e0 d\u01b0\u1edbi b\u00e0n tay t\u00e0n b\u1ea1o \u0111\u1ed1i v\u1edbi b\u1ea1n?",0xFFFFFF, 0, 0x80, 0xB0, 0x50);



                                    if (isKeyHeld(0xC020) && DialogBox.advance()) cutsceneStep = 4;



                                    break;

                                case 4:



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0xC0, 0);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,32, 0x37, 0x20, 0x16, 358, 441);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,65, 0x2C, 0x13, 0x16, 0x133, 441);



                                    // Fade to black; step 5 then fades the next panel in.
                                    if (ScreenDraw.updateFade(graphics,true, 2, 1)) {



                                        ++cutsceneStep;

                                    }



                                    break;

                                case 5:

                                    graphics.setColor(0x001038);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,16, 0x2C, 0x57, 0x49, 0xB0, 0xEC);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,44, 0x49, 0x35, 13, 0, 452);

                                    if (ScreenDraw.updateFade(graphics,false, 0, 1)) ++cutsceneStep;

                                    break;

                                case 6:

                                    graphics.setColor(0x001038);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0 + animCounter + 16, 0x2C, 0x57, 0x49, 0xB0, 0xEC);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0 + animCounter + 16 + 0x1C, 0x49, 0x35, 13, 0, 452);



                                    DialogBox.drawWrappedText(graphics,"S\u1edf h\u1eefu tr\u00ed kh\u00f4ng gian: A Di \u0110\u00e0! T\u1ed9i g\u00ec! V\u00ec v\u1eady, h\u00e0ng ch\u1ee5c ng\u01b0\u1eddi b\u1ecb m\u1ea5t cu\u1ed9c s\u1ed1ng c\u1ee7a h\u1ecd tr\u00ean c\u00e1c thung l\u0169ng c\u1ee7a C\u00e0n Long!",0xFFFFFF, 0, 0x80, 0xB0, 0x50);

                                    if (isKeyHeld(0xC020)) {



                                        if (DialogBox.advance()) cutsceneStep = 7;

                                    }



                                    break;

                                case 7:

                                    graphics.setColor(0x001038);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0 + animCounter + 16, 0x2C, 0x57, 0x49, 0xB0, 0xEC);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0 + animCounter + 16 + 0x1C, 0x49, 0x35, 13, 0, 452);



                                    if (Input.tick(3)) {

                                        ++animCounter;

                                        // A pan lasting 42 ticks before the closing panels.
                                        if (animCounter > 41) {

                                            cutsceneStep = 8;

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

                                        cutsceneStep = 9;

                                    }

                                    break;

                                case 9:

                                    graphics.setColor(0x001038);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,47, 0x3A, 0x51, 0x3B, 307, 382);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,57, 0x2C, 0x57, 0x49, 0xB0, 0xEC);



                                    if (Input.tick(3)) cutsceneStep = 10;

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

                                            cutsceneStep = 11;



                                            // Clearing the pages and the elapsed timer gives the
                                            // text of step 11 a fresh start.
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

                                            cutsceneStep = 12;

                                            animCounter = 0;

                                        }

                                        break;

                                    }



                                    // The small overlay is drawn only on even animCounter values,
                                    // so it blinks as the counter ticks.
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

                                            cutsceneStep = 13;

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

                                            ScriptRunner.runScript();

                                            animCounter = 0;

                                            releaseImages(false);

                                            loadImages(mapId);

                                            for (int i = 0; i < sprites.length; i++) sprites[i].updateImage();



                                            setHeroTypesForWeapon();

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
                        // Cutscene 4: step 0 fades in and jumps to 9; steps 9, 1 and 2 are dialog
                        // panels; 3 to 6 play a flash and fades; 7 queues a story text; 8 shows a
                        // caption and then starts the main game from the save slot.
                        case 4:

                            ScreenDraw.fillScreen(graphics,0x000000);

                            switch (cutsceneStep) {

                                case 0:



                                    graphics.setColor(0x4F0000);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0x53 + animCounter, 0x2C, 0x76, 0x49, 0x107, 0xEC);



                                    // The fade leads to step 9, whose confirm comes back to step
                                    // 1.
                                    if (ScreenDraw.updateFade(graphics,false, 0, 1)) cutsceneStep = 9;

                                    break;

                                case 1:



                                    graphics.setColor(0x4F0000);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);



                                    ScreenDraw.drawImageClippedFlipped(graphics, spriteSheet,-0x61 + animCounter, 0x2C, 152, 0x49, 63, 0xA3);



                                    DialogBox.drawWrappedText(graphics,"Chile h\u00f2a: BS, kh\u1ea3 n\u0103ng l\u00e0m ra! H\u00f4m nay, t\u00f4i mu\u1ed1n b\u1ea1n ti\u00eau di\u1ec7t \u1ea3o thu\u1eadt n\u00e0y, m\u00e0 c\u00f2n l\u00e0 m\u1ed9t v\u00f5 h\u00f2a b\u00ecnh ngh\u1ec7 thu\u1eadt!",0xFFFFFF, 0, 0x80, 0xB0, 0x50);



                                    if (animCounter < 0x61) ++animCounter;



                                    if (isKeyHeld(0xC020) && DialogBox.advance()) {



                                        animCounter = 0;

                                        cutsceneStep = 2;

                                    }



                                    break;

                                case 2:



                                    graphics.setColor(0x4F0000);

                                    graphics.fillRect(0, 0x2C, 0xB0, 0x49);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,-0x3F + animCounter, 0x2C, 100, 0x49, 0xB0, 0x135);



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,142 - animCounter, 0x2C, 0x61, 0x49, 0x114, 0x135);



                                    // animCounter climbs by 2 per frame: below 30 the first line
                                    // shows, at exactly 30 the pages are cleared, above 30 the
                                    // second line shows, and past 63 the step ends.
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

                                        cutsceneStep = 3;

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



                                    if (Input.elapsed(3)) cutsceneStep = 4;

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



                                        cutsceneStep = 5;

                                        DialogBox.clearPages(false);

                                    }

                                    break;

                                case 5:

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 100, 0x49, 0xB0, 0x135);

                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,79, 0x2C, 0x61, 0x49, 0x114, 0x135);



                                    if (ScreenDraw.updateFade(graphics,true, 2, 1)) ++cutsceneStep;

                                    break;

                                case 6:



                                    ScreenDraw.drawImageClipped(graphics, spriteSheet,0, 0x2C, 0xB0, 0x49, 0, 0x54);



                                    if (ScreenDraw.updateFade(graphics,true, 0, 1)) ++cutsceneStep;

                                    break;

                                case 7:

                                    // screenAfterText = 4 is where the scrolling text screen (16)
                                    // returns once the text finishes, so the cutscene resumes at
                                    // step 8.
                                    ScriptRunner.showText(DialogueScript.storyTexts[0]);



                                    if (backgrounds[2] == null) loadBackground(2, "/splash2.png");



                                    screenAfterText = 4;

                                    cutsceneStep = 8;

                                    break;

                                case 8:

                                    // Centered caption: x = (176 - text width) / 2, and y centers
                                    // one line inside the 73-pixel band that starts at 0x2C.
                                    DialogBox.drawWrappedText(graphics,"H\u01a1n m\u01b0\u1eddi ng\u00e0y sau khi ... ...",0xFFFFFF, 0 + (0xB0 - font.stringWidth("H\u01a1n m\u01b0\u1eddi ng\u00e0y sau khi ... ...") >> 1), 0x2C + (73 - fontHeight >> 1), 0xB0, 0x50);



                                    // When the timer fires, the prologue data is dropped and
                                    // initState(true) plus loadGame(saveSlot) start the main game;
                                    // an empty slot leaves the fresh state from initState.
                                    if (Input.elapsed(20)) {

                                        cutsceneStep = 0;



                                        DialogBox.clearPages(false);

                                        ScriptRunner.runScript();



                                        DialogueScript.descList = null;

                                        DialogueScript.itemData = null;

                                        DialogueScript.itemNames = null;

                                        DialogueScript.talkTexts = null;



                                        DialogueScript.taskDefaults = null;

                                        DialogueScript.records = null;

                                        DialogueScript.dialogueLines = null;

                                        System.gc();





                                        initState(true);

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

                                        cutsceneStep = 1;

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
                        // Cutscene 5, the intro film: curtain strips fall, a looping animation
                        // plays under moving effects, a panorama pans, stills fade in, two short
                        // animations play, and the title splash fades in before the title menu.
                        // The -7 key skips it from any step.
                        case 5:

                            switch (cutsceneStep) {

                                case 0:



                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    // Six strips 20 pixels wide at x 3 + i * 30, each drawn down
                                    // to its current drop length.
                                    for (int i = 0; i < 6; i++) ScreenDraw.drawImageClipped(graphics, cgImages[1], 3 + i * 30, 0x22, 20, barOffsets[i],i * 20, 0);



                                    // barTick++ > 2 is true every fourth frame, when the current
                                    // strip grows 20 pixels.
                                    if (barTick++ > 2) {



                                        barOffsets[barIndex] += 0x14;

                                        barTick = 0;

                                        // A strip past 140 is finished and the one to its left
                                        // starts; once barIndex drops below 3 the film moves to
                                        // step 1.
                                        if (barOffsets[barIndex] > 0x8C) {



                                            barIndex--;

                                            if (barIndex < 3) cutsceneStep++;

                                        }

                                    }



                                    updateEffects();

                                    break;

                                case 1:



                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    drawAnimation();

                                    // The animation fades in while the remaining strips keep
                                    // falling; when all six are done they restart from zero.
                                    if (ScreenDraw.updateFade(graphics,false, 0, 1)) ++cutsceneStep;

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



                                                // Step 2 ends only when a full round of strips
                                                // completes.
                                                ++cutsceneStep;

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

                                    // Waits 21 frames with the strips fully down before the fade
                                    // out.
                                    if (filmWaitTicks++ > 20) {



                                        if (ScreenDraw.updateFade(graphics,true, 2, 1)) {



                                            cutsceneStep = 4;

                                            filmWaitTicks = 0;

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



                                        cutsceneStep = 5;

                                        filmWaitTicks = 0;

                                        animCounter = 0;

                                    }

                                    break;

                                case 5:



                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    graphics.setColor(0x26C6);

                                    graphics.fillRect(0, 0x49, 0xB0, 0x3F);



                                    ScreenDraw.drawImageClipped(graphics, cgImages[5], 0x99 - animCounter, 0x65, 70, 76, 0, 0);



                                    ScreenDraw.drawImageClipped(graphics, cgImages[5], 0x98 - animCounter, 0xB1, 93, 76, 142, 29);



                                    // The panorama pans one pixel per frame for 100 frames.
                                    animCounter++;

                                    if (animCounter > 99) {

                                        animCounter = 0;

                                        cutsceneStep = 6;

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

                                        cutsceneStep = 7;

                                    }

                                    break;

                                case 7:

                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    ScreenDraw.drawImageClipped(graphics, cgImages[6], 0, 0x16, 89, 0xA3, 0, 0);



                                    // The still is drawn as a left half and its mirror, each 89
                                    // pixels wide, so only half the picture is stored in the
                                    // image.
                                    ScreenDraw.drawImageClippedFlipped(graphics, cgImages[6], 89, 0x16, 89, 0xA3, 0, 0);

                                    ScreenDraw.drawImageAt(graphics, cgImages[7], 0x23, 0x44);

                                    if (ScreenDraw.updateFade(graphics,true, 2, 5)) ++cutsceneStep;

                                    break;

                                case 8:

                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    ScreenDraw.drawImageClipped(graphics, cgImages[6], 0, 0x16, 89, 0xA3, 0, 0);



                                    ScreenDraw.drawImageClippedFlipped(graphics, cgImages[6], 89, 0x16, 89, 0xA3, 0, 0);

                                    // Steps 8 to 10 show cgImages[8] to cgImages[10] over the same
                                    // backdrop, each step ending with its fade.
                                    ScreenDraw.drawImageAt(graphics, cgImages[cutsceneStep], 0x26, 0x1D);

                                    if (ScreenDraw.updateFade(graphics,true, 0, 5)) ++cutsceneStep;

                                    break;

                                case 9:

                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    ScreenDraw.drawImageClipped(graphics, cgImages[6], 0, 0x16, 89, 0xA3, 0, 0);



                                    ScreenDraw.drawImageClippedFlipped(graphics, cgImages[6], 89, 0x16, 89, 0xA3, 0, 0);

                                    ScreenDraw.drawImageAt(graphics, cgImages[cutsceneStep], 0, 33);

                                    if (ScreenDraw.updateFade(graphics,true, 0, 5)) ++cutsceneStep;

                                    break;

                                case 10:

                                    ScreenDraw.fillScreen(graphics,0x000000);

                                    ScreenDraw.drawImageClipped(graphics, cgImages[6], 0, 0x16, 89, 0xA3, 0, 0);



                                    ScreenDraw.drawImageClippedFlipped(graphics, cgImages[6], 89, 0x16, 89, 0xA3, 0, 0);

                                    ScreenDraw.drawImageAt(graphics, cgImages[cutsceneStep], 0, 0x19);

                                    if (ScreenDraw.updateFade(graphics,true, 0, 5)) {



                                        ++cutsceneStep;

                                        animCounter = 0;

                                    }

                                    break;

                                case 11:

                                    ScreenDraw.fillScreen(graphics,0x000000);



                                    // Eleven frames (animCounter 0 to 10) built from pieces of
                                    // cgImages[11], advancing each time Input.elapsed(3) fires.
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

                                            cutsceneStep = 12;

                                        }

                                    }

                                    break;

                                case 12:



                                    ScreenDraw.fillScreen(graphics,0x000000);



                                    // Three frames; animCounter 3 draws nothing before the film
                                    // moves to step 13.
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

                                            cutsceneStep = 13;

                                        }

                                    }

                                    break;

                                case 13:

                                    // One white frame, then the title splash fades in.
                                    ScreenDraw.fillScreen(graphics,0xFFFFFF);

                                    cutsceneStep++;

                                    break;

                                case 14:

                                    ScreenDraw.drawImageAt(graphics, backgrounds[1], 0, 0);



                                    if (ScreenDraw.updateFade(graphics,false, 0, 1)) ++cutsceneStep;

                                    break;

                                default:



                                    // The default branch also catches the skip (step -1): the film
                                    // images are freed and the title menu starts.
                                    for (int i = 0; i < cgImages.length; i++) cgImages[i] = null;

                                    System.gc();



                                    returnToTitle();

                            }

                            // Skip prompt
                            DialogBox.drawFooter(graphics, null, "B\u1ecf qua");

                            // The -7 key sets step -1, which the default branch handles on the
                            // next frame.
                            if (isKeyHeld(0x10000)) cutsceneStep = -1;
                            break;

                        }
                    break;

                // Title menu: one entry is shown at a time; left or up goes back and right or down
                // forward, both wrapping, and confirm acts on menuCursor (1 to 5).
                case 5:
                    ScreenDraw.fillScreen(graphics,0xFF0000);

                    ScreenDraw.setClipRect(graphics,0, 0, 176, 208);
                    graphics.drawImage(backgrounds[1], 0, 0, 20);
                    // menuTick / 3 % 3 gives 0, 0, 0, 1, 1, 1, 2, 2, 2, 0, 0, 0 over the 12-frame
                    // cycle, nudging the two mirrored copies in opposite directions.
                    ScreenDraw.drawImageAt(graphics, backgrounds[4], 138 - (menuTick / 3) % 3, 174);
                    ScreenDraw.drawImageClippedFlipped(graphics, backgrounds[4], 26 + (menuTick / 3) % 3, 174, 12, 17, 0, 0);
                    menuTick++;
                    menuTick %= 12;
                    DialogBox.drawCenteredText(graphics,titleMenuItems[menuCursor - 1], -1, 0xAD + (20 - fontHeight >> 1), 0xEDFFA4, 0x673753, 20);
                    if (isKeyHeld(0xC020)) {

                        switch (menuCursor) {
                            case 1:

                                // Slot presence is checked once on entry, so the save menu can
                                // label its slots without opening stores every frame.
                                for (int i = 0; i < slotHasSave.length; i++) slotHasSave[i] = hasSave(i);
                                screenId = 18;

                                break;
                            case 2:
                            case 3:
                            case 4:
                                // Entries 2 to 4 become infoPage 2 settings, 3 help and 4 about.
                                infoPage = (byte) (menuCursor);

                                screenId = 11;
                                GameState.frameCounter = 0;

                                break;
                            case 5:

                                // screenId 0 ends gameLoop, which stops sound and destroys the
                                // MIDlet.
                                screenId = 0;
                                break;
                        }

                        GameState.frameCounter = 0;
                        frameTick = 0;

                    }

                    // 0x1414 is code -1, code -3 or keys 2 and 4; 0x2940 is code -2, code -4 or
                    // keys 6 and 8.
                    if (isKeyHeld(0x1414)) {

                        if (--menuCursor < 1) menuCursor = titleMenuItems.length;

                    } else if (isKeyHeld(0x2940) && ++menuCursor > titleMenuItems.length) menuCursor = 1;

                    break;
                case 6:

                    loadAssets();
                    break;
                // In-map screen. Pending overlays take priority in this order: fade out, return to
                // the title, save prompt, win banner, message queue, dialog; only with none of
                // them does drawScene run the script and the scene.
                case 7:

                    if (fadeOutPending) {


                        if (ScreenDraw.updateFade(graphics,true, 2, 1)) {

                            fadeOutPending = false;
                            ScriptRunner.runScript();

                        }

                    } else if (GameState.scriptPaused) {

                        // Return to the title after the script paused: images are released, the
                        // title backgrounds reloaded and story text 1 scrolls before screen 5
                        // appears.
                        GameState.scriptPaused = false;
                        releaseImages(true);

                        loadBackground(1, "/splash1.png");
                        loadBackground(4, "/splash4.png");
                        loadBackground(2, "/splash2.png");
                        loadBackground(6, "/splash6.png");
                        loadBackground(9, "/splash9.png");

                        if (soundOn) musicPlayer.playTrack("menu", true, 1);

                        ScriptRunner.showText(DialogueScript.storyTexts[1]);
                        screenAfterText = 5;
                    } else if (saveConfirmPending) confirmSave();
                    else if (winBannerTicks < 30) {

                        // Keys are cleared and ignored for three frames on every banner frame, so
                        // no key press leaks into play while the banner shows.
                        resetCounters(3);

                        playerReady = false;
                        worldScene.updateSlots(true);

                        TileMap.drawMap(cameraX, cameraY, graphics);
                        WorldScene.drawActors();
                        drawHud();
                        drawWinBanner();
                    } else if (busy) {
                        TileMap.drawMap(cameraX, cameraY, graphics);
                        WorldScene.drawActors();
                        drawHud();
                        drawMessages();
                    } else if (dialogOpen) {
                        TileMap.drawMap(cameraX, cameraY, graphics);
                        WorldScene.drawActors();
                        drawHud();
                        drawDialog();
                    } else drawScene();
                    break;
                case 8:

                    updateMusicPrompt();
                    break;
                case 9:

                    updateSystemMenu();
                    break;
                case 11:

                    updateSettings();
                    break;
                // Scrolling text over backgrounds[2]; when it finishes the screen becomes
                // screenAfterText, and the -7 key skips ahead.
                case 16:
                    ScreenDraw.drawImageAt(graphics, backgrounds[2], 0, 0);
                    if (DialogBox.drawScrollingText(graphics)) screenId = screenAfterText;

                    else if (isKeyHeld(0x10000)) DialogBox.skip();

                    break;
                case 17:
                    updateCharacterMenu();
                    break;
                case 18:
                    updateSaveMenu();
                    break;
                case 19:
                    updatePropsMenu();
                    break;
                case 20:
                    updateShopScreen();
                    break;
                case 22:
                    drawMapSelect();
                    break;
                case 24:
                    updateTaskMenu();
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


            // Same key release handling as the early exit above, run at the end of every normal
            // frame.
            if (keysReleasedEarly != 0) {
                keysHeld = 0;
            }
            keysReleasedEarly = 0;
            graphics = null;

        } catch (Exception exception) {

            // An exception from any screen is printed and that frame is lost; the next repaint
            // tries again.
            exception.printStackTrace();
        }
    }

  // Vertical stripe wipe; phase 1 widens the stripes, any other phase narrows them.
  private void animateWipe(int step, int phase) {
    // Eleven stripes start 16 pixels apart (i << 4 gives 0 to 160), so at width 16 they cover the
    // full 176-pixel screen.
    int wipeWidth = 16;

    GameState.graphics.setColor(0);
    ScreenDraw.setClipRect(GameState.graphics, 0, 0, 176, 208);
    if (phase == 1) {
      // Phase 1 widens the stripes one pixel per frame over the loading screen; passing 16
      // switches the loader to step 7, whose frames call phase 2.
      wipeStripeWidth++;
      if (wipeStripeWidth > wipeWidth) {
        mapLoadStep = 7;
        return;
      }
      for (int i = 0; i < 11; i++) {
        GameState.graphics.fillRect(i << 4, 0, wipeStripeWidth, 208);
      }
    } else {
      // Phase 2 narrows the stripes over the freshly drawn map; going below 0 moves the loader to
      // step 8.
      wipeStripeWidth--;
      if (wipeStripeWidth < 0) {
        mapLoadStep = 8;
        return;
      }
      for (int i = 0; i < 11; i++) {
        GameState.graphics.fillRect(i << 4, 0, wipeStripeWidth, 208);
      }
    }
  }

  // Map loading sequence: 0 reset, 1 loading text, 2 load resources, 6 wipe in,
  // 7 draw world and wipe out, 8 finish and start the map's scripts.
  private void updateMapLoad() {
    int p;
    // Step 0 clears scripting, dialog, banner, key hint, gauge and shake state so nothing from the
    // previous map carries over.
    if (mapLoadStep == 0) {
      musicPlayer.stop();
      GameState.frameCounter = 0;
      inputLocked = false;
      GameState.storyScript = null;
      GameState.storyPos = 0;
      GameState.storyActive = false;
      GameState.pendingEvent = 0;
      // -1 lets startDialog run the same dialog target again on the new map.
      dialogTarget = -1;
      active = true;
      gameOverMenu = false;
      TileMap.paused = false;
      GameState.playerReady = true;
      DialogueScript.bodhiHeartActive = false;
      winBannerTicks = 30;
      hitFlashStep = 0;
      showKeyHints(-1, -1);
      setGauge(0, 0);
      DialogBox.clearPages(false);
      WorldScene.startShake(0);
      if (GameState.transitionPhase == 0) {
        GameState.transitionPhase = 1;
      }
      mapLoadStep = 1;
    } else if (mapLoadStep == 1) {
      ScreenDraw.fillScreen(GameState.graphics, 0);
      DialogBox.drawCenteredText(
          GameState.graphics, "Đang load chờ tí nha ...", -1, 163, 16777215, 0, 20);
      // The loading text stays up until Input.isElapsed(20) fires, before the heavy work starts.
      if (Input.isElapsed(20)) {
        mapLoadStep = 2;
      }
    } else if (mapLoadStep == 2) {
      // All previous images go before the new map's images are loaded; then the script, map data
      // and actors are built and the hero type is matched to the weapon.
      releaseImages(true);
      loadImages(GameState.mapId);
      ScriptRunner.loadScript(GameState.mapId);
      ScriptRunner.loadMap(GameState.mapId);
      worldScene.updateActors();
      setHeroTypesForWeapon();
      // Steps 3 to 5 are not used; the wipe starts next.
      mapLoadStep = 6;
    } else if (mapLoadStep == 6) {
      animateWipe(11, 1);
    } else if (mapLoadStep == 7) {
      worldScene.updateSlots(false);
      TileMap.drawMap(GameState.cameraX, GameState.cameraY, GameState.graphics);
      WorldScene.drawActors();
      drawHud();
      animateWipe(11, 2);
    } else if (mapLoadStep == 8) {
      mapLoadStep = 0;
      GameState.transitionPhase = 0;
      if (GameState.soundOn) {
        if (GameState.mapId == 101) {
          musicPlayer.playTrack("menu", true, 1);
        } else {
          musicPlayer.playTrack("gate", true, 1);
        }
      }
      // Each completed load moves to the next tip, wrapping after the last of the thirteen.
      hintIndex++;
      hintIndex = hintIndex % menuHints.length;
      GameState.screenId = 7;
      // Map openings: map 1 always plays story 1; 306 and 1101 play stories 5 and 6 until tasks 22
      // and 25 reach status 3; map 101 starts the talk dialog of target 11 while task 0 is at
      // status 0; 1104 always plays story 7.
      if (GameState.mapId == 1) {
        ScriptRunner.loadStory(1);
      } else if (GameState.mapId == 306) {
        p = Config.getTaskStatus(22);
        if (p < 3) {
          ScriptRunner.loadStory(5);
        }
      } else if (GameState.mapId == 101) {
        p = Config.getTaskStatus(0);
        if (p == 0) {
          startDialog(11, 0);
        }
      } else if (GameState.mapId == 1101) {
        p = Config.getTaskStatus(25);
        if (p < 3) {
          ScriptRunner.loadStory(6);
        }
      } else if (GameState.mapId == 1104) {
        ScriptRunner.loadStory(7);
      }
    }
  }

  /**
   * Stops sound and halts rendering; the loading flag also keeps gameLoop from pacing frames.
   */
  public static void pause() {
    ScriptRunner.stopSound();
    GameState.loading = true;
    GameState.paused = true;
  }

  /**
   * Returning to the map, unless a purchase is running, opens the system menu and ignores keys for
   * two frames; returning to the character menu restarts the map's music when sound is on.
   */
  public final void resume() {
    GameState.paused = false;
    GameState.loading = false;
    if ((GameState.screenId == 7) && (!PurchaseFlow.active)) {
      openSystemMenu();
      resetCounters(2);
      return;
    } else if (GameState.screenId == 17 && GameState.soundOn) {
      if (GameState.mapId == 101) {
        ScriptRunner.playSound("menu", true, 1);
      } else {
        ScriptRunner.playSound("gate", true, 1);
      }
    }
  }

  // Maps a device key code to its bit in the key-state masks; directions share a bit
  // with the matching number key.
  public static int keyToMask(int code) {
    // Bit layout: keys 0 to 9 are bits 0 to 9, so key 5 is 32. Codes -1, -2, -3 and -4 add bits
    // 0x400, 0x800, 0x1000 and 0x2000 to keys 2, 8, 4 and 6; -5 adds 0x4000 to key 5; -6 is
    // 0x8000, -7 is 0x10000, '*' 0x40000 and '#' 0x80000. Any other code gives 0.
    switch (code) {
      case -1:
        return 1028;
      case -5:
        return 16416;
      case -6:
        return 32768;
      case -7:
        return 65536;
      case -2:
        return 2304;
      case -3:
        return 4112;
      case -4:
        return 8256;
      case 42:
        return 262144;
      case 35:
        return 524288;
      case 48:
        return 1;
      case 49:
        return 2;
      case 50:
        return 4;
      case 51:
        return 8;
      case 52:
        return 16;
      case 53:
        return 32;
      case 54:
        return 64;
      case 55:
        return 128;
      case 56:
        return 256;
      case 57:
        return 512;
    }
    return 0;
  }

  /**
   * True when any bit of mask was pressed this frame; it reads keysJustPressed, so a key held down
   * counts only on its first frame.
   */
  public static boolean isKeyHeld(int mask) {
    if ((GameState.keysJustPressed & mask) != 0) {
      return true;
    }
    return false;
  }

  /**
   * Fire or key 5 (0x4020); justPressed reads this frame's presses, otherwise the keys currently
   * held. This and the direction helpers below return false while hp is negative or input is
   * blocked or locked.
   */
  static boolean isFireKey(boolean justPressed) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (justPressed) {
      i = GameState.keysJustPressed & 0x4020;
    } else {
      i = GameState.keysHeldThisFrame & 0x4020;
    }
    if (i != 0) return true;
    else return false;
  }

  /**
   * Code -2 or key 8 (0x900).
   */
  static boolean isDownKey(boolean justPressed) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (justPressed) {
      i = GameState.keysJustPressed & 0x900;
    } else {
      i = GameState.keysHeldThisFrame & 0x900;
    }
    if (i != 0) return true;
    else return false;
  }

  /**
   * Code -1 or key 2 (0x404).
   */
  static boolean isUpKey(boolean justPressed) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (justPressed) {
      i = GameState.keysJustPressed & 0x404;
    } else {
      i = GameState.keysHeldThisFrame & 0x404;
    }
    if (i != 0) return true;
    else return false;
  }

  /**
   * Code -3 or key 4 (0x1010).
   */
  static boolean isLeftKey(boolean justPressed) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (justPressed) {
      i = GameState.keysJustPressed & 0x1010;
    } else {
      i = GameState.keysHeldThisFrame & 0x1010;
    }
    if (i != 0) return true;
    else return false;
  }

  /**
   * Code -4 or key 6 (0x2040).
   */
  static boolean isRightKey(boolean justPressed) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (justPressed) {
      i = GameState.keysJustPressed & 0x2040;
    } else {
      i = GameState.keysHeldThisFrame & 0x2040;
    }
    if (i != 0) return true;
    else return false;
  }

  /**
   * Either horizontal key (0x3050). The flag works the other way round from the helpers above:
   * true reads held keys, false this frame's presses.
   */
  static boolean isLeftOrRightKey(boolean held) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (held) {
      i = GameState.keysHeldThisFrame & 0x3050;
    } else {
      i = GameState.keysJustPressed & 0x3050;
    }
    if (i != 0) return true;
    else return false;
  }

  /**
   * Held state of key 1 (bit 2); the key 3, 7 and 9 checks below follow the same pattern with bits
   * 8, 0x80 and 0x200.
   */
  static boolean isNumKeyOne(boolean unused) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i = GameState.keysHeldThisFrame & 2;
    if (i != 0) return true;
    else return false;
  }

  static boolean isNumKeyThree(boolean unused) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i = GameState.keysHeldThisFrame & 8;
    if (i != 0) return true;
    else return false;
  }

  static boolean isNumKeySeven(boolean unused) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i = GameState.keysHeldThisFrame & 0x80;
    if (i != 0) return true;
    else return false;
  }

  static boolean isNumKeyNine(boolean unused) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i = GameState.keysHeldThisFrame & 0x200;
    if (i != 0) return true;
    else return false;
  }

  /**
   * Key 0 is tested on this frame's press only, unlike the other number keys.
   */
  static boolean isNumKeyZero(boolean unused) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i = GameState.keysJustPressed & 1;
    if (i != 0) return true;
    else return false;
  }

  // Writes the game state as record 1 of the store named storeName + slotId; false if it was not written.
  private boolean saveGame(int slotId) {
    // The field order must match loadGame exactly, since the record has no tags: map, level, hp,
    // mp, exp, equipment, location flags, skill levels, task records, current task, item data,
    // stage, position, quick keys, location, stats, shrines, reserves and bonus points.
    boolean saved = false;
    byte[] bytes = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      dos.writeInt(GameState.mapId);
      dos.writeInt(DialogueScript.level);
      dos.writeInt(DialogueScript.currentHp);
      dos.writeInt(DialogueScript.currentMp);
      dos.writeInt(DialogueScript.exp);
      for (int i = 0; i < DialogueScript.equippedItems.length; i++) {
        dos.writeInt(DialogueScript.equippedItems[i]);
      }
      for (int i = 0; i < flags.length; i++) {
        dos.writeByte(flags[i]);
      }
      for (int i = 0; i < DialogueScript.skillLevels.length; i++) {
        dos.writeByte(DialogueScript.skillLevels[i]);
      }
      // only the first four values of each group of eight are stored
      for (int i = 0; i < DialogueScript.records.length; i = i + 8) {
        dos.writeInt(DialogueScript.records[i]);
        dos.writeInt(DialogueScript.records[i + 1]);
        dos.writeInt(DialogueScript.records[i + 2]);
        dos.writeInt(DialogueScript.records[i + 3]);
      }
      dos.writeInt(DialogueScript.currentTask);
      for (int i = 0; i < DialogueScript.itemData.length; i++) {
        dos.writeInt(DialogueScript.itemData[i]);
      }
      dos.writeByte(DialogueScript.stageIndex);
      // The position is written, but loadGame reads and discards these two ints, so a loaded game
      // does not restore it.
      dos.writeInt(GameState.actors[0].posX);
      dos.writeInt(GameState.actors[0].posY);
      dos.writeInt(DialogueScript.starKeyItem);
      dos.writeInt(DialogueScript.hashKeyItem);
      dos.writeInt(locationIndex);
      for (int i = 0; i < DialogueScript.statLevels.length; i++) {
        dos.writeInt(DialogueScript.statLevels[i]);
      }
      for (int i = 0; i < shrineDone.length; i++) {
        dos.writeBoolean(shrineDone[i]);
      }
      dos.writeInt(DialogueScript.hpReserve);
      dos.writeInt(DialogueScript.manaReserve);
      dos.writeInt(DialogueScript.bonusPoints);
      // If writing failed, bytes stays null and the store write below fails as well, leaving saved
      // false.
      bytes = baos.toByteArray();
      baos.close();
      dos.close();
    } catch (Exception e) {
    }
    try {
      RecordStore rs =
          RecordStore.openRecordStore(new StringBuffer().append(storeName).append(slotId).toString(), true);
      // In an empty store the first addRecord gets record id 1, which later saves overwrite with
      // setRecord.
      if (rs.getNumRecords() > 0) {
        rs.setRecord(1, bytes, 0, bytes.length);
      } else {
        rs.addRecord(bytes, 0, bytes.length);
      }
      rs.closeRecordStore();
      saved = true;
    } catch (Exception e) {
    }

    // Purchase state is saved on every call, whether or not the slot was written.
    PurchaseFlow.saveState();
    return saved;
  }

  /**
   * Opening with create set to true leaves an empty store behind for a slot never saved; it still
   * reports false because the store has no records.
   */
  private boolean hasSave(int slotId) {
    RecordStore rs = null;
    try {
      rs =
          RecordStore.openRecordStore(new StringBuffer().append(storeName).append(slotId).toString(), true);
      if (rs.getNumRecords() > 0) {
        rs.closeRecordStore();
        return true;
      } else {
        rs.closeRecordStore();
      }
    } catch (Exception e) {
    }
    return false;
  }

  private boolean loadGame(int slotId) {
    // Reads the record written by saveGame in the same order. Returns false when the slot is empty
    // or a read fails; in that case the fields already read keep their new values.
    PurchaseFlow.loadState();
    RecordStore rs = null;
    try {
      rs =
          RecordStore.openRecordStore(new StringBuffer().append(storeName).append(slotId).toString(), true);
      if (rs.getNumRecords() > 0) {
        byte[] bytes = rs.getRecord(1);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);
        GameState.mapId = dis.readInt();
        DialogueScript.level = dis.readInt();
        DialogueScript.currentHp = dis.readInt();
        DialogueScript.currentMp = dis.readInt();
        DialogueScript.exp = dis.readInt();
        for (int i = 0; i < DialogueScript.equippedItems.length; i++) {
          DialogueScript.equippedItems[i] = dis.readInt();
        }
        for (int i = 0; i < flags.length; i++) {
          flags[i] = dis.readByte();
        }
        for (int i = 0; i < DialogueScript.skillLevels.length; i++) {
          DialogueScript.skillLevels[i] = dis.readByte();
        }
        for (int i = 0; i < DialogueScript.records.length; i = i + 8) {
          DialogueScript.records[i] = dis.readInt();
          DialogueScript.records[i + 1] = dis.readInt();
          DialogueScript.records[i + 2] = dis.readInt();
          DialogueScript.records[i + 3] = dis.readInt();
        }
        DialogueScript.currentTask = dis.readInt();
        for (int i = 0; i < DialogueScript.itemData.length; i++) {
          DialogueScript.itemData[i] = dis.readInt();
        }
        DialogueScript.stageIndex = dis.readByte();
        // the saved position is skipped
        dis.readInt();
        dis.readInt();
        DialogueScript.starKeyItem = dis.readInt();
        DialogueScript.hashKeyItem = dis.readInt();
        locationIndex = dis.readInt();
        for (int k = 0; k < DialogueScript.statLevels.length; k++) {
          DialogueScript.statLevels[k] = dis.readInt();
        }
        for (int k = 0; k < shrineDone.length; k++) {
          shrineDone[k] = dis.readBoolean();
        }
        DialogueScript.hpReserve = dis.readInt();
        DialogueScript.manaReserve = dis.readInt();
        DialogueScript.bonusPoints = dis.readInt();
        bais.close();
        dis.close();
        rs.closeRecordStore();
        return true;
      } else {
        rs.closeRecordStore();
      }
    } catch (Exception e) {
      // rs is still null if opening failed; the inner catch absorbs the exception from closing it.
      try {
        rs.closeRecordStore();
      } catch (Exception ex) {
      }
    }
    return false;
  }

  /**
   * Returns the next byte 0 to 255, or -1 at end of stream or on an I/O error.
   */
  static int readStreamByte(java.io.InputStream st) {
    try {
      return st.read();
    } catch (Exception ex) {
      return -1;
    }
  }

  /**
   * Big-endian unsigned 16-bit value: bytes 0x01 and 0xFF give 256 + 255 = 511; negative Java
   * bytes are lifted by 256 first.
   */
  static final int readUnsignedShort(byte[] buf, int offset) {
    byte byte1 = buf[offset++];
    return ((byte1 >= 0 ? byte1 : byte1 + 256) << 8)
        + (buf[offset] < 0 ? buf[offset] + 256 : buf[offset]);
  }

  // Reads all sprites from /a.bin and returns the number of bytes consumed.
  private int loadAnimations() {
    // Layout of /a.bin: a 16-bit sprite count, then per sprite its image id, its modules (count,
    // then four bytes each), its frames (count, then per frame a skipped byte, a part count, four
    // bytes per part and eight mask bytes) and its animations (count, then per animation a block
    // length, a frame count, two bytes per frame, a palette byte and the remaining 16-bit values).
    try {
      java.io.InputStream st = getClass().getResourceAsStream("/a.bin");
      int count = ResourceLoader.readUnsignedShort(st);
      int offset = 2;
      GameState.sprites = new Sprite[count];
      for (int idx = 0; idx < count; idx++) {
        Sprite spr = new Sprite();
        GameState.sprites[idx] = spr;
        spr.imageId = ResourceLoader.readUnsignedShort(st);
        int k = ResourceLoader.readUnsignedShort(st);
        spr.modules = new byte[k << 2];
        int bytesRead = 4 + ResourceLoader.readBytes(st, spr.modules, 0, k << 2);
        k = ResourceLoader.readUnsignedShort(st);
        bytesRead += 2;
        spr.maskData = new byte[k << 3];
        spr.frames = new byte[k][];
        for (int i1 = 0; i1 < k; i1++) {
          // The first byte of each frame header is read and not stored.
          readStreamByte(st);
          int partCount = readStreamByte(st);
          bytesRead += 2;
          spr.frames[i1] = new byte[partCount << 2];
          bytesRead += ResourceLoader.readBytes(st, spr.frames[i1], 0, partCount << 2);
          bytesRead += ResourceLoader.readBytes(st, spr.maskData, i1 << 3, 8);
        }
        k = ResourceLoader.readUnsignedShort(st);
        bytesRead += 2;
        spr.frameCounts = new byte[k];
        spr.sequences = new byte[k][];
        spr.palette = new byte[k];
        spr.frameInfo = new short[k << 2];
        for (int h = 0; h < k; h++) {
          int blockLength = readStreamByte(st);
          int frameCount = readStreamByte(st);
          bytesRead += 2;
          spr.frameCounts[h] = (byte) frameCount;
          spr.sequences[h] = new byte[frameCount << 1];
          bytesRead += ResourceLoader.readBytes(st, spr.sequences[h], 0, frameCount << 1);
          spr.palette[h] = (byte) readStreamByte(st);
          bytesRead += 1;
          // the rest of the block holds two-byte offsets
          int offsetCount = ((blockLength - 1) - (frameCount << 1) - 1) / 2;
          // Example: blockLength 9 with frameCount 2 leaves ((9 - 1) - 4 - 1) / 2 = 1 value; each
          // animation has room for four values in frameInfo.
          for (int l = 0; l < offsetCount; l++) {
            spr.frameInfo[(h << 2) + l] = (short) (ResourceLoader.readUnsignedShort(st));
            bytesRead += 2;
          }
        }
        offset += bytesRead;
      }
      st.close();
      // Returns the byte total; 0, after printing Anim_err, means the file could not be read.
      return offset;
    } catch (Exception _ex) {
      System.out.println("Anim_err");
      return 0;
    }
  }

  /**
   * Starts a hit flash only when none is running. Starting at 1 shows lineImages[0] for three
   * frames and [1] for three, then step 7 ends it; starting at 10 shows the streak patterns of
   * steps 10 to 21.
   */
  public static void startHitFlash(int firstStep) {
    if (hitFlashStep == 0) {
      hitFlashStep = firstStep;
    }
  }

  private void drawDownloadPromo() {
    // Promo screen: the entry list, a framed tip whose pages advance on a timer, a confirm that
    // asks the platform to open the chosen entry, and -7 back to the title.
    ScreenDraw.fillScreen(GameState.graphics, 0);
    ScreenDraw.setClipRect(GameState.graphics, 0, 0, 176, 208);
    ScreenDraw.fillScreen(GameState.graphics, 138803);
    drawMenuList(downloadOptions, promoCursor, false, false, 40);
    int y = 118;
    int h = 70;
    int w = 176;
    String tip =
        "Lời khuyên: Miễn phí tải về (không bao gồm chi phí truyền thông), các trò chơi tính năng một số học phí sẽ được tính phí, phí cụ thể sẽ được nhắc nhở để xác nhận trò chơi!";
    ScreenDraw.drawFrame(GameState.graphics, 0, 118, 176, 70, 16756737, 16354824);
    ScreenDraw.drawFrame(GameState.graphics, 1, 119, 174, 68, 16354824, 9324073);
    // The text box height is the largest whole number of lines within 64 pixels: with fontHeight
    // 14 that is 4 lines, 56 pixels, centered in the 70-pixel frame.
    DialogBox.drawWrappedText(
        GameState.graphics,
        tip,
        15597476,
        w - (174 - font.stringWidth("Vào")) + 4 >> 1,
        y + (h - fontHeight * (64 / fontHeight) >> 1),
        w - font.stringWidth("Vào"),
        fontHeight * (64 / fontHeight));
    if (DialogBox.isLastPage() && Input.isElapsed(16)) {
      DialogBox.nextPage();
    }
    DialogBox.drawFooter(GameState.graphics, "Download Now", "Quay lại menu");
    if (isKeyHeld(49184)) {
      try {
        // Requests go through MIDlet.platformRequest; any exception from it is ignored.
        switch (promoCursor) {
          case 0:
            cMIDlet.midlet.platformRequest(
                "http://portal.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=MA2009041600001&chargeMethod=S&feeType=F&brand=Nokia&series=N7610");
            break;
          case 1:
            cMIDlet.midlet.platformRequest(
                "http://portal.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=MA2009071600021&chargeMethod=S&feeType=F&brand=Nokia&series=N7610");
            break;
        }
      } catch (Exception e) {
      }
    }
    if (isKeyHeld(65536)) {
      DialogBox.clearPages(false);
      GameState.screenId = 5;
      return;
    }
    // The cursor wraps between entries 0 and 1, the two options after the title.
    if (isKeyHeld(5140)) {
      promoCursor--;
      if (promoCursor < 0) {
        promoCursor = downloadOptions.length - 2;
      }
      DialogBox.clearPages(false);
      return;
    }
    if (isKeyHeld(10560)) {
      promoCursor++;
      if (promoCursor > downloadOptions.length - 2) {
        promoCursor = 0;
      }
      DialogBox.clearPages(false);
      return;
    }
  }

  /**
   * Builds this NPC's menu; with showQuest a task entry is inserted as entry 0. The map is paused
   * and screen 27 shown.
   */
  public final void openLanMenu(boolean showQuest) {
    if (showQuest) {
      lanMenuItems = new String[3];
      lanMenuItems[0] = "Đàn ông Lane gỗ công việc";
      lanMenuItems[1] = "Nhiệm vụ";
      lanMenuItems[2] = "Lane vào những người đàn ông bằng gỗ";
    } else {
      lanMenuItems = new String[2];
      lanMenuItems[0] = "Đàn ông Lane gỗ công việc";
      lanMenuItems[1] = "Lane vào những người đàn ông bằng gỗ";
    }
    DialogBox.clearPages(false);
    state = 0;
    TileMap.paused = true;
    GameState.screenId = 27;
  }

  private void updateLanMenu() {
    drawMenuList(lanMenuItems, cursor, true, true, -1);
    if (isKeyHeld(49184)) {
      // With the task entry present, entry 0 opens this NPC's task list (id 14); any other entry
      // calls ScriptRunner.gotoScreen(701).
      if (lanMenuItems.length == 3 && cursor == 0) {
        DialogBox.clearPages(false);
        openTaskMenu(14);
        return;
      }
      ScriptRunner.gotoScreen(701);
      return;
    }
    // Leaving restores what the map needs: images, sprite images and the hero's weapon type, then
    // the map is unpaused and play resumes.
    if (isKeyHeld(65536)) {
      lanMenuItems = null;
      cursor = 0;
      DialogBox.clearPages(false);
      loadImages(GameState.mapId);
      for (int i = 0; i < GameState.sprites.length; i++) {
        GameState.sprites[i].updateImage();
      }
      setHeroTypesForWeapon();
      TileMap.paused = false;
      GameState.screenId = 7;
      return;
    }
    // Up or left and down or right wrap the cursor over entries 0 to length - 2.
    if (isKeyHeld(5140)) {
      cursor--;
      if (cursor < 0) {
        cursor = lanMenuItems.length - 2;
        return;
      }
    } else if (isKeyHeld(10560)) {
      cursor++;
      if (cursor > lanMenuItems.length - 2) {
        cursor = 0;
        return;
      }
    }
  }

  /**
   * Save NPC menu, built like openLanMenu; screen 26.
   */
  public final void openStoreMenu(boolean showQuest) {
    if (showQuest) {
      saveMenuItems = new String[3];
      saveMenuItems[0] = "Trò chơi lưu trữ NPC";
      saveMenuItems[1] = "Nhiệm vụ";
      saveMenuItems[2] = "Bộ nhớ tầm";
    } else {
      saveMenuItems = new String[2];
      saveMenuItems[0] = "Trò chơi lưu trữ NPC";
      saveMenuItems[1] = "Bộ nhớ tầm";
    }
    DialogBox.clearPages(false);
    state = 0;
    TileMap.paused = true;
    GameState.screenId = 26;
  }

  private void updateStoreMenu() {
    drawMenuList(saveMenuItems, cursor, true, true, -1);
    if (isKeyHeld(49184)) {
      if (saveMenuItems.length == 3 && cursor == 0) {
        DialogBox.clearPages(false);
        openTaskMenu(16);
        return;
      }
      // Choosing the save entry returns to the map with saveConfirmPending set, so screen 7 shows
      // the save question over the map from the next frame.
      saveConfirmPending = true;
      saveMenuItems = null;
      cursor = 0;
      DialogBox.clearPages(false);
      loadImages(GameState.mapId);
      for (int i = 0; i < GameState.sprites.length; i++) {
        GameState.sprites[i].updateImage();
      }
      setHeroTypesForWeapon();
      TileMap.paused = false;
      GameState.screenId = 7;
      return;
    }
    if (isKeyHeld(65536)) {
      saveMenuItems = null;
      cursor = 0;
      DialogBox.clearPages(false);
      loadImages(GameState.mapId);
      for (int i = 0; i < GameState.sprites.length; i++) {
        GameState.sprites[i].updateImage();
      }
      setHeroTypesForWeapon();
      TileMap.paused = false;
      GameState.screenId = 7;
      return;
    }
    if (isKeyHeld(5140)) {
      cursor--;
      if (cursor < 0) {
        cursor = saveMenuItems.length - 2;
        return;
      }
    } else if (isKeyHeld(10560)) {
      cursor++;
      if (cursor > saveMenuItems.length - 2) {
        cursor = 0;
        return;
      }
    }
  }

  /**
   * Skill NPC menu, built like openLanMenu; screen 25.
   */
  public final void openSkillMenu(boolean showQuest) {
    if (showQuest) {
      skillMenuItems = new String[3];
      skillMenuItems[0] = "NPC kỹ năng";
      skillMenuItems[1] = "Nhiệm vụ";
      skillMenuItems[2] = "Kỹ năng học tập";
    } else {
      skillMenuItems = new String[2];
      skillMenuItems[0] = "NPC kỹ năng";
      skillMenuItems[1] = "Kỹ năng học tập";
    }
    DialogBox.clearPages(false);
    state = 0;
    TileMap.paused = true;
    GameState.screenId = 25;
  }

	private void updateSkillScreen() {

		ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);

		// State 0 is the NPC menu, 1 the skill list with its description, 2 the learning prompt.
		switch (this.state) {
		case 0:

			drawMenuList(this.skillMenuItems, this.cursor, true, true, -1);

			// Entry 0 with the task entry present opens task list 13; any other entry builds the
			// upgrade list for state 1.
			if (isKeyHeld(49184)) {
				this.state = 1;

				if (this.skillMenuItems.length == 3 && this.cursor == 0) {

					this.equipMenuItems = null;
					this.cursor = 0;
					this.state = 0;
					DialogBox.clearPages(false);

					GameScreen.openTaskMenu(13);
				} else {
					this.state = 1;
					DialogueScript.buildUpgradeMenu();
				}
			} else if (isKeyHeld(65536)) {
				this.skillMenuItems = null;
				this.cursor = 0;
				DialogBox.clearPages(false);

				this.loadImages(GameState.mapId);

				for (int i = 0; i < GameState.sprites.length; i++) {
					GameState.sprites[i].updateImage();
				}

				setHeroTypesForWeapon();

				TileMap.paused = false;
				GameState.screenId = 7;
			} else if (isKeyHeld(5140)) {
				this.cursor--;

				if (this.cursor < 0)
					this.cursor = this.skillMenuItems.length - 2;
			} else if (isKeyHeld(10560)) {
				this.cursor++;

				if (this.cursor > this.skillMenuItems.length - 2)
					this.cursor = 0;
			}
			break;

		case 1:

			ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);

			ScreenDraw.drawImageAt(GameState.graphics, backgrounds[9], 0, 0);

			ScreenDraw.drawFrame(GameState.graphics, 48, 186, 78, 21, 
					7299920, 14658680);
			
			ScreenDraw.drawFrame(GameState.graphics, 50, 187, 74, 19, 
					14658680, 16708041);
			

			ScreenDraw.drawImageAt(GameState.graphics, this.moneyIcon, 50, 188);

			ScreenDraw.drawDigits(GameState.graphics, GameScreen.digitsImage, DialogueScript.gold, 70, 193, 7, 7, 0);

			DialogBox.drawCenteredText(GameState.graphics, "Thông tin kỹ năng", -1, 30 - Fonts.fontHeight >> 1, 15597476, 
					6764371, 20);

			DialogBox.drawMenu(GameState.graphics, DialogueScript.menuLabels,
					null, DialogueScript.menuDetails, 6, 35,
					164, 4);

			ScreenDraw.drawFrame(GameState.graphics, 6, 141, 164, 48, 
					6907220, 14593146);
			
			ScreenDraw.drawFrame(GameState.graphics, 7, 143, 162, 44, 
					9600109, 8020827);
			

			DialogBox.drawFooter(GameState.graphics, "Học", "Quay lại game");

			// A pending message popup takes the frame; nothing else reacts until it closes.
			if (this.messagePopupOpen) {
				this.drawPopup(164, 2);
				return;
			} else if (DialogueScript.menuIds[DialogBox.getSelectedIndex()] >= 0) {
			
				// A negative id marks an empty row, so no description is drawn for it.
				DialogBox.drawWrappedText(GameState.graphics, DialogueScript.skillDescriptions[DialogueScript.menuIds[DialogBox.getSelectedIndex()]] +
								DialogueScript.describeUpgrade(DialogueScript.menuIds[DialogBox.getSelectedIndex()], true), 15597476, 8, 144, 160, 42);

				// On the last page the description moves on by itself when the timer fires.
				if (DialogBox.isLastPage() && Input.skillPageTimer(40))
					DialogBox.nextPage();
			}

			if (isKeyHeld(65536)) {
				DialogBox.clearPages(false);
				DialogBox.resetSelection();
				Config.clearMenu();
				this.state = 0;
			} else if (isKeyHeld(49184)) {
				
				// Only skills below their max level can be learned. The prompt names the gold
				// price and the required level and appears first as a popup (dialogOpen) before
				// the yes or no choice.
				if (DialogueScript.skillLevels[DialogueScript.menuIds[DialogBox.getSelectedIndex()]] < DialogueScript.skillMaxLevels[DialogueScript.menuIds[DialogBox.getSelectedIndex()]]) {
				

					GameScreen.message = new StringBuffer().append("Học tập các kỹ năng cần thiết:").append(DialogueScript
									.getPrice(DialogueScript.menuIds[DialogBox.getSelectedIndex()]))
							.append("Vàng, và mức độ ký tự cần thiết để đạt")
							.append(DialogueScript.getNeedCount(DialogueScript
									.menuIds[DialogBox.getSelectedIndex()]))
							.append("Cấp.").toString();

					this.state = 2;
					GameState.dialogOpen = true;
				} else {
					
					message = "Khả năng này đã tăng lên ít nhất cấp.";
					this.messagePopupOpen = true;
				}

				DialogBox.clearPages(false);
			} else if (isKeyHeld(1028)) {
				DialogBox.clearPages(false);
				DialogBox.requestScrollUp();
			} else if (isKeyHeld(2304)) {
				DialogBox.clearPages(false);
				DialogBox.requestScrollDown();
			}
			break;

		case 2:

			ScreenDraw.drawImageAt(GameState.graphics, GameScreen.backgrounds[2], 0, 0);

			ScreenDraw.drawImageAt(GameState.graphics, GameScreen.backgrounds[9], 0, 0);

			ScreenDraw.drawFrame(GameState.graphics, 48, 186, 78, 21, 
					7299920, 14658680);
			ScreenDraw.drawFrame(GameState.graphics, 50, 187, 74, 19, 
					14658680, 16708041);
			

			ScreenDraw.drawImageAt(GameState.graphics, this.moneyIcon, 50, 188);

			ScreenDraw.drawDigits(GameState.graphics, GameScreen.digitsImage, DialogueScript.gold, 70, 193, 7, 7, 0);

			DialogBox.drawCenteredText(GameState.graphics, "Thông tin kỹ năng", -1, (30 - Fonts.fontHeight) >> 1, 15597476, 
					6764371, 20);

			DialogBox.drawMenu(GameState.graphics,
					DialogueScript.menuLabels, null, DialogueScript.menuDetails,
					6, 35, 164, 4);

		
			ScreenDraw.drawFrame(GameState.graphics, 6, 141, 164, 48, 
					6907220, 14593146);
			ScreenDraw.drawFrame(GameState.graphics, 7, 143, 162, 44, 
					9600109, 8020827);
			

			// The requirements popup closes first; then drawChoice asks, returning 0 while no
			// answer is given.
			if (GameState.dialogOpen) {
				this.drawPopup(164, 6);
				return;
			} else {
				int choice;

				if ((choice = this.drawChoice("Tìm hiểu kỹ năng này?", "Có",
						"Không có")) == 1) {
					
					// Learning needs both the gold and the character level; the gold is taken
					// before upgradeSkill runs.
					if (Config.hasGold(DialogueScript.getPrice(DialogueScript.menuIds[DialogBox.getSelectedIndex()])) && DialogueScript.level >= DialogueScript.getNeedCount(
							DialogueScript.menuIds[DialogBox.getSelectedIndex()])) {
						
						this.messagePopupOpen = true;
						GameScreen.message = "Học tập thành công";

						DialogueScript.gold -= DialogueScript
								.getPrice(DialogueScript.menuIds[DialogBox.getSelectedIndex()]);

						DialogueScript.upgradeSkill(DialogueScript.menuIds[DialogBox
								.getSelectedIndex()]);

				
						// Task 14 at status 2 completes here and shows the win banner.
						if (Config.getTaskStatus(14) == 2) {
					
							Config.setTaskStatus(14, 3);

							GameScreen.winBannerTicks = 0;
						}

						// The list is rebuilt so levels and prices reflect the upgrade.
						DialogueScript.buildUpgradeMenu();
					} else {
						this.messagePopupOpen = true;
						GameScreen.message = "Trường thất bại, không đáp ứng điều kiện kỹ năng học tập.";
					}

				
					this.state = 1;
					DialogBox.clearPages(false);
					return;
				}else if (choice == 2) {
					DialogBox.clearPages(false);
					this.state = 1;
				}
			}
			break;
		}
	}

	/**
	 * Releases all map images, then loads the shared story sheet for cutscenes 1 to 4 if it is not
	 * already loaded; a failed load leaves it null.
	 */
	public final void loadStoryImage(int index) {
		releaseImages(false);

		try {
			switch (index) {
			case 1:
			case 2:
			case 3:
			case 4:
			
				if (spriteSheet == null) 
					spriteSheet = Image.createImage("/story1.png");
			break;
			
			}
		} catch (Exception exception) {
		}

	}

	private void drawAnimation() {
		// Even and odd animCounter values alternate two backgrounds and two halves of cgImages[4];
		// the lower part cycles through four frames by animCounter modulo 4, and animCounter steps
		// on every fourth call.
		if (animCounter % 2 == 0) {
			ScreenDraw.drawImageAt(GameState.graphics, cgImages[2], 0, 22);

			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 81, 118,
					69, 0, 0);
		} else {
			ScreenDraw.drawImageAt(GameState.graphics, cgImages[3], 0, 22);

			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 81, 120,
					69, 118, 0);
		}

		switch (animCounter % 4) {
		case 0:
			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 147, 118,
					95, 0, 69);
			break;

		case 1:
			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 147, 120,
					95, 0, 69);
			break;

		case 2:
			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 147, 118,
					95, 0, 164);
			break;

		case 3:
			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 147, 120,
					95, 0, 164);
			break;
		}

		if (animDelay++ >= 3) {
			animCounter++;
			animDelay = 0;
		}
	}

	/**
	 * Puts a new effect in the first free slot; with all 20 busy it is dropped. Type 1 starts 88
	 * pixels further left and moves 3 right and 4 down per frame, other types move 2 and 8; every
	 * effect starts at y 0 on frame 0.
	 */
	private void spawnEffect(int type, int x) {
		for (int j = 0; j < effects.length; j++) {
			if (effects[j][0] == 0) {
				effects[j][0] = type;
				effects[j][1] = x;
				effects[j][2] = 0;
				effects[j][3] = 0;

				if (type == 1) {
					effects[j][1] -= 88;
					effects[j][4] = 3;
					effects[j][5] = 4;
				} else {
					effects[j][4] = 2;
					effects[j][5] = 8;
				}

				effects[j][6] = 0;
				return;
			}
		}
	}

	private void updateEffects() {
		
		// Two timers each spawn one effect of both types, at an x that is a multiple of 35 taken
		// from Input.random(5).
		if (Input.skillPageTimer(30)) {
			spawnEffect(1, Input.random(5) * 35);
			spawnEffect(2, Input.random(5) * 35);
		}

		
		if (Input.effectSpawnTimer(40)) {
			spawnEffect(1, Input.random(5) * 35);
			spawnEffect(2, Input.random(5) * 35);
		}


		// Move active effects; free those that left the screen
		for (int i = 0; i < this.effects.length; i++) {
			if (this.effects[i][0] > 0) {
				if ((this.effects[i][1] <= 176) && 
						this.effects[i][6] <= 208) {
					this.effects[i][1] += this.effects[i][4];
					this.effects[i][6] += this.effects[i][5];
				} else
					this.effects[i][0] = 0;
			}
		}

		
		for (int i = 0; i < effects.length; i++) {
			if (effects[i][0] == 0)
				continue;

			// Type 2 cycles four frames from the row at source y 22 of cgImages[0]; other types
			// cycle six frames from row 0. A frame lasts seven calls, because the check compares
			// the tick before its increment with 5.
			if (effects[i][0] == 2) {
				switch (effects[i][2]) {
				case 0:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], 
							effects[i][1], effects[i][6], 10, 6, 0, 22);
					break;

				case 1:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0],
							effects[i][1], effects[i][6], 14, 6, 10, 22);
					break;

				case 2:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], 
							effects[i][1], effects[i][6], 10, 5, 24, 22);
					break;

				case 3:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], 
							effects[i][1], effects[i][6], 5, 2, 36, 22);
					break;
				}

				if (effects[i][3]++ > 5) {
					effects[i][2]++;
					effects[i][3] = 0;
					if (effects[i][2] > 3)
						effects[i][2] = 0;
				}
			} else {
				switch (effects[i][2]) {
				case 0:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], effects[i][1],
							effects[i][6], 30, 9, 0, 0);
					break;

				case 1:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], effects[i][1],
							effects[i][6], 26, 19, 30, 0);
					break;

				case 2:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0],
							effects[i][1] + 10, effects[i][6] - 10, 12, 28, 56, 0);
					break;

				case 3:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], effects[i][1],
							effects[i][6], 31, 15, 68, 0);
					break;

				case 4:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0],
							effects[i][1], effects[i][6], 29, 7, 99, 0);
					break;

				case 5:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], effects[i][1],
							effects[i][6], 24, 23, 128, 0);
					break;
				}

				if (effects[i][3]++ > 5) {
					effects[i][2]++;
					effects[i][3] = 0;
					if (effects[i][2] > 5)
						effects[i][2] = 0;
				}
			}
		}
	}

	/**
	 * Builds the given NPC's task list into DialogueScript.menuLabels and menuIds, pauses the map
	 * and shows screen 24.
	 */
	public static void openTaskMenu(int npc) {
		Config.buildNpcTaskMenu(npc);

		TileMap.paused = true;
		GameState.screenId = 24;
	}

	private void updateTaskMenu() {
		ScreenDraw.drawImageAt(GameState.graphics, GameScreen.backgrounds[2], 0, 0);

		drawMenuList(DialogueScript.menuLabels, cursor, true, true, -1);

		// Status icons sit 28 pixels left of each centered label, on the same 26-pixel rows that
		// drawMenuList centers vertically.
		for (int i = 1; i < DialogueScript.menuLabels.length; i++)
			ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.taskIconImage, (176 - Fonts.font.stringWidth(DialogueScript.menuLabels[i]) >> 1) - 28,
					((i - 1) * 26 + 4) + (208 - ((DialogueScript.menuLabels.length - 1) * 26) >> 1), 12, 17, 12 * (Config.getTaskStatus(DialogueScript.menuIds[i]) - 1), 0);

		// menuIds[0] belongs to the title, so the selected task is menuIds[cursor + 1]. Only tasks
		// at status 1 or 3 can be chosen; others ignore the confirm.
		if (isKeyHeld(49184)) {
			if (Config.getTaskStatus(DialogueScript.menuIds[cursor + 1]) == 1) {
				GameScreen.chosenTask = DialogueScript.menuIds[cursor + 1];
			} else {
				if (Config.getTaskStatus(DialogueScript.menuIds[cursor + 1]) != 3) {
					return;
				}

				GameScreen.chosenTask = DialogueScript.menuIds[cursor + 1];
			}

			GameScreen.taskChosen = true;
			cursor = 0;

			DialogBox.clearPages(false);
			Config.clearMenu();

			loadImages(GameState.mapId);

			for (int i = 0; i < GameState.sprites.length; i++) {
				GameState.sprites[i].updateImage();
			}

			setHeroTypesForWeapon();

			TileMap.paused = false;
			GameState.screenId = 7;
		} else if (isKeyHeld(65536)) {
			cursor = 0;

			DialogBox.clearPages(false);
			Config.clearMenu();

			loadImages(GameState.mapId);

			for (int i = 0; i < GameState.sprites.length; i++)
				GameState.sprites[i].updateImage();

			setHeroTypesForWeapon();

			TileMap.paused = false;
			GameState.screenId = 7;
		} else if (isKeyHeld(5140)) {
			cursor--;

			if (cursor < 0)
				cursor = DialogueScript.menuLabels.length - 2;
		} else if (isKeyHeld(10560)) {
			cursor++;

			if (cursor > DialogueScript.menuLabels.length - 2)
				cursor = 0;
		}
	}

	/**
	 * Frees everything map-specific, stops the music and loads the world map images; a failed load
	 * leaves them null.
	 */
	public final void enterMapScreen() {
		releaseImages(true);

		musicPlayer.stop();

		try {
			worldMapImage = Image.createImage("/mapworld.png");
			mapMarkerImage = Image.createImage("/selectmap.png");
		} catch (IOException exception) {
			
		}

		TileMap.paused = true;
		GameState.screenId = 22;
	}

	private void drawMapSelect() {
		ScreenDraw.drawImageAt(GameState.graphics, worldMapImage, 0, 0);

	
		DialogBox.drawCenteredText(GameState.graphics, locationNames[locationIndex], -1, (20 - Fonts.fontHeight) >> 1, 
				15597476, 6764371, 20);

		// Each location's flag picks its marker: 0 draws the small open marker, 3 to 8 draw unlock
		// frames, and 2, 9 and 10 draw nothing.
		for (int i = 0; i < flags.length; i++) {
			int type = flags[i];

			if (type == 0) {
				ScreenDraw.drawImageClipped(GameState.graphics, mapMarkerImage, mapMarkerPositions[i << 1],
						mapMarkerPositions[(i << 1) + 1], 10, 11, 64, 22);
			}

			if (type > 0) {
				switch (type) {
				case 3:
				case 8:
					ScreenDraw.drawImageClipped(GameState.graphics, mapMarkerImage, 
							mapMarkerPositions[i << 1] - 6, mapMarkerPositions[(i << 1) + 1] - 6, 21, 21, 0, 22);
					break;

				case 4:
				case 7:
					ScreenDraw.drawImageClipped(GameState.graphics, mapMarkerImage, 
							mapMarkerPositions[i << 1] - 6, mapMarkerPositions[(i << 1) + 1] - 6, 21, 21, 21, 22);
					break;

				case 5:
				case 6:
					ScreenDraw.drawImageClipped(GameState.graphics, mapMarkerImage, 
							mapMarkerPositions[i << 1] - 6, 
							mapMarkerPositions[(i << 1) + 1] - 6, 21, 21, 42, 22);
					break;
				}

				// Count down the unlock animation until the marker is plain again
				if (type > 1 && type <= 9) {
					// Example: a flag of 9 draws nothing, then 8 to 3 show frames at x 0, 21, 42,
					// 42, 21 and 0, and 2 becomes 1 and then 0, so the marker opens after eight
					// frames.
					flags[i]--;

					if (flags[i] == 1)
						flags[i] = 0;
				}
			}
		}

		// The cursor alternates between a 34x35 and a 40x41 frame as the timer flips blinkPhase.
		if (Input.skillPageTimer(5)) {
			blinkPhase++;
		}

		if (blinkPhase == 0) {
			ScreenDraw.drawImageClipped(GameState.graphics, mapMarkerImage, 
					mapMarkerPositions[locationIndex << 1] - 12, mapMarkerPositions[(locationIndex << 1) + 1] - 12, 
					34, 35, 103, 3);
		} else {
			ScreenDraw.drawImageClipped(GameState.graphics, mapMarkerImage, 
					mapMarkerPositions[locationIndex << 1] - 16, mapMarkerPositions[(locationIndex << 1) + 1] - 15,
					40, 41, 140, 0);
		}

		blinkPhase = blinkPhase % 2;

		DialogBox.drawFooter(GameState.graphics, "OK", null);

		if (isKeyHeld(49184)) {
			// Only open locations (flag 0) can be entered; mirrored and screen 2 start the normal
			// map load.
			if (flags[locationIndex] == 0) {
				GameState.mapId = locationMapIds[locationIndex];
				flags[locationIndex] = 0;

				GameState.mirrored = true;
				GameState.screenId = 2;
			}
		} else if (isKeyHeld(4112)) {
			// Left stops at the first map of each region
			if (locationIndex != 0 && locationIndex != 1 && locationIndex != 6
					&& locationIndex != 10 && locationIndex != 14 && locationIndex != 17 && locationIndex != 26) {
				locationIndex--;
			}
		} else if (isKeyHeld(8256)) {
			// Right stops at the last map of each region
			if (locationIndex != 0 && locationIndex != 5 && locationIndex != 9
					&& locationIndex != 13 && locationIndex != 16 && locationIndex != 25 && 
					locationIndex != 30) {
				locationIndex++;
			}
		} else if (isKeyHeld(1028)) {
			// Jump to the first map of the next region
			if (locationIndex == 0)
				locationIndex = 1;
			else if (locationIndex >= 1 && locationIndex <= 5)
				locationIndex = 6;
			else if (locationIndex >= 6 && locationIndex <= 9)
				locationIndex = 10;
			else if (locationIndex >= 10 && locationIndex <= 13)
				locationIndex = 14;
			else if (locationIndex >= 14 && locationIndex <= 16)
				locationIndex = 17;
			else if (locationIndex >= 17 && locationIndex <= 25)
				locationIndex = 26;
			else if (locationIndex >= 26 && locationIndex <= 30)
				locationIndex = 0;
		} else if (isKeyHeld(2304)) {
			// Jump to the first map of the previous region
			if (locationIndex == 0)
				locationIndex = 26;
			else if (locationIndex >= 1 && locationIndex <= 5)
				locationIndex = 0;
			else if (locationIndex >= 6 && locationIndex <= 9)
				locationIndex = 1;
			else if (locationIndex >= 10 && locationIndex <= 13)
				locationIndex = 6;
			else if (locationIndex >= 14 && locationIndex <= 16)
				locationIndex = 10;
			else if (locationIndex >= 17 && locationIndex <= 25)
				locationIndex = 14;
			else if (locationIndex >= 26 && locationIndex <= 30)
				locationIndex = 17;
		}
	}

	/**
	 * Draws the first queued message. Confirm shows the rest of the page or, on the last page with
	 * no next one, removes it, so the next queued message appears on the following frame. With the
	 * queue empty busy goes false and screen 7 returns to normal play.
	 */
	private static void drawMessages() {
		for (int i = 0; i < messageQueue.length; i++) {
			if (messageQueue[i] != null) {
				ScreenDraw.drawFrame(GameState.graphics, 0, 89, 176, 30, 
						16756737, 16354824);
				
				ScreenDraw.drawFrame(GameState.graphics, 3, 92, 170, 24, 
						16354824, 9324073);
				

				DialogBox.drawWrappedText(
						GameState.graphics,
						messageQueue[i],
						16777215,
						176 - (174 - Fonts.charWidth) + 4 >> 1,
						94 + (20 - Fonts.fontHeight >> 1), 
						176 - Fonts.charWidth,
						Fonts.fontHeight * (24 / Fonts.fontHeight));

				if (isKeyHeld(49184)) {
					if (DialogBox.isLastPage()) {
						if (!DialogBox.nextPage()) {
							DialogBox.clearPages(false);
							messageQueue[i] = null;
						}

					} else {
						DialogBox.showAllLines();
					}
				}

				// Only the first queued message is shown
				return;
			}

		}

		GameScreen.busy = false;
	}

	/**
	 * Stores the message in the first free slot and marks the screen busy; with all ten slots full
	 * the message is dropped.
	 */
	public static void addMessage(String message) {
		for (int i = 0; i < GameScreen.messageQueue.length; i++) {
			if (GameScreen.messageQueue[i] == null) {
				GameScreen.messageQueue[i] = message;
				GameScreen.busy = true;

				return;
			}
		}

	}

	/**
	 * With showQuest the task entry sits at entry 0, before buy and sell; screen 19. state is not
	 * reset here.
	 */
	public final void openPropsMenu(boolean showQuest) {
		if (showQuest) {
			propsMenuItems = new String[4];
			propsMenuItems[0] = "Props NPC";
			propsMenuItems[2] = "Props để mua";
			propsMenuItems[3] = "Props để bán";
			propsMenuItems[1] = "Nhiệm vụ";
		} else {
			propsMenuItems = new String[3];
			propsMenuItems[0] = "Props NPC";
			propsMenuItems[1] = "Props để mua";
			propsMenuItems[2] = "Props để bán";
		}
		

		DialogBox.clearPages(false);
		TileMap.paused = true;
		GameState.screenId = 19;
	}

    private void updatePropsMenu()
    {
        ScreenDraw.drawImageAt(graphics, backgrounds[2], 0, 0);
        int y;

        // State 0 is the menu, 1 the buying list, 2 the selling list; craftMode adds a quantity
        // selector (1) and a confirmation (2) on top of the lists.
        switch (state) {
            case 0:
                this.drawMenuList(this.propsMenuItems, this.cursor, true, true, -1);
                if(isKeyHeld(49184)) {
                    // Three items means no task entry: entry 0 buys and entry 1 sells. With the
                    // task entry, entry 0 opens task list 15 on map 101 and 17 elsewhere, entry 1
                    // buys and entry 2 sells. Item menus 13 and 14 are built for buying and
                    // selling.
                    if (propsMenuItems.length == 3) {
                        if (cursor == 0) {
                            state = 1;
                            DialogueScript.buildItemMenu(13);
                        } else if (cursor == 2) {
                            cursor = 0;
                            this.propsMenuItems = null;
                            state = 0;
                            DialogBox.clearPages(false);
                            if (mapId == 101) {
                                openTaskMenu(15);
                            } else {
                                openTaskMenu(17);
                            }
                        } else {
                            state = 2;
                            DialogueScript.buildItemMenu(14);
                        }
                    } else {
                        if (cursor == 1) {
                            state = 1;
                            DialogueScript.buildItemMenu(13);
                        } else if (cursor == 0) {
                            cursor = 0;
                            this.propsMenuItems = null;
                            state = 0;
                            DialogBox.clearPages(false);
                            if (mapId == 101) {
                                openTaskMenu(15);
                            } else {
                                openTaskMenu(17);
                            }
                        } else {
                            state = 2;
                            DialogueScript.buildItemMenu(14);
                        }
                    }
                    DialogBox.clearPages(false);
                    return;
                }
                if (isKeyHeld(65536)) {
                    this.propsMenuItems = null;
                    this.cursor = 0;
                    DialogBox.clearPages(false);
                    loadImages(mapId);
                    for (int i = 0; i < sprites.length; i++) {
                        sprites[i].updateImage();
                    }
                    setHeroTypesForWeapon();
                    TileMap.paused = false;
                    screenId = 7;
                    return;
                }
                if (isKeyHeld(5140)) {
                    cursor--;
                    if (cursor < 0) {
                        cursor = this.propsMenuItems.length - 2;
                                            }
                } else {
                    if (isKeyHeld(10560)) {
                        cursor++;
                        if (cursor > this.propsMenuItems.length - 2) {
                            cursor = 0;
                        }
                    }
                }
                return;
            case 1:
            case 2:
                // propsMenuItems[cursor + 1] is the label of the chosen entry, shown as the title.
                DialogBox.drawFooter(graphics, "OK", "Quay lại game");
                DialogBox.drawCenteredText(graphics, this.propsMenuItems[this.cursor+1], -1, 30 - fontHeight >> 1, 15597476, 6764371, 20);
                ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
                ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
                ScreenDraw.drawImageAt(graphics, moneyIcon, 50, 188);
                ScreenDraw.drawDigits(graphics, digitsImage, DialogueScript.gold, 70, 193, 7, 7, 0);
                DialogBox.drawMenu(graphics, DialogueScript.menuLabels, null, DialogueScript.menuDetails, 6, 25, 164, 4);
                if (dialogOpen) {
                    GameScreen.this.drawPopup(164, 3);
                    return;
                }
                // Quantity selector
                if (craftMode == 1) {
                    ScreenDraw.drawFrame(graphics, 0, 74, 176, 60, 6907220, 15580812);
                    ScreenDraw.drawFrame(graphics, 2, 76, 172, 56, 15580812, 16707534);
                    int labelBoxWidth = 64;
                    int valueBoxWidth = 101;
                    graphics.setColor(13549230);
                    graphics.fillRect(4, 82, labelBoxWidth, 20);
                    graphics.fillRect(69, 82, valueBoxWidth, 20);
                    ScreenDraw.drawImageClipped(graphics, arrowIcons, 114, 73, 11, 11, 22, 0);
                    ScreenDraw.drawImageClipped(graphics, arrowIcons, 114, 99, 11, 11, 33, 0);
                    DialogBox.drawCenteredText(graphics, "Số lượng", 4 + (labelBoxWidth - font.stringWidth("Số lượng") >> 1), 82 + (20 - fontHeight >> 1), 15597476, 7366729, 20);
                    DialogBox.drawCenteredText(graphics, String.valueOf(filterMode), 69 + (valueBoxWidth - font.stringWidth(String.valueOf(filterMode)) >> 1), 82 + (20 - fontHeight >> 1), 15597476, 6895186, 20);
                    // Buying costs the price (stat 8) times the quantity, selling pays a quarter
                    // of it: price 100 and quantity 3 give 300 to buy and 75 from a sale.
                    if (state == 1) {
                        DialogBox.drawCenteredText(graphics, "Tổng số" + DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false) * filterMode + "Vàng", -1, 112, 15597476, 6895186, 20);
                    } else {
                        // Items sell for a quarter of their price
                        DialogBox.drawCenteredText(graphics, "Tổng số" + (DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false) / 4) * filterMode + "Vàng", -1, 112, 15597476, 6895186, 20);
                    }
                    if (isKeyHeld(65536)) {
                        DialogBox.clearPages(false);
                        craftMode = 0;
                        return;
                    }
                    if (isKeyHeld(49184)) {
                        DialogBox.clearPages(false);
                        craftMode = 2;
                        return;
                    }
                    // 0x1910 (left or down) lowers the quantity but not below 1; 0x2444 (right or
                    // up) raises it, without limit when buying and up to the owned count (stat 6)
                    // when selling.
                    if (isKeyHeld(6416)) {
                        if (filterMode > 1) {
                            filterMode--;
                        }
                    } else {
                        if (isKeyHeld(9284)) {
                            if (state == 1) {
                                filterMode++;
                            } else if (filterMode < DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 6, false)) {
                                filterMode++;
                            }
                        }
                    }
                    return;
                }
                // Confirmation of the purchase or sale
                if (craftMode == 2) {
                    if (state == 1) {
                        y = drawChoice("Xác định mua" + DialogueScript.menuLabels[DialogBox.getSelectedIndex()] + "Nó?", "OK", "Huỷ");
                    } else {
                        y = drawChoice("OK bán" + DialogueScript.menuLabels[DialogBox.getSelectedIndex()] + "Nó?", "OK", "Huỷ");
                    }
                    if (y == 1) {
                        if (state == 1) {
                            // The items are added before the gold is taken, but only after hasGold
                            // confirmed the total.
                            if (Config.hasGold(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false) * filterMode)) {
                                message = DialogueScript.menuLabels[DialogBox.getSelectedIndex()] + "Mua thành công.";
                                DialogueScript.addItems(DialogueScript.menuIds[DialogBox.getSelectedIndex()], filterMode);
                                DialogueScript.gold -= DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false) * filterMode;
                            } else {
                                message = "Mua thất bại, thiếu tiền.";
                            }
                        } else {
                            message = DialogueScript.menuLabels[DialogBox.getSelectedIndex()] + "Bán thành công.";
                            DialogueScript.addItems(DialogueScript.menuIds[DialogBox.getSelectedIndex()], -filterMode);
                            // Selling the last of an item assigned to a quick key clears that key.
                            if (DialogueScript.menuIds[DialogBox.getSelectedIndex()] == DialogueScript.starKeyItem && DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 6, false) == 0) {
                                DialogueScript.starKeyItem = -1;
                            }
                            if (DialogueScript.menuIds[DialogBox.getSelectedIndex()] == DialogueScript.hashKeyItem && DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 6, false) == 0) {
                                DialogueScript.hashKeyItem = -1;
                            }
                            // Integer division: a price of 10 sells for 2 per item.
                            Config.addGold((DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false) / 4) * filterMode);
                            Config.clearMenu();
                            DialogueScript.buildItemMenu(14);
                        }
                        DialogBox.clearPages(false);
                        // dialogOpen makes the following frames show message in a popup.
                        dialogOpen = true;
                        craftMode = 0;
                        return;
                    } else if (y == 2) {
                        craftMode = 0;
                        return;
                    } else {
                        return;
                    }
                }
                ScreenDraw.drawFrame(graphics, 6, 131, 164, 48, 6907220, 14593146);
                ScreenDraw.drawFrame(graphics, 7, 133, 162, 44, 9600109, 8020827);
                DialogBox.drawWrappedText(graphics, DialogueScript.describeEquip(DialogueScript.menuIds[DialogBox.getSelectedIndex()], false), 15597476, 8, 134, 160, 42);
                if (DialogBox.isLastPage() && Input.choicePageTimer(20)) {
                    DialogBox.nextPage();
                }
                if (isKeyHeld(65536)) {
                    filterMode = 0;
                    state = 0;
                    DialogBox.resetSelection();
                    Config.clearMenu();
                } else if (isKeyHeld(49184)) {
                    filterMode = 1;
                    // Selling needs a real item: ids of 0 or less do not open the quantity
                    // selector.
                    if (state == 2 && DialogueScript.menuIds[DialogBox.getSelectedIndex()] <= 0) {
                        return;
                    }
                    craftMode = 1;
                    return;
                } else {

                    if (isKeyHeld(1028)) {
                        DialogBox.clearPages(false);
                        DialogBox.requestScrollUp();
                        return;
                    } else if (isKeyHeld(2304)) {
                        DialogBox.clearPages(false);
                        DialogBox.requestScrollDown();
                    }
                }
                return;

            default:
                return;
        }
    }

    /**
     * Equipment NPC: with showQuest the task entry sits at entry 0, before upgrade, buy, sell and
     * craft; screen 20.
     */
    public final void openEquipMenu(boolean showQuest) {
        if (showQuest) {
            this.equipMenuItems = new String[6];
            this.equipMenuItems[0] = "Thiết bị NPC";
            this.equipMenuItems[1] = "Nhiệm vụ";
            this.equipMenuItems[2] = "Thiết bị nâng cấp";
            this.equipMenuItems[3] = "Mua sắm thiết bị";
            this.equipMenuItems[4] = "Thiết bị được bán";
            this.equipMenuItems[5] = "Thiết bị tổng hợp";
        } else {
            this.equipMenuItems = new String[5];
            this.equipMenuItems[0] = "Thiết bị NPC";
            this.equipMenuItems[1] = "Thiết bị nâng cấp";
            this.equipMenuItems[2] = "Mua sắm thiết bị";
            this.equipMenuItems[3] = "Thiết bị được bán";
            this.equipMenuItems[4] = "Thiết bị tổng hợp";
        }
        DialogBox.clearPages(false);
        TileMap.paused = true;
        screenId = 20;

    }

    private void updateShopScreen() {
        ScreenDraw.drawImageAt(graphics, backgrounds[2], 0, 0);
        // States: 0 the menu; 1, 2 and 3 the upgrade, buy and sell lists; 4 the craft list; 11, 12
        // and 13 the upgrade, buy and sell actions (list state + 10); 14 crafting; 101 to 103 a
        // single frame that builds the list and then drops by 100.
        switch (state) {
        case 0: // shop menu
            drawMenuList(equipMenuItems, cursor, true, true, -1);
            if (isKeyHeld(49184)) {
                // Without the task entry, entry n goes to state 101 + n, and 104, the craft entry,
                // builds craft list 15 at once.
                if (equipMenuItems.length == 5) {
                    state = cursor + 1 + 100;
                    if (state == 104) {
                        DialogueScript.buildItemMenu(15);
                        state = 4;
                    }
                } else if (cursor == 0) {
                    equipMenuItems = null;
                    cursor = 0;
                    state = 0;
                    DialogBox.clearPages(false);
                    openTaskMenu(12);
                } else if (cursor == 1) {
                    state = 101;
                } else if (cursor == 2) {
                    state = 102;
                } else if (cursor == 3) {
                    state = 103;
                } else if (cursor == 4) {
                    DialogueScript.buildItemMenu(15);
                    state = 4;
                }
            } else if (isKeyHeld(65536)) {
                // leave the shop and return to the map
                equipMenuItems = null;
                cursor = 0;
                DialogBox.clearPages(false);
                loadImages(mapId);
                for (int idx = 0; idx < sprites.length; idx++) {
                    sprites[idx].updateImage();
                }
                setHeroTypesForWeapon();
                TileMap.paused = false;
                screenId = 7;
            } else if (isKeyHeld(5140)) {
                cursor--;
                if (cursor < 0) {
                    cursor = equipMenuItems.length - 2;
                }
            } else if (isKeyHeld(10560)) {
                cursor++;
                if (cursor > equipMenuItems.length - 2) {
                    cursor = 0;
                }
            }
            break;
        case 1:
        case 2:
        case 3: // item list of the chosen action
            DialogBox.drawFooter(graphics, "OK", "Quay l\u1ea1i game");
            DialogBox.drawCenteredText(graphics, equipMenuItems[cursor + 1], -1, (30 - Fonts.fontHeight) >> 1, 15597476, 6764371, 20);
            ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
            ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
            ScreenDraw.drawImageAt(graphics, moneyIcon, 50, 188);
            ScreenDraw.drawDigits(graphics, digitsImage, DialogueScript.gold, 70, 193, 7, 7, 0);
            DialogBox.drawMenu(graphics, DialogueScript.menuLabels, null, DialogueScript.menuDetails, 6, 25, 164, 4);

            ScreenDraw.drawFrame(graphics, 6, 131, 164, 48, 6907220, 14593146);
            ScreenDraw.drawFrame(graphics, 7, 133, 162, 44, 9600109, 8020827);

            DialogBox.drawWrappedText(graphics, DialogueScript.describeEquip(DialogueScript.menuIds[DialogBox.getSelectedIndex()], false), 15597476, 8, 134, 160, 42);
            if (DialogBox.isLastPage() && Input.checkDelay(20)) {
                DialogBox.nextPage();
            }
            // Back leaves the list for the menu and drops the built list.
            if (isKeyHeld(65536)) {
                state = 0;
                index = 0;
                DialogBox.resetSelection();
                Config.clearMenu();
                DialogBox.clearPages(false);
            } else if (isKeyHeld(49184)) {
                // Rows with a negative id are placeholders and cannot be acted on.
                if (DialogueScript.menuIds[DialogBox.getSelectedIndex()] >= 0) {
                    state += 10;
                    DialogBox.clearPages(false);
                }
            } else if (isKeyHeld(1028)) {
                DialogBox.clearPages(false);
                DialogBox.requestScrollUp();
            } else if (isKeyHeld(2304)) {
                DialogBox.clearPages(false);
                DialogBox.requestScrollDown();
            }
            break;
        case 4: // crafting list
            DialogBox.drawFooter(graphics, "OK", "Quay l\u1ea1i game");
            DialogBox.drawCenteredText(graphics, "T\u1ed5ng h\u1ee3p", -1, 5 + ((20 - Fonts.fontHeight) >> 1), 15597476, 6362880, 20);
            ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
            ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
            ScreenDraw.drawImageAt(graphics, moneyIcon, 50, 188);
            ScreenDraw.drawDigits(graphics, digitsImage, DialogueScript.gold, 70, 193, 7, 7, 0);
            DialogBox.drawMenu(graphics, DialogueScript.menuLabels, null, null, 6, 25, 164, 4);

            ScreenDraw.drawFrame(graphics, 6, 131, 164, 48, 6907220, 14593146);
            ScreenDraw.drawFrame(graphics, 7, 133, 162, 44, 9600109, 8020827);

            if (dialogOpen) {
                drawPopup(164, 2);
                break;
            }
            DialogBox.drawWrappedText(graphics, DialogueScript.describeEquip(DialogueScript.menuIds[DialogBox.getSelectedIndex()], false), 15597476, 8, 134, 160, 42);
            if (DialogBox.isLastPage() && Input.checkDelay(20)) {
                DialogBox.nextPage();
            }
            if (isKeyHeld(65536)) {
                Config.clearMenu();
                DialogBox.clearPages(false);
                DialogBox.resetSelection();
                state = 0;
            } else if (isKeyHeld(49184)) {
                state = 14;
                confirmState = 1;
                DialogBox.clearPages(false);
            } else if (isKeyHeld(1028)) {
                DialogBox.clearPages(false);
                DialogBox.requestScrollUp();
            } else if (isKeyHeld(2304)) {
                DialogBox.clearPages(false);
                DialogBox.requestScrollDown();
            }
            break;
        case 11: // upgrade
            DialogBox.drawFooter(graphics, "OK", "Quay l\u1ea1i game");
            DialogBox.drawCenteredText(graphics, DialogueScript.menuLabels[DialogBox.getSelectedIndex()], -1, 5 + ((20 - Fonts.fontHeight) >> 1), 15597476, 6362880, 20);
            ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
            ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
            ScreenDraw.drawImageAt(graphics, moneyIcon, 50, 188);
            ScreenDraw.drawDigits(graphics, digitsImage, DialogueScript.gold, 70, 193, 7, 7, 0);

            if (dialogOpen) {
                drawPopup(164, 2);
                break;
            }
            if (confirmState == 1) {
                int selectedOption = drawChoice(new StringBuffer().append("OK n\u00e2ng c\u1ea5p").append(DialogueScript.menuLabels[DialogBox.getSelectedIndex()])
                        .append("N\u00f3?").toString(), "OK", "Hu\u1ef7");
                if (selectedOption != 1) {
                    if (selectedOption == 2) {
                        confirmState = 0;
                    }
                    break;
                }
                // Upgrades cap at level 10 (stat 6 with the level flag). Each attempt costs the
                // upgrade price plus one each of items 33 and 34, consumed whether rollUpgrade
                // succeeds or not; a failure lowers the item one level.
                if (DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 6, true) >= 10) {
                    message = "B\u00e0i vi\u1ebft n\u00e0y c\u00f3 \u0111\u1ea7y \u0111\u1ee7 c\u00e1c l\u1edbp h\u1ecdc kh\u00f4ng \u0111\u01b0\u1ee3c c\u1ea3i thi\u1ec7n.";
                    confirmState = 0;
                } else if (Config.hasGold(DialogueScript.getUpgradePrice(DialogueScript.menuIds[DialogBox.getSelectedIndex()])) && DialogueScript.isOwned(33) && DialogueScript.isOwned(34)) {
                    DialogueScript.gold -= DialogueScript.getUpgradePrice(DialogueScript.menuIds[DialogBox.getSelectedIndex()]);
                    DialogueScript.takeItems(33, 1);
                    DialogueScript.takeItems(34, 1);
                    if (DialogueScript.rollUpgrade(DialogueScript.menuIds[DialogBox.getSelectedIndex()])) {
                        message = new StringBuffer().append(DialogueScript.menuLabels[DialogBox.getSelectedIndex()])
                                .append("N\u00e2ng c\u1ea5p th\u00e0nh c\u00f4ng.").toString();
                        DialogueScript.raiseItemLevel(DialogueScript.menuIds[DialogBox.getSelectedIndex()]);
                        if (Config.getTaskStatus(9) == 2) {
                            Config.setTaskStatus(9, 3);
                            winBannerTicks = 0;
                        }
                    } else {
                        message = "N\u00e2ng c\u1ea5p th\u1ea5t b\u1ea1i, kh\u00f4ng may m\u1eafn, s\u1ef1 suy gi\u1ea3m ch\u1ea5t l\u01b0\u1ee3ng m\u1eb7t h\u00e0ng.";
                        DialogueScript.lowerItemLevel(DialogueScript.menuIds[DialogBox.getSelectedIndex()]);
                    }
                    confirmState = 0;
                } else {
                    // Lacking gold or materials sets confirmState 2, which the frame after the
                    // popup closes turns back to 0.
                    message = "N\u00e2ng c\u1ea5p th\u1ea5t b\u1ea1i, thi\u1ebfu ti\u1ec1n ho\u1eb7c v\u1eadt li\u1ec7u.";
                    confirmState = 2;
                }
                DialogBox.clearPages(false);
                dialogOpen = true;
            } else {
                if (confirmState == 2) {
                    confirmState = 0;
                    break;
                }
                // Details view: items at level 10 show only their description; others add the held
                // count of each material against the one needed, the gold price and a note on
                // failure.
                if (DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 6, true) >= 10) {
                    ScreenDraw.drawFrame(graphics, 6, 35, 164, 144, 6907220, 14593146);
                    ScreenDraw.drawFrame(graphics, 8, 37, 160, 140, 9600109, 8020827);
                    DialogBox.drawWrappedText(graphics, DialogueScript.describeEquip(DialogueScript.menuIds[DialogBox.getSelectedIndex()], false), 15597476, 9, 38, 158, 138);
                } else {
                    ScreenDraw.drawFrame(graphics, 6, 35, 164, 144, 6907220, 14593146);
                    ScreenDraw.drawFrame(graphics, 8, 37, 160, 140, 9600109, 8020827);
                    DialogBox.drawWrappedText(graphics, new StringBuffer().append(DialogueScript.describeEquip(DialogueScript.menuIds[DialogBox.getSelectedIndex()], true))
                            .append("\n\u0111i\u1ec1u ki\u1ec7n\n").append(DialogueScript.itemNames[33]).append("\uff1a")
                            .append(DialogueScript.getStatValue(33, 6, false)).append("/1\n").append(DialogueScript.itemNames[34]).append("\uff1a")
                            .append(DialogueScript.getStatValue(34, 6, false)).append("/1\n").append("V\u00e0ng:")
                            .append(DialogueScript.getUpgradePrice(DialogueScript.menuIds[DialogBox.getSelectedIndex()]))
                            .append("\nL\u01b0u \u00fd: C\u00e1c thi\u1ebft b\u1ecb n\u00e2ng c\u1ea5p kh\u00f4ng th\u00e0nh c\u00f4ng tr\u0103m ph\u1ea7n tr\u0103m, n\u1ebfu n\u00e2ng c\u1ea5p th\u1ea5t b\u1ea1i, c\u00e1c thi\u1ebft b\u1ecb s\u1ebd gi\u1ea3m xu\u1ed1ng m\u1ed9t b\u1eadc.")
                            .toString(), 15597476, 9, 38, 158, 138);
                }
                if (isKeyHeld(65536)) {
                    DialogBox.clearPages(false);
                    if (screenId == 20) {
                        state -= 10;
                    } else {
                        nextScreen -= 10;
                    }
                } else if (isKeyHeld(49184)) {
                    // Confirm pages through the text; after the last page an item below level 10
                    // goes to the confirmation.
                    if (DialogBox.isLastPage()) {
                        if (!DialogBox.nextPage() && DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 6, true) < 10) {
                            DialogBox.clearPages(false);
                            confirmState = 1;
                        }
                    } else {
                        DialogBox.showAllLines();
                    }
                }
            }
            break;
        case 12: // buy
            DialogBox.drawFooter(graphics, "OK", "Quay l\u1ea1i game");
            DialogBox.drawCenteredText(graphics, equipMenuItems[cursor + 1], -1, (30 - Fonts.fontHeight) >> 1, 15597476, 6764371, 20);
            ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
            ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
            ScreenDraw.drawImageAt(graphics, moneyIcon, 50, 188);
            ScreenDraw.drawDigits(graphics, digitsImage, DialogueScript.gold, 70, 193, 7, 7, 0);

            if (dialogOpen) {
                drawPopup(164, 2);
                if (!dialogOpen) {
                    DialogBox.clearPages(false);
                    state -= 10;
                }
                break;
            }
            // Buying costs the full price (stat 8) for one item; without enough gold the question
            // simply stays open.
            int result = drawChoice(new StringBuffer().append(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false)).append("Mua v\u00e0ng")
                    .append(DialogueScript.itemNames[DialogueScript.menuIds[DialogBox.getSelectedIndex()]]).append("?").toString(), "OK", "Hu\u1ef7");
            if (result == 1) {
                if (Config.hasGold(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false))) {
                    DialogueScript.gold -= DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false);
                    DialogueScript.addItems(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 1);
                    message = "Mua th\u00e0nh c\u00f4ng.";
                    dialogOpen = true;
                }
                DialogBox.clearPages(false);
            } else if (result == 2) {
                DialogBox.clearPages(false);
                state -= 10;
            }
            break;
        case 13: // sell
            DialogBox.drawFooter(graphics, "OK", "Quay l\u1ea1i game");
            DialogBox.drawCenteredText(graphics, equipMenuItems[cursor + 1], -1, (30 - Fonts.fontHeight) >> 1, 15597476, 6764371, 20);
            ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
            ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
            ScreenDraw.drawImageAt(graphics, moneyIcon, 50, 188);
            ScreenDraw.drawDigits(graphics, digitsImage, DialogueScript.gold, 70, 193, 7, 7, 0);

            if (dialogOpen) {
                drawPopup(164, 2);
                if (!dialogOpen) {
                    DialogBox.clearPages(false);
                    state -= 10;
                }
                break;
            }
            // Sales here pay half the price, 250 for a 500-gold item, while props sell for a
            // quarter.
            int selectedOption = drawChoice(new StringBuffer().append(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false) / 2)
                    .append("B\u00e1n ti\u1ec1n v\u00e0ng").append(DialogueScript.itemNames[DialogueScript.menuIds[DialogBox.getSelectedIndex()]]).append("?").toString(),
                    "OK", "Hu\u1ef7");
            if (selectedOption == 1) {
                // the equipped weapon and items without a price cannot be sold
                if (DialogueScript.menuIds[DialogBox.getSelectedIndex()] == DialogueScript.equippedItems[1]) {
                    message = "kh\u00f4ng th\u1ec3 b\u00e1n.";
                    DialogBox.clearPages(false);
                    dialogOpen = true;
                    break;
                }
                if (DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false) == 0) {
                    message = "M\u1ee5c n\u00e0y kh\u00f4ng ph\u1ea3i \u0111\u1ec3 b\u00e1n.";
                    DialogBox.clearPages(false);
                    dialogOpen = true;
                    break;
                }
                Config.addGold(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false) / 2);
                // clearCount removes the item entirely, and the owned list (menu 9) is rebuilt.
                DialogueScript.clearCount(DialogueScript.menuIds[DialogBox.getSelectedIndex()]);
                DialogBox.clearPages(false);
                state -= 10;
                Config.clearMenu();
                DialogueScript.buildItemMenu(9);
            } else if (selectedOption == 2) {
                DialogBox.clearPages(false);
                state -= 10;
            }
            break;
        case 14:
            updateCraftMenu();
            break;
        case 101:
        case 102:
        case 103: // load the item list for the chosen action, then show it
            // Builds the list for the chosen entry: buying uses list 12, upgrading and selling use
            // list 9; the entry numbers shift by one when the task entry is present.
            if (equipMenuItems.length == 5) {
                if (cursor == 1) {
                    DialogueScript.buildItemMenu(12);
                    state -= 100;
                    DialogBox.clearPages(false);
                } else if (cursor == 0 || cursor == 2) {
                    DialogueScript.buildItemMenu(9);
                    state -= 100;
                    DialogBox.clearPages(false);
                }
            } else if (cursor == 2) {
                DialogueScript.buildItemMenu(12);
                state -= 100;
                DialogBox.clearPages(false);
            } else if (cursor == 1 || cursor == 3) {
                DialogueScript.buildItemMenu(9);
                state -= 100;
                DialogBox.clearPages(false);
            }
            break;
        default:
            break;
        }
    }

    private void updateCharacterMenu() {
        // Character menu on screen 17: state 0 picks a category; 1 stats, 2 skills, 3 equipment
        // slots, 4 item categories, 5 accepted tasks, 6 lottery, 11 equipment list, 12 item list.
        switch (this.state) {
            case 0: {
                this.drawMenuList(this.categoryNames, this.menuIndex, true, true, -1);
                // Leaving the character menu reloads the map images and sprites and returns to
                // play.
                if (GameScreen.isKeyHeld(65536)) {
                    this.cursor = 0;
                    this.filterMode = 0;
                    DialogBox.resetSelection();
                    DialogBox.clearPages(false);
                    this.loadImages(GameState.mapId);
                    for (int i = 0; i < GameState.sprites.length; ++i) {
                        GameState.sprites[i].updateImage();
                    }
                    GameScreen.setHeroTypesForWeapon();
                    GameState.screenId = 7;
                    return;
                }
                if (GameScreen.isKeyHeld(49184)) {
                    // Categories 0 to 5 open state index + 1; category 6 starts purchase 1 without
                    // changing state. The skill and task states get their lists built here.
                    if (this.menuIndex < 6) {
                        this.state = this.menuIndex + 1;
                    }
                    switch (this.menuIndex) {
                        case 1: {
                            DialogueScript.buildOwnedMenu();
                            return;
                        }
                        case 4: {
                            Config.buildActiveTaskMenu();
                            return;
                        }
                        case 6: {
                            PurchaseFlow.startPurchase(1);
                            return;
                        }
                    }
                    return;
                }
                if (GameScreen.isKeyHeld(1028)) {
                    --this.menuIndex;
                    if (this.menuIndex < 0) {
                        this.menuIndex = this.categoryNames.length - 2;
                    }
                    return;
                }
                if (!GameScreen.isKeyHeld(2304)) return;
                ++this.menuIndex;
                if (this.menuIndex <= this.categoryNames.length - 2) return;
                this.menuIndex = 0;
                return;
            }
            case 1: {
                int i;
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);
                i = 0;
                while (i < 2) {
                    ScreenDraw.drawFrame(GameState.graphics, 47, 33 + i * 20, 92, 18, 0, 1595488);
                    ScreenDraw.drawFrame(GameState.graphics, 49, 35 + i * 20, 88, 14, 0xFFFFFF, 1595488);
                    ++i;
                }
                ScreenDraw.drawFrame(GameState.graphics, 47, 137, 92, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 139, 88, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 47, 13, 55, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 15, 51, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 47, 73, 55, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 75, 51, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 47, 95, 55, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 97, 51, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 47, 117, 55, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 119, 51, 14, 0xFFFFFF, 1595488);
                // Stat screen: framed value boxes, add and remove buttons for four stats, and the
                // level, health, mana, experience, attack, defense and critical values from
                // Config.
                ScreenDraw.drawImageClipped(GameState.graphics, this.coolIcon, 5, 160, 37, 13, 0, 0);
                ScreenDraw.drawFrame(GameState.graphics, 47, 157, 55, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 159, 51, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, DialogueScript.bonusPoints, 75, 163, 7, 7, 2);
                for (i = 0; i < 4; ++i) {
                    ScreenDraw.drawImageClipped(GameState.graphics, this.coolIcon, 142, 37 + i * 20, 11, 11, 0, 13);
                    ScreenDraw.drawImageClipped(GameState.graphics, this.coolIcon, 158, 37 + i * 20, 11, 11, 11, 13);
                }
                // Add buttons light while bonus points remain; remove buttons light for stats with
                // pending points.
                for (i = 0; i < 4; ++i) {
                    if (DialogueScript.bonusPoints > 0) {
                        ScreenDraw.drawImageClipped(GameState.graphics, this.coolIcon, 142, 37 + i * 20, 11, 11, 0, 24);
                    }
                    if (this.assignCounts[i] <= 0) continue;
                    ScreenDraw.drawImageClipped(GameState.graphics, this.coolIcon, 158, 37 + i * 20, 11, 11, 11, 24);
                }
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 180, 25, 13, 0, 117);
                ScreenDraw.drawFrame(GameState.graphics, 47, 177, 92, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 179, 88, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, DialogueScript.gold, 92, 182, 7, 7, 2);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 36, 25, 13, 0, 0);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, DialogueScript.currentHp, 90, 39, 7, 7, 1);
                ScreenDraw.drawImageClipped(GameState.graphics, digitsImage, 90, 39, 7, 7, 70, 0);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, Config.getMaxHp(), 97, 39, 7, 7, 0);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 56, 25, 13, 0, 13);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, DialogueScript.currentMp, 90, 59, 7, 7, 1);
                ScreenDraw.drawImageClipped(GameState.graphics, digitsImage, 90, 59, 7, 7, 70, 0);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, Config.getMaxMana(), 97, 59, 7, 7, 0);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 140, 25, 13, 0, 104);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, DialogueScript.exp, 90, 143, 7, 7, 1);
                ScreenDraw.drawImageClipped(GameState.graphics, digitsImage, 90, 143, 7, 7, 70, 0);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, Config.getExpToNextLevel(), 97, 143, 7, 7, 0);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 15, 25, 13, 0, 26);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, DialogueScript.level, 68, 18, 7, 7, 0);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 74, 25, 13, 0, 52);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, Config.getAttack(), 75, 77, 7, 7, 2);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 96, 25, 13, 0, 65);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, Config.getDefense(), 75, 100, 7, 7, 2);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 118, 25, 13, 0, 78);
                ScreenDraw.drawDigits(GameState.graphics, digitsImage, Config.getCritChance(), 75, 122, 7, 7, 2);
                DialogBox.drawFooter(GameState.graphics, null, "Quay l\u1ea1i game");
                if (this.assignCounts[0] > 0 || this.assignCounts[1] > 0 || this.assignCounts[2] > 0 || this.assignCounts[3] > 0) {
                    DialogBox.drawFooter(GameState.graphics, "OK", null);
                }
                // The cursor shows and moves only while there is a point to assign or take back.
                if (DialogueScript.bonusPoints > 0 || this.assignCounts[0] > 0 || this.assignCounts[1] > 0 || this.assignCounts[2] > 0 || this.assignCounts[3] > 0) {
                    ScreenDraw.drawImageClipped(GameState.graphics, this.coolIcon, 140 + (this.statCursor % 2 << 4), 35 + this.statCursor / 2 * 20, 15, 15, 22 + this.blinkFrame * 15, 13);
                    if (Input.everyTicks(3)) {
                        ++this.blinkFrame;
                        this.blinkFrame %= 3;
                    }
                    // Up and down move a whole row (2), left and right switch between the add and
                    // remove columns. Example: statCursor 5 is row 2, remove column.
                    if (GameScreen.isKeyHeld(1028)) {
                        if (this.statCursor >= 2) {
                            this.statCursor -= 2;
                        }
                    } else if (GameScreen.isKeyHeld(2304)) {
                        if (this.statCursor < 6) {
                            this.statCursor += 2;
                        }
                    } else if (GameScreen.isKeyHeld(4112)) {
                        if (this.statCursor % 2 == 1) {
                            --this.statCursor;
                        }
                    } else if (GameScreen.isKeyHeld(8256)) {
                        if (this.statCursor % 2 == 0) {
                            ++this.statCursor;
                        }
                    } else if (GameScreen.isKeyHeld(16416)) {
                        // Left column adds a point to the stat, right column takes it back.
                        if (this.statCursor % 2 == 0) {
                            if (DialogueScript.bonusPoints > 0) {
                                this.assignCounts[this.statCursor / 2] = this.assignCounts[this.statCursor / 2] + 1;
                                --DialogueScript.bonusPoints;
                            }
                        } else if (this.assignCounts[this.statCursor / 2] > 0) {
                            this.assignCounts[this.statCursor / 2] = this.assignCounts[this.statCursor / 2] - 1;
                            ++DialogueScript.bonusPoints;
                        }
                    }
                }
                // Back refunds every pending point into bonusPoints and returns to the category
                // menu; the -6 key (0x8000) instead adds them to statLevels. Either way the
                // pending counts clear.
                if (GameScreen.isKeyHeld(65536)) {
                    this.state = 0;
                    i = 0;
                    while (i < this.assignCounts.length) {
                        DialogueScript.bonusPoints += this.assignCounts[i];
                        this.assignCounts[i] = 0;
                        ++i;
                    }
                    return;
                }
                if (!GameScreen.isKeyHeld(32768)) return;
                i = 0;
                while (i < this.assignCounts.length) {
                    DialogueScript.statLevels[i] = DialogueScript.statLevels[i] + this.assignCounts[i];
                    this.assignCounts[i] = 0;
                    ++i;
                }
                return;
            }
            case 2: {
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[9], 0, 0);
                DialogBox.drawCenteredText(GameState.graphics, "Th\u00f4ng tin k\u1ef9 n\u0103ng", -1, 30 - fontHeight >> 1, 15597476, 6764371, 20);
                DialogBox.drawMenu(GameState.graphics, DialogueScript.menuLabels, null, DialogueScript.menuDetails, 6, 35, 164, 4);
                ScreenDraw.drawFrame(GameState.graphics, 6, 141, 164, 48, 6907220, 14593146);
                ScreenDraw.drawFrame(GameState.graphics, 7, 143, 162, 44, 9600109, 8020827);
                DialogBox.drawFooter(GameState.graphics, null, "Quay l\u1ea1i game");
                // An empty owned-skill list has a negative id in its first row.
                if (DialogueScript.menuIds[DialogBox.getSelectedIndex()] < 0) {
                    DialogBox.drawWrappedText(GameState.graphics, "Kh\u00f4ng c\u00f3 k\u1ef9 n\u0103ng.", 15597476, 8, 144, 160, 42);
                } else {
                    DialogBox.drawWrappedText(GameState.graphics, DialogueScript.skillNames[DialogueScript.menuIds[DialogBox.getSelectedIndex()]] + DialogueScript.describeUpgrade(DialogueScript.menuIds[DialogBox.getSelectedIndex()], false), 15597476, 8, 144, 160, 42);
                }
                if (DialogBox.isLastPage()) {
                    if (Input.afterTicks(20)) {
                        DialogBox.nextPage();
                    }
                }
                if (GameScreen.isKeyHeld(65536)) {
                    DialogBox.clearPages(false);
                    DialogBox.resetSelection();
                    this.state = 0;
                    return;
                }
                if (GameScreen.isKeyHeld(1028)) {
                    DialogBox.clearPages(false);
                    DialogBox.requestScrollUp();
                    return;
                }
                if (!GameScreen.isKeyHeld(2304)) return;
                DialogBox.clearPages(false);
                DialogBox.requestScrollDown();
                return;
            }
            case 3: {
                this.updateEquipMenu();
                return;
            }
            case 4: {
                // The first string is the title; the three entries map to item lists 9, 10 and 11
                // through filterMode + 9.
                this.drawMenuList(new String[]{"Props", "Thi\u1ebft b\u1ecb", "Ph\u1ee5 tr\u1ee3", "V\u1eadt li\u1ec7u"}, this.filterMode, true, true, -1);
                if (GameScreen.isKeyHeld(65536)) {
                    this.state = 0;
                    this.filterMode = 0;
                } else if (GameScreen.isKeyHeld(49184)) {
                    this.state = 12;
                    DialogueScript.buildItemMenu(this.filterMode + 9);
                }
                if (GameScreen.isKeyHeld(5140)) {
                    --this.filterMode;
                    if (this.filterMode >= 0) return;
                    this.filterMode = 2;
                    return;
                }
                if (!GameScreen.isKeyHeld(10560)) return;
                ++this.filterMode;
                if (this.filterMode <= 2) return;
                this.filterMode = 0;
                return;
            }
            case 5: {
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[9], 0, 0);
                DialogBox.drawCenteredText(GameState.graphics, "C\u00f4ng t\u00e1c th\u00f4ng tin", -1, 30 - fontHeight >> 1, 15597476, 6764371, 20);
                ScreenDraw.drawFrame(GameState.graphics, 6, 46, 164, 24, 7299920, 14658680);
                GameState.graphics.setColor(16708041);
                GameState.graphics.fillRect(5, 48, 162, 20);
                DialogBox.drawCenteredText(GameState.graphics, "\u0110\u00e3 ch\u1ea5p nh\u1eadn danh s\u00e1ch c\u00f4ng vi\u1ec7c", -1, 46 + (24 - fontHeight >> 1), 15597476, 7085131, 20);
                DialogBox.drawMenu(GameState.graphics, DialogueScript.menuLabels, null, null, 6, 71, 164, 7);
                DialogBox.drawFooter(GameState.graphics, "Xem", "Quay l\u1ea1i game");
                if (GameState.dialogOpen) {
                    this.drawPopup(164, 6);
                    return;
                }
                if (GameScreen.isKeyHeld(65536)) {
                    DialogBox.clearPages(false);
                    DialogBox.resetSelection();
                    this.state = 0;
                    return;
                }
                // Confirm on a task shows its description in a popup.
                if (GameScreen.isKeyHeld(49184) && DialogueScript.menuIds[DialogBox.getSelectedIndex()] >= 0) {
                    message = Config.getTaskDescription(DialogueScript.menuIds[DialogBox.getSelectedIndex()]);
                    GameState.dialogOpen = true;
                    DialogBox.clearPages(false);
                    return;
                }
                if (GameScreen.isKeyHeld(1028)) {
                    DialogBox.clearPages(false);
                    DialogBox.requestScrollUp();
                    return;
                }
                if (!GameScreen.isKeyHeld(2304)) return;
                DialogBox.clearPages(false);
                DialogBox.requestScrollDown();
                return;
            }
            case 6: {
                this.processLottery();
                return;
            }
            case 11: {
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[9], 0, 0);
                DialogBox.drawFooter(GameState.graphics, "OK", "Quay l\u1ea1i game");
                DialogBox.drawCenteredText(GameState.graphics, "Thi\u1ebft b\u1ecb", -1, 30 - fontHeight >> 1, 15597476, 6764371, 20);
                ScreenDraw.drawFrame(GameState.graphics, 6, 35, 164, 24, 7299920, 14658680);
                GameState.graphics.setColor(16708041);
                GameState.graphics.fillRect(9, 37, 52, 20);
                GameState.graphics.fillRect(63, 37, 105, 20);
                // Slot name on the left, the equipped item (or the none label) on the right; the
                // slot shown is equippedItems[filterMode + 1].
                DialogBox.drawCenteredText(GameState.graphics, this.equipTypes[this.filterMode], 37, 35 + (24 - fontHeight >> 1), 15597476, 6764371, 17);
                DialogBox.drawCenteredText(GameState.graphics, DialogueScript.equippedItems[this.filterMode + 1] < 0 ? "Ch\u01b0a trang b\u1ecb" : DialogueScript.itemNames[DialogueScript.equippedItems[this.filterMode + 1]], 125, 35 + (24 - fontHeight >> 1), 15597476, 7085131, 17);
                DialogBox.drawMenu(GameState.graphics, DialogueScript.menuLabels, null, null, 6, 60, 164, 3);
                ScreenDraw.drawFrame(GameState.graphics, 6, 141, 164, 48, 6907220, 14593146);
                ScreenDraw.drawFrame(GameState.graphics, 7, 143, 162, 44, 9600109, 8020827);
                if (GameState.dialogOpen) {
                    this.drawPopup(164, 2);
                    return;
                }
                DialogBox.drawWrappedText(GameState.graphics, DialogueScript.describeEquip(DialogueScript.menuIds[DialogBox.getSelectedIndex()], false), 15597476, 8, 144, 160, 42);
                if (DialogBox.isLastPage()) {
                    if (Input.afterTicks(20)) {
                        DialogBox.nextPage();
                    }
                }
                if (GameScreen.isKeyHeld(65536)) {
                    DialogBox.clearPages(false);
                    DialogBox.resetSelection();
                    Config.clearMenu();
                    this.state = 3;
                    return;
                }
                // Rows with id -2 or lower do nothing; -1 removes the slot's item, which the
                // weapon slot (filterMode 0) refuses. Equipment changes only while the hero rests
                // in a base type.
                if (GameScreen.isKeyHeld(49184) && DialogueScript.menuIds[DialogBox.getSelectedIndex()] > -2) {
                    if (DialogueScript.menuIds[DialogBox.getSelectedIndex()] < 0 && this.filterMode == 0) {
                        message = "Kh\u00f4ng th\u1ec3 d\u1ee1 v\u0169 kh\u00ed ch\u1ec9 c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c thay th\u1ebf.";
                    } else if (GameState.actors[0].type == 0 && GameState.actors[0].action == 0
                            || GameState.actors[0].type == 19 && GameState.actors[0].action == 0
                            || GameState.actors[0].type == 36 && GameState.actors[0].action == 0) {
                        // Equipment can only be changed while the hero is in one of these resting actions.
                        DialogueScript.equippedItems[this.filterMode + 1] = DialogueScript.menuIds[DialogBox.getSelectedIndex()];
                        // A negative id left in the slot reports the item as removed.
                        if (DialogueScript.equippedItems[this.filterMode + 1] < 0) {
                            message = "Trang b\u1ecb \u0111\u00e3 th\u00e1o.";
                        } else {
                            message = DialogueScript.itemNames[DialogueScript.equippedItems[this.filterMode + 1]] + "\u0110\u00e3 \u0111\u01b0\u1ee3c trang b\u1ecb.";
                        }
                    } else {
                        message = " t\u00ecnh tr\u1ea1ng \u0111\u1eb7c bi\u1ec7t, kh\u00f4ng th\u1ec3 \u0111\u1ec3 chuy\u1ec3n v\u0169 kh\u00ed.";
                    }
                    GameState.dialogOpen = true;
                    DialogBox.clearPages(false);
                    return;
                }
                if (GameScreen.isKeyHeld(1028)) {
                    DialogBox.clearPages(false);
                    DialogBox.requestScrollUp();
                    return;
                }
                if (!GameScreen.isKeyHeld(2304)) return;
                DialogBox.clearPages(false);
                DialogBox.requestScrollDown();
                return;
            }
            case 12: {
                this.updateItemList();
                return;
            }
        }
    }

    private void processLottery() {
        // Steps: 0 and 1 show the rules popup, 2 waits for Draw, 3 and 4 pull the lever, 5 spins
        // the reels up, 6 spins them down, 7 pays out and returns to 2.
        switch (this.lotteryStep) {
            case 0: {
                GameState.dialogOpen = true;
                message = "Game m\u00f4 t\u1ea3: B\u1ea5m n\u00fat Draw \u0111\u1ec3 b\u1eaft \u0111\u1ea7u Ernie. Ernie d\u1eebng l\u1ea1i, c\u00f3 ba nh\u00e2n v\u1eadt ch\u00ednh ";
                this.lotteryStep = 1;
                return;
            }
            case 1: {
                this.drawPopup(160, 8);
                if (GameState.dialogOpen) return;
                this.lotteryStep = 2;
                DialogBox.clearPages(false);
                message = "Kh\u1edfi \u0111\u1ed9ng m\u00e1y, ng\u01b0\u1eddi ti\u1ebfp theo c\u00f3 th\u1ec3 l\u00e0 may m\u1eafn c\u1ee7a b\u1ea1n!";
                return;
            }
            case 2: {
                this.drawLotteryBackground(-32, -50);
                ScreenDraw.drawImageClipped(GameState.graphics, this.ballSheet, 154, 47, 16, 17, 0, 0);
                this.drawReels(-32, -50);
                if (GameState.dialogOpen) {
                    this.drawPopup(176, 2);
                    if (GameState.dialogOpen) return;
                    DialogBox.clearPages(false);
                    message = "Kh\u1edfi \u0111\u1ed9ng m\u00e1y, ng\u01b0\u1eddi ti\u1ebfp theo c\u00f3 th\u1ec3 l\u00e0 may m\u1eafn c\u1ee7a b\u1ea1n!";
                    return;
                }
                ScreenDraw.resetClip(GameState.graphics);
                DialogBox.drawWrappedText(GameState.graphics, message, 15597476, 4, 135, 168, 44);
                DialogBox.drawFooter(GameState.graphics, "X\u1ed5 s\u1ed1", "Quay l\u1ea1i game");
                if (GameScreen.isKeyHeld(49184)) {
                    // Draw costs 200 gold and saves the purchase state at once; with less gold the
                    // key does nothing.
                    if (!Config.hasGold(200)) return;
                    DialogueScript.gold -= 200;
                    PurchaseFlow.saveState();
                    DialogBox.clearPages(false);
                    this.lotteryStep = 3;
                    return;
                }
                if (!GameScreen.isKeyHeld(65536)) return;
                DialogBox.clearPages(false);
                this.state = 0;
                this.lotteryStep = 0;
                message = null;
                return;
            }
            case 3: {
                this.drawLotteryBackground(-32, -50);
                ScreenDraw.drawImageClipped(GameState.graphics, this.ballSheet, 154, 64, 21, 16, 0, 17);
                this.drawReels(-32, -50);
                // Each lever frame lasts until Input.everyTicks(2) fires.
                if (!Input.everyTicks(2)) return;
                ++this.lotteryStep;
                return;
            }
            // Second lever frame; when it ends the spin starts with speeds 2, -2 and -4, and since
            // a reel only scrolls while its speed is positive and speeds grow by one per frame,
            // reel 1 starts three frames after reel 0 and reel 2 five frames after.
            case 4: {
                this.drawLotteryBackground(-32, -50);
                ScreenDraw.drawImageClipped(GameState.graphics, this.ballSheet, 154, 80, 21, 17, 0, 33);
                this.drawReels(-32, -50);
                if (!Input.everyTicks(2)) return;
                ++this.lotteryStep;
                // Staggered start speeds so the reels begin spinning one after another.
                this.reelOffsets[3] = 2;
                this.reelOffsets[4] = -2;
                this.reelOffsets[5] = -4;
                return;
            }
            case 5: {
                this.drawLotteryBackground(-32, -50);
                ScreenDraw.drawImageClipped(GameState.graphics, this.ballSheet, 154, 47, 16, 17, 0, 0);
                DialogBox.drawWrappedText(GameState.graphics, "X\u1ed5 s\u1ed1 trong ... ...", 15597476, 4, 135, 168, 44);
                this.drawReels(-32, -50);
                // Offsets wrap every 42 pixels, one symbol: each wrap steps every symbol in that
                // reel's column down by one digit, 0 wrapping to 9. Speeds cap at 10.
                for (int n = 0; n < this.reelOffsets.length / 2; ++n) {
                    if (this.reelOffsets[n + 3] > 0) {
                        this.reelOffsets[n] += this.reelOffsets[n + 3];
                        if (this.reelOffsets[n] >= 42) {
                            for (int i = n; i < this.reelDigits.length; i += 3) {
                                this.reelDigits[i]--;
                                if (this.reelDigits[i] < 0) {
                                    this.reelDigits[i] = 9;
                                }
                            }
                            this.reelOffsets[n] -= 42;
                        }
                    }
                    if (this.reelOffsets[n + 3] < 10) {
                        this.reelOffsets[n + 3]++;
                    }
                }
                if (!Input.everyTicks(60)) return;
                // Pick the result row and set the neighbouring rows around it.
                for (int n = 0; n < 3; ++n) {
                    // Rows above the result are one and two less and the row below one more, all
                    // wrapping: a result of 0 gives 8, 9, 0 and 1 from top to bottom.
                    this.reelDigits[n + 6] = Input.random(10);
                    this.reelDigits[n + 3] = this.reelDigits[n + 6] - 1;
                    if (this.reelDigits[n + 3] < 0) {
                        this.reelDigits[n + 3] = 9;
                    }
                    this.reelDigits[n] = this.reelDigits[n + 3] - 1;
                    if (this.reelDigits[n] < 0) {
                        this.reelDigits[n] = 9;
                    }
                    this.reelDigits[n + 9] = this.reelDigits[n + 6] + 1;
                    if (this.reelDigits[n + 9] > 9) {
                        this.reelDigits[n + 9] = 0;
                    }
                }
                ++this.lotteryStep;
                return;
            }
            case 6: {
                this.drawLotteryBackground(-32, -50);
                ScreenDraw.drawImageClipped(GameState.graphics, this.ballSheet, 154, 47, 16, 17, 0, 0);
                DialogBox.drawWrappedText(GameState.graphics, "X\u1ed5 s\u1ed1 trong ... ...", 15597476, 4, 135, 168, 44);
                this.drawReels(-32, -50);
                int total = 0;
                // Speeds fall by one per frame down to 1; a reel at speed 1 creeps on until its
                // offset wraps to exactly 0, and only then stops.
                for (int n = 0; n < this.reelOffsets.length / 2; ++n) {
                    if (this.reelOffsets[n + 3] > 0) {
                        this.reelOffsets[n] += this.reelOffsets[n + 3];
                        if (this.reelOffsets[n] >= 42) {
                            for (int i = n; i < this.reelDigits.length; i += 3) {
                                this.reelDigits[i]--;
                                if (this.reelDigits[i] < 0) {
                                    this.reelDigits[i] = 9;
                                }
                            }
                            this.reelOffsets[n] -= 42;
                        }
                    }
                    if (this.reelOffsets[n + 3] > 1) {
                        this.reelOffsets[n + 3]--;
                    } else if (this.reelOffsets[n] == 0) {
                        this.reelOffsets[n + 3] = 0;
                    }
                    // total sums offsets and speeds, so it is zero only when every reel has
                    // stopped on a symbol boundary.
                    total += this.reelOffsets[n] + this.reelOffsets[n + 3];
                }
                // All reels have come to rest.
                if (total == 0) {
                    this.lotteryStep = 7;
                    return;
                }
                return;
            }
            case 7: {
                // Three zeros pay 50000 gold, three equal other digits 5000.
                if (this.checkWinner() == 1) {
                    DialogueScript.gold += 50000;
                    message = "Xin ch\u00fac m\u1eebng gi\u1ea3i Grand! 50000 \u0111\u1ed3ng xu v\u00e0ng.";
                } else if (this.checkWinner() == 2) {
                    DialogueScript.gold += 5000;
                    message = "Xin ch\u00fac m\u1eebng gi\u1ea3i Grand! 5000 \u0111\u1ed3ng ti\u1ec1n v\u00e0ng.";
                } else {
                    message = "H\u1ea7u nh\u01b0 \u0111\u1ebfn, v\u00e0 l\u00e0m cho nh\u1eefng n\u1ed7 l\u1ef1c ki\u00ean tr\u00ec v\u1edbi n\u00f3.";
                }
                // Offsets and speeds are reset so the next draw starts from rest.
                for (int i = 0; i < this.reelOffsets.length; ++i) {
                    this.reelOffsets[i] = 0;
                }
                DialogBox.clearPages(false);
                this.lotteryStep = 2;
                return;
            }
        }
    }

    // 1: three zeros, 2: three equal digits, 0: no prize.
    private int checkWinner() {
        // Reads the result row, indices 6 to 8.
        if (this.reelDigits[6] == this.reelDigits[7] && this.reelDigits[7] == this.reelDigits[8]) {
            if (this.reelDigits[6] == 0) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

   // Draws the three reels, each showing four stacked symbols clipped to its window.
   private void drawReels(int x, int y) {
      int reel = 0;

      while(reel < 3) {
         // Each reel window is 30x58 at x 23 + reel * 41, y 38; the four rows are drawn 42 pixels
         // apart, the result row at y 46 plus the scroll offset, and the strip shifts left by
         // digit * 30 to bring that digit's symbol into the window.
         ScreenDraw.setClipRect(GameState.graphics, 23 + reel * 41, 38, 30, 58);
         GameState.graphics.drawImage(this.coinImage, 23 + reel * 41 - this.reelDigits[reel] * 30, -50 + this.reelOffsets[reel] - 84 + 88 + 8, 20);
         GameState.graphics.drawImage(this.coinImage, 23 + reel * 41 - this.reelDigits[reel + 3] * 30, -50 + this.reelOffsets[reel] - 42 + 88 + 8, 20);
         GameState.graphics.drawImage(this.coinImage, 23 + reel * 41 - this.reelDigits[reel + 6] * 30, -50 + this.reelOffsets[reel] + 88 + 8, 20);
         GameState.graphics.drawImage(this.coinImage, 23 + reel * 41 - this.reelDigits[reel + 9] * 30, -50 + this.reelOffsets[reel] + 42 + 88 + 8, 20);
         ++reel;
      }

   }

   private void drawLotteryBackground(int x, int y) {
      // Shared frame of the lottery steps: backdrop, machine, gold display and message box.
      ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);
      ScreenDraw.drawImageAt(GameState.graphics, this.luckBackground, 7, 18);
      ScreenDraw.drawFrame(GameState.graphics, 48, 186, 78, 21, 7299920, 14658680);
      ScreenDraw.drawFrame(GameState.graphics, 50, 187, 74, 19, 14658680, 16708041);
      ScreenDraw.drawImageAt(GameState.graphics, this.moneyIcon, 50, 188);
      ScreenDraw.drawDigits(GameState.graphics, digitsImage, DialogueScript.gold, 70, 193, 7, 7, 0);
      ScreenDraw.drawFrame(GameState.graphics, 0, 132, 176, 48, 6907220, 14593146);
      ScreenDraw.drawFrame(GameState.graphics, 2, 134, 172, 44, 9600109, 8020827);
   }

   private void updateCraftMenu() {
      // Crafting flow for the selected recipe: mode 0 asks for a method, 1 and 2 show the material
      // or gold cost, 3 and 4 confirm and craft, 5 and 6 are the frames after the result popup
      // closes, leading back to the craft list (shop state 4).
      DialogBox.drawFooter(GameState.graphics, "OK", "Quay l\u1ea1i game");
      DialogBox.drawCenteredText(GameState.graphics, DialogueScript.menuLabels[DialogBox.getSelectedIndex()], -1, 5 + (20 - Fonts.fontHeight >> 1), 15597476, 6362880, 20);
      ScreenDraw.drawFrame(GameState.graphics, 6, 35, 164, 144, 6907220, 14593146);
      ScreenDraw.drawFrame(GameState.graphics, 8, 37, 160, 140, 9600109, 8020827);
      ScreenDraw.drawFrame(GameState.graphics, 48, 186, 78, 21, 7299920, 14658680);
      ScreenDraw.drawFrame(GameState.graphics, 50, 187, 74, 19, 14658680, 16708041);
      ScreenDraw.drawImageAt(GameState.graphics, this.moneyIcon, 50, 188);
      ScreenDraw.drawDigits(GameState.graphics, digitsImage, DialogueScript.gold, 70, 193, 7, 7, 0);

      if(GameState.dialogOpen) {
         this.drawPopup(164, 2);
      } else {
         int choice = 0;

         // Stat 7 of the selected item identifies its recipe: describeItems lists its materials,
         // canCraft checks them and consumeItems takes them.
         if(this.craftMode == 1) {
            // Materials method: show the required materials and gold.
            DialogBox.drawWrappedText(GameState.graphics, DialogueScript.describeItems(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 7, false)) + "V\u00e0ng:" + DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false), 15597476, 9, 38, 158, 138);
            if(isKeyHeld(65536)) {
               DialogBox.clearPages(false);
               this.state = 4;
               this.craftMode = 0;
            } else if(isKeyHeld(49184)) {
               if(!DialogBox.isLastPage()) {
                  DialogBox.showAllLines();
               } else if(!DialogBox.nextPage()) {
                  DialogBox.clearPages(false);
                  this.craftMode = 3;
               }
            }
         } else if(this.craftMode == 2) {
            // Gold method: show the required gold.
            DialogBox.drawWrappedText(GameState.graphics, "T\u1ed5ng h\u1ee3p y\u00eau c\u1ea7u" + DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false) + "Ti\u1ec1n xu v\u00e0ng.", 15597476, 9, 38, 158, 138);
            if(isKeyHeld(65536)) {
               DialogBox.clearPages(false);
               this.state = 4;
               this.craftMode = 0;
            } else if(isKeyHeld(49184)) {
               if(!DialogBox.isLastPage()) {
                  DialogBox.showAllLines();
               } else if(!DialogBox.nextPage()) {
                  DialogBox.clearPages(false);
                  this.craftMode = 4;
               }
            }
         } else if(this.craftMode == 3) {
            choice = this.drawChoice("T\u1ed5ng h\u1ee3p" + DialogueScript.menuLabels[DialogBox.getSelectedIndex()] + "\uff1f", "OK", "Hu\u1ef7");
            if(choice == 1) {
               // Material crafting needs both the materials and the gold; the new item is added
               // before the materials and gold are taken.
               if(DialogueScript.canCraft(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 7, false)) && Config.hasGold(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false))) {
                  message = DialogueScript.menuLabels[DialogBox.getSelectedIndex()] + "T\u1ed5ng h\u1ee3p th\u00e0nh c\u00f4ng.";
                  DialogueScript.addItems(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 1);
                  DialogueScript.consumeItems(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 7, false));
                  DialogueScript.gold -= DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false);

                  // Equipped slots from 1 up whose item is no longer owned have their id lowered
                  // by 3.
                  for(int i = 1; i < DialogueScript.equippedItems.length; ++i) {
                     if(!DialogueScript.isOwned(DialogueScript.equippedItems[i])) {
                        DialogueScript.equippedItems[i] -= 3;
                     }
                  }
               } else {
                  message = "T\u1ed5ng h\u1ee3p th\u1ea5t b\u1ea1i, nguy\u00ean li\u1ec7u thi\u1ebfu h\u1ee5t.";
               }

               DialogBox.clearPages(false);
               GameState.dialogOpen = true;
               this.craftMode = 6;
            } else if(choice == 2) {
               this.craftMode = 0;
               DialogBox.clearPages(false);
               this.state = 4;
            }
         } else if(this.craftMode == 4) {
            choice = this.drawChoice("T\u1ed5ng h\u1ee3p" + DialogueScript.menuLabels[DialogBox.getSelectedIndex()] + "\uff1f", "OK", "Hu\u1ef7");
            if(choice == 1) {
               if(Config.hasGold(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false))) {
                  DialogueScript.gold -= DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false);
                  message = DialogueScript.menuLabels[DialogBox.getSelectedIndex()] + "T\u1ed5ng h\u1ee3p th\u00e0nh c\u00f4ng.";
                  DialogueScript.addItems(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 1);

                  // Gold crafting instead clears any equipped slot whose item is no longer owned.
                  for(int i = 1; i < DialogueScript.equippedItems.length; ++i) {
                     if(!DialogueScript.isOwned(DialogueScript.equippedItems[i])) {
                        DialogueScript.equippedItems[i] = -1;
                     }
                  }

                  this.craftMode = 6;
               } else {
                  message = "T\u1ed5ng h\u1ee3p c\u00e1c th\u1ea5t b\u1ea1i, thi\u1ebfu v\u00e0ng.";
                  // A gold shortfall passes through mode 5 after the popup closes, adding one
                  // frame before the return to the list.
                  this.craftMode = 5;
               }

               DialogBox.clearPages(false);
               GameState.dialogOpen = true;
            } else if(choice == 2) {
               this.craftMode = 0;
               DialogBox.clearPages(false);
               this.state = 4;
            }
         } else if(this.craftMode == 5) {
            this.craftMode = 6;
            DialogBox.clearPages(false);
         } else if(this.craftMode == 6) {
            this.craftMode = 0;
            DialogBox.clearPages(false);
            this.state = 4;
         } else {
            choice = this.drawChoice("Xin vui l\u00f2ng ch\u1ecdn ph\u01b0\u01a1ng ph\u00e1p t\u1ed5ng h\u1ee3p", "V\u1eadt li\u1ec7u", "V\u00e0ng");
            if(choice == 1) {
               this.craftMode = 1;
               DialogBox.clearPages(false);
            } else if(choice == 2) {
               this.craftMode = 2;
               DialogBox.clearPages(false);
            }
         }
      }

   }

   private static void setHeroTypesForWeapon() {
      // Sets the hero (actor 0) and actor 1 to the type pair of the weapon family: ids 0/3/6 give
      // types 0 and 1, 1/4/7 give 36 and 37, 2/5/8 give 19 and 20. Nothing changes unless the hero
      // rests (action 0) in one of the three base types 0, 19 or 36.
      switch(DialogueScript.equippedItems[1]) {
      case 0:
      case 3:
      case 6:
         if(GameState.actors[0].type == 0 && GameState.actors[0].action == 0 || GameState.actors[0].type == 19 && GameState.actors[0].action == 0 || GameState.actors[0].type == 36 && GameState.actors[0].action == 0) {
            GameState.actors[0].setType(0, 0);
            GameState.actors[1].setType(1, 0);
         }
         break;
      case 1:
      case 4:
      case 7:
         if(GameState.actors[0].type == 0 && GameState.actors[0].action == 0 || GameState.actors[0].type == 19 && GameState.actors[0].action == 0 || GameState.actors[0].type == 36 && GameState.actors[0].action == 0) {
            GameState.actors[0].setType(36, 0);
            GameState.actors[1].setType(37, 0);
         }
         break;
      case 2:
      case 5:
      case 8:
         if(GameState.actors[0].type == 0 && GameState.actors[0].action == 0 || GameState.actors[0].type == 19 && GameState.actors[0].action == 0 || GameState.actors[0].type == 36 && GameState.actors[0].action == 0) {
            GameState.actors[0].setType(19, 0);
            GameState.actors[1].setType(20, 0);
         }
      }

   }

   /**
    * Gives actor index the variant of base type index for the current weapon family, adding 0, 36
    * or 19: index 1 with weapon 4 becomes type 37.
    */
   public static void setHeroTypeForWeapon(int index) {
      switch(DialogueScript.equippedItems[1]) {
      case 0:
      case 3:
      case 6:
         GameState.actors[index].setType(index, 0);
         break;
      case 1:
      case 4:
      case 7:
         GameState.actors[index].setType(index + 36, 0);
         break;
      case 2:
      case 5:
      case 8:
         GameState.actors[index].setType(index + 19, 0);
      }

   }

   private void updateItemList() {
      int choice = 0;
      ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);
      ScreenDraw.drawImageAt(GameState.graphics, backgrounds[9], 0, 0);
      DialogBox.drawFooter(GameState.graphics, "OK", "Quay l\u1ea1i game");
      DialogBox.drawCenteredText(GameState.graphics, "Props", -1, 30 - Fonts.fontHeight >> 1, 15597476, 6764371, 20);
      DialogBox.drawMenu(GameState.graphics, DialogueScript.menuLabels, null, DialogueScript.menuDetails, 6, 35, 164, 4);
      ScreenDraw.drawFrame(GameState.graphics, 6, 141, 164, 48, 6907220, 14593146);
      ScreenDraw.drawFrame(GameState.graphics, 7, 143, 162, 44, 9600109, 8020827);
      // Priority: a pending message popup, then the action dialog, then the list itself.
      if(this.messagePopupOpen) {
         this.drawPopup(164, 4);
      } else if(GameState.dialogOpen) {
         int action;
         // Category 1 offers use, quick key and drop; the other categories only offer a drop.
         if(this.filterMode == 1) {
            switch(this.itemActionStep) {
            case 0:
               String dropLabel = "Hu\u1ef7";
               String quickLabel = "Nhanh";
               String useLabel = "S\u1eed d\u1ee5ng";
               ScreenDraw.drawFrame(GameState.graphics, 6, 83, 164, 42, 6907220, 16635556);
               ScreenDraw.drawFrame(GameState.graphics, 9, 86, 158, 36, 16568212, 16707534);
               // The highlight box follows choiceCol at x 14, 60 or 106.
               if(this.choiceCol == 0) {
                  ScreenDraw.drawFrame(GameState.graphics, 14, 93, 46, 25, 16707534, 13549230);
               } else if(this.choiceCol == 1) {
                  ScreenDraw.drawFrame(GameState.graphics, 60, 93, 46, 25, 16707534, 13549230);
               } else if(this.choiceCol == 2) {
                  ScreenDraw.drawFrame(GameState.graphics, 106, 93, 46, 25, 16707534, 13549230);
               }

               DialogBox.drawOutlinedText(GameState.graphics, useLabel, 14 + (46 - Fonts.font.stringWidth(useLabel) >> 1), 93 + (25 - Fonts.fontHeight >> 1), 15597476, 6764371, 20);
               DialogBox.drawOutlinedText(GameState.graphics, quickLabel, 60 + (46 - Fonts.font.stringWidth(quickLabel) >> 1), 93 + (25 - Fonts.fontHeight >> 1), 15597476, 6764371, 20);
               DialogBox.drawOutlinedText(GameState.graphics, dropLabel, 106 + (46 - Fonts.font.stringWidth(dropLabel) >> 1), 93 + (25 - Fonts.fontHeight >> 1), 15597476, 6764371, 20);
               // Confirm maps the column to action 1, 2 or 3 and resets the column for next time.
               if(isKeyHeld(49184)) {
                  DialogBox.clearPages(false);
                  if(this.choiceCol == 0) {
                     this.choiceCol = 0;
                     action = 1;
                  } else if(this.choiceCol == 1) {
                     this.choiceCol = 0;
                     action = 2;
                  } else {
                     this.choiceCol = 0;
                     action = 3;
                  }
               } else {
                  if(isKeyHeld(4112)) {
                     if(this.choiceCol > 0) {
                        --this.choiceCol;
                     }
                  } else if(isKeyHeld(8256) && this.choiceCol < 2) {
                     ++this.choiceCol;
                  }

                  action = 0;
               }

               if(action == 1) {
                  DialogueScript.useItem(DialogueScript.menuIds[DialogBox.getSelectedIndex()]);
                  GameState.dialogOpen = false;
                  // Using item 53 closes all menus and returns to play with a full image reload;
                  // other items just rebuild the list so counts are current.
                  if(DialogueScript.menuIds[DialogBox.getSelectedIndex()] == 53) {
                     DialogBox.clearPages(false);
                     Config.clearMenu();
                     this.state = 0;
                     this.cursor = 0;
                     this.filterMode = 0;
                     DialogBox.resetSelection();
                     this.loadImages(GameState.mapId);

                     for(int i = 0; i < GameState.sprites.length; ++i) {
                        GameState.sprites[i].updateImage();
                     }

                     setHeroTypesForWeapon();
                     GameState.screenId = 7;
                  } else {
                     Config.clearMenu();
                     DialogueScript.buildItemMenu(this.filterMode + 9);
                  }
               } else if(action == 2) {
                  DialogBox.clearPages(false);
                  this.itemActionStep = 1;
               } else if(action == 3) {
                  DialogBox.clearPages(false);
                  this.itemActionStep = 2;
               }
               break;
            case 1:
               choice = this.drawChoice("Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft", "*Key", "#Ch\u00ednh");
               if(choice == 1) {
                  // An item sits on at most one quick key: setting * clears # if it held the same
                  // item, and the # branch below does the reverse.
                  if((DialogueScript.starKeyItem = DialogueScript.menuIds[DialogBox.getSelectedIndex()]) == DialogueScript.hashKeyItem) {
                     DialogueScript.hashKeyItem = -1;
                  }

                  DialogBox.clearPages(false);
                  GameState.dialogOpen = false;
                  this.messagePopupOpen = true;
                  message = "C\u00e1c ph\u00edm t\u1eaft thi\u1ebft l\u1eadp th\u00e0nh c\u00f4ng";
                  this.itemActionStep = 0;
                  // Task 4 at status 2 completes when a quick key is set.
                  if(Config.getTaskStatus(4) == 2) {
                     Config.setTaskStatus(4, 3);
                     winBannerTicks = 0;
                  }
               } else if(choice == 2) {
                  DialogueScript.hashKeyItem = DialogueScript.menuIds[DialogBox.getSelectedIndex()];
                  if(DialogueScript.starKeyItem == DialogueScript.hashKeyItem) {
                     DialogueScript.starKeyItem = -1;
                  }

                  DialogBox.clearPages(false);
                  GameState.dialogOpen = false;
                  this.messagePopupOpen = true;
                  message = "C\u00e1c ph\u00edm t\u1eaft thi\u1ebft l\u1eadp th\u00e0nh c\u00f4ng";
                  this.itemActionStep = 0;
                  if(Config.getTaskStatus(4) == 2) {
                     Config.setTaskStatus(4, 3);
                     winBannerTicks = 0;
                  }
               }
               break;
            case 2:
               choice = this.drawChoice("\u0110i\u1ec1u n\u00e0y c\u00f3 m\u1ee5c th\u1ea3?", "OK", "Hu\u1ef7");
               if(choice == 1) {
                  DialogueScript.clearCount(DialogueScript.menuIds[DialogBox.getSelectedIndex()]);
                  Config.clearMenu();
                  DialogueScript.buildItemMenu(this.filterMode + 9);
                  DialogBox.clearPages(false);
                  GameState.dialogOpen = false;
                  this.itemActionStep = 0;
               } else if(choice == 2) {
                  DialogBox.clearPages(false);
                  GameState.dialogOpen = false;
                  this.itemActionStep = 0;
               }
            }
         } else {
            // Only items with a price (stat 8 above 0) can be dropped; for others a notice appears
            // whose buttons both just close it.
            if(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false) > 0) {
               choice = this.drawChoice("\u0110i\u1ec1u n\u00e0y c\u00f3 m\u1ee5c th\u1ea3?", "OK", "Hu\u1ef7");
            } else {
               choice = this.drawChoice("m\u1eb7t h\u00e0ng n\u00e0y kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c lo\u1ea1i b\u1ecf.", "OK", "Quay l\u1ea1i game");
            }

            if(choice == 1) {
               if(DialogueScript.getStatValue(DialogueScript.menuIds[DialogBox.getSelectedIndex()], 8, false) > 0) {
                  DialogueScript.clearCount(DialogueScript.menuIds[DialogBox.getSelectedIndex()]);
                  Config.clearMenu();
                  DialogueScript.buildItemMenu(this.filterMode + 9);
               }

               DialogBox.clearPages(false);
               GameState.dialogOpen = false;
            } else if(choice == 2) {
               DialogBox.clearPages(false);
               GameState.dialogOpen = false;
            }
         }

         // Back closes the action dialog from any step.
         if(isKeyHeld(65536)) {
            GameState.dialogOpen = false;
            DialogBox.clearPages(false);
            this.itemActionStep = 0;
         }
      } else {
         DialogBox.drawWrappedText(GameState.graphics, DialogueScript.describeEquip(DialogueScript.menuIds[DialogBox.getSelectedIndex()], false), 15597476, 8, 144, 160, 42);
         if(DialogBox.isLastPage() && Input.settingsPageTimer(20)) {
            DialogBox.nextPage();
         }

         if(isKeyHeld(65536)) {
            DialogBox.clearPages(false);
            DialogBox.resetSelection();
            Config.clearMenu();
            this.state = 4;
         } else if(isKeyHeld(49184)) {
            // Item 42 and an empty list (first id negative) do not open the action dialog.
            if(DialogueScript.menuIds[DialogBox.getSelectedIndex()] != 42 && DialogueScript.menuIds[0] >= 0) {
               GameState.dialogOpen = true;
               DialogBox.clearPages(false);
            }
         } else if(isKeyHeld(1028)) {
            DialogBox.clearPages(false);
            DialogBox.requestScrollUp();
         } else if(isKeyHeld(2304)) {
            DialogBox.clearPages(false);
            DialogBox.requestScrollDown();
         }
      }

   }

   private void updateEquipMenu() {
      // Slot picker: the first string is the title and the four entries are the slots named in
      // equipTypes; confirm builds list filterMode + 5 (5 to 8) and opens state 11.
      this.drawMenuList(new String[]{"Thi\u1ebft b\u1ecb", "V\u0169 kh\u00ed", "C\u00f4\u0309 tay", "Qu\u1ea7n \u00e1o", "Gi\u00e0y d\u00e9p"}, this.filterMode, true, true, -1);

      // Five slot icons are drawn 26 pixels apart, from source column 16 onward.
      for(int i = 0; i < 5; ++i) {
         ScreenDraw.drawImageClipped(GameState.graphics, selectImage, 32, 56 + i * 26, 16, 15, i + 1 << 4, 0);
      }

      if(isKeyHeld(65536)) {
         this.state = 0;
         this.filterMode = 0;
      } else if(isKeyHeld(49184)) {
         DialogueScript.buildItemMenu(this.filterMode + 5);
         this.state = 11;
      }

      if(isKeyHeld(5140)) {
         --this.filterMode;
         if(this.filterMode < 0) {
            this.filterMode = 3;
         }
      } else if(isKeyHeld(10560)) {
         ++this.filterMode;
         if(this.filterMode > 3) {
            this.filterMode = 0;
         }
      }

   }

   private void updateSaveMenu() {
      ScreenDraw.fillScreen(GameState.graphics, 0);
      GameState.graphics.drawImage(backgrounds[2], 0, 0, 20);
      ScreenDraw.drawImageAt(GameState.graphics, backgrounds[9], 0, 0);
      DialogBox.drawCenteredText(GameState.graphics, "L\u01b0u Tr\u1eef H\u1ed3 S\u01a1", -1, 30 - Fonts.fontHeight >> 1, 15597476, 6764371, 20);

      // Three slot boxes 50 pixels apart; the selected one gets an inner frame and a different
      // text color.
      int choice;
      for(choice = 0; choice < 3; ++choice) {
         ScreenDraw.drawFrame(GameState.graphics, -1, 41 + choice * 50, 162, 48, 16777215, 6505252);
         if(saveSlot == choice) {
            ScreenDraw.drawFrame(GameState.graphics, -1, 44 + choice * 50, 156, 42, 3217276, 9207808);
            if(slotHasSave[choice]) {
               DialogBox.drawCenteredText(GameState.graphics, "L\u01b0u Tr\u1eef H\u1ed3 S\u01a1" + (choice + 1), -1, 41 + (48 - Fonts.fontHeight >> 1) + choice * 50, 15597476, 7553536, 20);
            } else {
               DialogBox.drawCenteredText(GameState.graphics, "Kh\u00f4ng c\u00f3 l\u01b0u l\u1ea1i", -1, 41 + (48 - Fonts.fontHeight >> 1) + choice * 50, 15597476, 7553536, 20);
            }
         } else if(slotHasSave[choice]) {
            DialogBox.drawCenteredText(GameState.graphics, "L\u01b0u Tr\u1eef H\u1ed3 S\u01a1" + (choice + 1), -1, 41 + (48 - Fonts.fontHeight >> 1) + choice * 50, 16776960, 6362880, 20);
         } else {
            DialogBox.drawCenteredText(GameState.graphics, "Kh\u00f4ng c\u00f3 l\u01b0u l\u1ea1i", -1, 41 + (48 - Fonts.fontHeight >> 1) + choice * 50, 16776960, 6362880, 20);
         }
      }

      DialogBox.drawFooter(GameState.graphics, "OK", "Quay l\u1ea1i game");
      switch(saveMenuState) {
      case 0:
         if(isKeyHeld(49184)) {
            // Confirm on a saved slot asks to load or delete; on an empty slot initState(false)
            // sets up the map 1 start and the map loader runs.
            if(slotHasSave[saveSlot]) {
               DialogBox.clearPages(false);
               saveMenuState = 1;
            } else {
               this.initState(false);
               DialogBox.clearPages(false);
               GameState.screenId = 2;
            }
         } else if(isKeyHeld(65536)) {
            GameState.screenId = 5;
         }

         if(isKeyHeld(5140)) {
            --saveSlot;
            if(saveSlot < 0) {
               saveSlot = 2;
            }
         } else if(isKeyHeld(10560)) {
            ++saveSlot;
            if(saveSlot > 2) {
               saveSlot = 0;
            }
         }
         break;
      case 1:
         choice = this.drawChoice("L\u01b0u Tr\u1eef" + (saveSlot + 1), "\u0110\u1ecdc", "X\u00f3a");
         if(choice == 1) {
            // Loading first resets to a fresh game with initState(true) and then overwrites it
            // with the saved fields.
            this.initState(true);
            this.loadGame(saveSlot);
            DialogBox.clearPages(false);
            GameState.screenId = 2;
         } else if(choice == 2) {
            DialogBox.clearPages(false);
            saveMenuState = 2;
         }

         if(isKeyHeld(65536)) {
            saveMenuState = 0;
         }
         break;
      case 2:
         choice = this.drawChoice("x\u00f3a c\u00e1c l\u01b0u tr\u1eef ?" + (saveSlot + 1) + "D\u1eef li\u1ec7u?", "OK", "Quay l\u1ea1i game");
         if(choice == 1) {
            try {
               // Deleting removes the slot's whole record store; a failure is ignored and the slot
               // is marked empty anyway.
               RecordStore.deleteRecordStore(this.storeName + saveSlot);
            } catch (RecordStoreException e) {
               ;
            }

            slotHasSave[saveSlot] = false;
            DialogBox.clearPages(false);
            saveMenuState = 0;
         } else if(choice == 2) {
            saveMenuState = 0;
            DialogBox.clearPages(false);
         }

         if(isKeyHeld(65536)) {
            saveMenuState = 0;
         }
      }

   }

   private void updateMusicPrompt() {
      switch(this.musicState) {
      // Step 0 only moves to 1, so the prompt draws from the next frame on.
      case 0:
         this.musicState = 1;
         break;
      case 1:
         ScreenDraw.fillScreen(GameState.graphics, 0);
         GameState.graphics.drawImage(backgrounds[1], 0, 0, 20);
         DialogBox.drawCenteredText(GameState.graphics, "Tr\u00f2 ch\u01a1i \u00e2m nh\u1ea1c n\u01b0\u1edbc ngo\u00e0i nhi\u1ec1u h\u01a1n", -1, 208 - Fonts.fontHeight - 40, 16770143, 0, 20);
         DialogBox.drawCenteredText(GameState.graphics, "Cho d\u00f9 \u0111\u1ec3 m\u1edf \u00e2m nh\u1ea1c?", -1, 170 + (26 - Fonts.fontHeight >> 1), 16770143, 0, 20);
         DialogBox.drawFooter(GameState.graphics, "C\u00f3", "Kh\u00f4ng c\u00f3");
         // The -6 key turns sound on and starts the cg track, the -7 key turns it off; both
         // continue to loadAssets on screen 6.
         if((GameState.keysJustPressed & 0x8000) != 0) {
            GameState.screenId = 6;
            this.musicPlayer.playTrack("cg", false, 1);
            GameState.soundOn = true;
            this.musicState = 0;
         } else if((GameState.keysJustPressed & 65536) != 0) {
            GameState.screenId = 6;
            GameState.soundOn = false;
            this.musicState = 0;
            return;
         }
      }

   }
	
    private void updateSystemMenu() {
        // Label 3 shows the current sound setting before the list draws.
        systemMenuLabels[3] = soundOn ? "Game âm thanh: Mở" : "âm thanh: off";
        // subState 0 marks a fresh menu: the footer, or the game-over scene, is drawn once and
        // subState becomes 1; moving the cursor resets it.
        if (subState == 0) {
            if (!gameOverMenu) {
                DialogBox.drawFooter(graphics, "Xác nhận", null);
            } else {
                TileMap.drawMap(cameraX, cameraY, graphics);
                WorldScene.drawActors();
                DialogBox.drawCenteredText(graphics, "Game không thành công", -1, 104, 0, 16777215, 20);
                drawHud();
                DialogBox.drawFooter(graphics, "Ra", "tiếp tục trò chơi");
            }
            subState++;
        }
        if (!gameOverMenu) {
            drawMenuList(systemMenuLabels, menuCursor - 1, true, false, -1);
            if (enabledMenuItems > 1) {
                if ((keysJustPressed & 0x1414) != 0) {
                    // The cursor moves over ids 1 to length - 3, wrapping and skipping ids marked
                    // disabled with 0x20000.
                    do {
                        if (--menuCursor <= 0) {
                            menuCursor = menuOrder.length - 3;
                        }
                    } while ((menuOrder[menuCursor] & 0x20000) != 0);
                    subState = 0;
                } else if ((keysJustPressed & 0x2940) != 0) {
                    do {
                        if (++menuCursor > menuOrder.length - 3) {
                            menuCursor = 1;
                        }
                    } while ((menuOrder[menuCursor] & 0x20000) != 0);
                    subState = 0;
                }
                // Confirm keys are fire, key 5 or the -6 key.
                if (((keysJustPressed & 0x4020) != 0 || (keysJustPressed & 0x8000) != 0) && enabledMenuItems > 1) {
                    chosenMenuId = menuOrder[menuCursor];
                    menuChoiceMade = 3;
                }
            } else {
                // With one or no enabled entry the last id (36, the same action as resuming) is
                // chosen without input.
                chosenMenuId = menuOrder[menuOrder.length - 1];
                menuChoiceMade = 3;
                if (enabledMenuItems == 0) {
                    this.handleMenuChoice(chosenMenuId);
                }
            }
            if (menuChoiceMade > 0) {
                handleMenuChoice(chosenMenuId);
                subState = 0;
                menuChoiceMade = 0;
                return;
            }
        } else {
            // Game over: the -7 key reloads the current slot and its map if it has a save,
            // otherwise goes to the title; the -6 key goes to the title.
            if (isKeyHeld(65536)) {
                mapLoadStep = 0;
                if (hasSave(saveSlot)) {
                    initState(true);
                    loadGame(saveSlot);
                    screenId = 2;
                    return;
                }
                returnToTitle();
                return;
            }
            if (isKeyHeld(32768)) {
                returnToTitle();
            }
        }
    }

    /**
     * Switches screen 9 into its game-over form; subState 0 makes it draw the failure scene once.
     */
    public static void openGameOverMenu() {
        subState = 0;
        gameOverMenu = true;
        screenId = 9;
    }

    private void loadAssets() {
        // One step per frame with a progress line: 1 frees the splash images, 2 loads menu images,
        // 3 reads the sprite data, 4 to 14 only advance the line, 15 loads the film frames, and 16
        // starts the intro film on screen 4.
        ScreenDraw.fillScreen(graphics, 0);
        graphics.drawImage(backgrounds[1], 0, 0, 20);
        DialogBox.drawCenteredText(graphics, "Đang load chờ tí nha ...", -1, 173 + (20 - fontHeight >> 1), 15597476, 6362880, 20);
        int barWidth = 176 * loadStep / 16;
        graphics.setColor(16711680);
        graphics.drawLine(0, 207, 176, 207);
        graphics.setColor(16777215);
        graphics.drawLine(0, 207, barWidth, 207);
        if (loadStep != 0) {
            if (loadStep == 1) {
                redImage = null;
                bboxImage = null;
                king86Image = null;
                System.gc();
            } else if (loadStep == 2) {
                try {
                    if (backgrounds[2] == null) {
                        backgrounds[2] = Image.createImage("/splash2.png");
                    }
                    if (backgrounds[6] == null) {
                        backgrounds[6] = Image.createImage("/splash6.png");
                    }
                    if (backgrounds[9] == null) {
                        backgrounds[9] = Image.createImage("/splash9.png");
                    }
                    if (selectImage == null) {
                        selectImage = Image.createImage("/weapsmllicon.png");
                    }
                    if (arrowIcons == null) {
                        arrowIcons = Image.createImage("/point.png");
                    }
                    if (digitsImage == null) {
                        digitsImage = Image.createImage("/num.png");
                    }
                    if (this.moneyIcon == null) {
                        this.moneyIcon = Image.createImage("/money.png");
                    }
                    if (this.statLabels == null) {
                        this.statLabels = Image.createImage("/shuxing.png");
                    }
                    if (taskIconImage == null) {
                        taskIconImage = Image.createImage("/tash.png");
                    }
                    if (this.coolIcon == null) {
                        this.coolIcon = Image.createImage("/cool2.png");
                    }
                    if (this.headIcon == null) {
                        this.headIcon = Image.createImage("/head1.png");
                    }
                    if (this.luckBackground == null) {
                        this.luckBackground = Image.createImage("/goodluckBK.png");
                    }
                    if (this.ballSheet == null) {
                        this.ballSheet = Image.createImage("/goddluckkey.png");
                    }
                    if (this.coinImage == null) {
                        this.coinImage = Image.createImage("/goodluckico.png");
                    }
                } catch (Exception e) {}
            } else if (loadStep == 3) {
                loadAnimations();
            } else if (loadStep <= 3 || loadStep > 14) {
                if (loadStep != 15) {
                    // Step 16 returns before the increment below, so the loader stays at its last
                    // step.
                    subState = 1;
                    screenId = 4;
                    return;
                }
                for (int index = 0; index < cgImages.length; index++) {
                    try {
                        // Film frames are cg1.png to cg12.png in the cg folder; a frame that fails
                        // to load stays null.
                        cgImages[index] = Image.createImage(new StringBuffer().append("/cg/cg").append(index + 1).append(".png").toString());
                    } catch (Exception e) {}
                }
            }
        }
        loadStep++; 
    }

    private void updateSettings() {
        // The -7 key leaves: to the title when no game is running, otherwise back to the system
        // menu.
        if ((keysJustPressed & 0x10000) != 0) {
            if (!active) {
                screenId = 5;
            } else {
                subState = 0;
                screenId = 9;
            }
            DialogBox.resetListPage();
            return;
        }
        if (infoPage == 2) {
            ScreenDraw.drawImageAt(graphics, backgrounds[2], 0, 0);
            ScreenDraw.drawImageAt(graphics, backgrounds[9], 0, 0);
            DialogBox.drawCenteredText(graphics, "Game Settings", -1, 30 - fontHeight >> 1, 15597476, 6895442, 20);
            String label = soundOn ? "Game âm thanh: Mở" : "âm thanh: off";
            DialogBox.drawCenteredText(graphics, label, 176 - font.stringWidth(label) >> 1, 104, 0, 16777215, 20);
            DialogBox.drawFooter(graphics, "Thay đổi", "Quay lại game");
            if (isKeyHeld(49184)) {
                // The assignment toggles soundOn and the if tests the new value: on starts the
                // menu track, off stops the music.
                if (soundOn = !soundOn) {
                    musicPlayer.playTrack("menu", true, 1);
                    return;
                }
                musicPlayer.stop();
            }
            return;
        }
        if (infoPage == 4) {
            // The about and help pages move back with up or left and forward with down or right
            // through DialogBox's list pages.
            DialogBox.drawListPage(graphics, DialogueScript.aboutTexts, 88, 35, backgrounds[2], backgrounds[9]);
            DialogBox.drawCenteredText(graphics, "Âm thanh: On", -1, 30 - fontHeight >> 1, 15597476, 6895442, 20);
            if (isKeyHeld(5140)) {
                DialogBox.prevListPage();
            }
            if (isKeyHeld(10560)) {
                DialogBox.nextListPage();
                return;
            }
        } else if (infoPage == 3) {
            DialogBox.drawListPage(graphics, DialogueScript.helpTexts, 88, 35, backgrounds[2], backgrounds[9]);
            DialogBox.drawCenteredText(graphics, "Game giúp", -1, 30 - fontHeight >> 1, 15597476, 6895442, 20);
            if (isKeyHeld(5140)) {
                DialogBox.prevListPage();
            }
            if (isKeyHeld(10560)) {
                DialogBox.nextListPage();
            }
        }
    }

    private void confirmSave() {
        TileMap.drawMap(cameraX, cameraY, graphics);
        WorldScene.drawActors();
        drawHud();
        int answer;
        // Map 101 saves for free and completes task 15 if it is at status 2; elsewhere saving
        // costs 500 gold, taken first and given back if the write fails.
        if (mapId == 101) {
            answer = drawChoice("Cửa hàng game hồ sơ không?", "Có", "Không có");
        } else {
            answer = drawChoice("Chi phí 500 đồng tiền vàng được lưu trữ hồ sơ game?", "Có", "Không có");
        }
        if (answer == 1) {
            if (mapId != 101) {
                if (DialogueScript.gold >= 500) {
                    DialogueScript.gold -= 500;
                    if (saveGame(saveSlot)) {
                        addMessage("Game lưu trữ thành công.");
                    } else {
                        DialogueScript.gold += 500;
                    }
                } else {
                    addMessage("Vàng thiếu suy lưu trữ.");
                }
            } else if (saveGame(saveSlot)) {
                addMessage("Game lưu trữ thành công.");
                if (Config.getTaskStatus(15) == 2) {
                    Config.setTaskStatus(15, 3);
                    winBannerTicks = 0;
                }
            }
            saveConfirmPending = false;
            return;
        }
        // Answer 0 (no choice yet) keeps the question up next frame; 2 cancels.
        if (answer == 2) {
            saveConfirmPending = false;
        }
    }
	
	
	private void drawScene() {

        // Script, actor slots and queued stories update before drawing, so the scene shows this
        // frame's logic.
        ScriptRunner.runScript();
        worldScene.updateSlots(true);
        ScriptRunner.loadPendingStory();
		
		// Four hero states (type 4, 3, 38 or 39 at action 0) replace the map with a black screen
		// and a band taken from a hero sheet.
		if ((actors[0].type == 4) && (actors[0].action == 0) )
      {
		ScreenDraw.fillScreen(graphics, 0);
		ScreenDraw.drawImageClipped(graphics, heroImages[4], 0, 80, 127, 26, 0, 198);
      } 
      else if ((actors[0].type == 3) && (actors[0].action == 0))
      {
      ScreenDraw.fillScreen(graphics, 0);
      ScreenDraw.drawImageClipped(graphics, heroImages[3], 0, 80, 100, 25, 0, 84);
      }
	else	if ((actors[0].type == 38) && (actors[0].action == 0) )
        {
		ScreenDraw.fillScreen(graphics, 0);
		ScreenDraw.drawImageClipped(graphics, heroImages[4], 0, 80, 107,26 , 0, 145);
      }
else	if ((actors[0].type == 39) && (actors[0].action == 0) )
        {
		ScreenDraw.fillScreen(graphics, 0);
		ScreenDraw.drawImageClipped(graphics, heroImages[4], 0, 80, 109, 29, 0, 190);
      }
      else
      {
       TileMap.drawMap(cameraX, cameraY, graphics);
      }

        // The script may have changed the screen this frame; the overlays below draw only while
        // play continues.
        if ((screenId == 7)) {

            WorldScene.drawActors();
            if (gaugeValue > 0) {
                ScreenDraw.drawImageAt(graphics, barImage, 27, 177);
                graphics.setColor(16711680);
                // The gauge width is 100 pixels scaled by health: 250 of 1000 gives 25.
                graphics.fillRect(38, 181, 100 * gaugeValue / Config.getMonsterMaxHp(bossLevel), 3);
            }
            if (placeNameTicks > 0) {
                this.placeNameTicks--;
                // Maps 1 and 2 never show the location name.
                if (mapId != 1 && mapId != 2) {

                    DialogBox.drawCenteredText(graphics, locationNames[locationIndex], -1, 208 - fontHeight >> 1, 0, 16777215, 20);
                }
            }
            drawKeyHints();
            if (mapId == 1 || mapId == 2) {
                ScreenDraw.drawImageAt(graphics, figureImages[0], 0, 130 + this.bounceOffset);
                ScreenDraw.drawImageAt(graphics, figureImages[1], 0, 90 + this.bounceOffset / 2);
                ScreenDraw.drawImageAt(graphics, figureImages[1], 0, 120 - this.bounceOffset / 2);
                ScreenDraw.drawImageAt(graphics, figureImages[2], 0, 110 - this.bounceOffset);

                switch (this.bounceDirection) {
                    case 0:
                        this.bounceOffset++;
                        if (this.bounceOffset >= 20) {
                            this.bounceDirection = 1;
                        }
                        break;
                    case 1:
                        this.bounceOffset--;
                        if (this.bounceOffset == 0) {
                            this.bounceDirection = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
            drawHud();
            // Each branch returns after drawing, so one flash stage runs per frame; steps 7 to 9
            // and 22 onward end the flash.
            if (hitFlashStep != 0) {
                if (hitFlashStep <= 3) {
                    ScreenDraw.drawImageAt(graphics, this.lineImages[0], 0, 0);
                    hitFlashStep++;
                    return;
                }
                if (hitFlashStep <= 6) {
                    ScreenDraw.drawImageAt(graphics, this.lineImages[1], 0, 0);
                    hitFlashStep++;
                    return;
                }
                if (hitFlashStep >= 10 && hitFlashStep <= 12) {
                    ScreenDraw.drawImageAt(graphics, this.lineImages[2], 0, 68);
                    ScreenDraw.drawImageAt(graphics, this.lineImages[2], 57, 158);
                    hitFlashStep++;
                    return;
                }
                if (hitFlashStep >= 13 && hitFlashStep <= 15) {
                    ScreenDraw.drawImageAt(graphics, this.lineImages[2], 90, 68);
                    ScreenDraw.drawImageAt(graphics, this.lineImages[2], 157, 158);
                    ScreenDraw.drawImageAt(graphics, this.lineImages[2], -100, 158);
                    hitFlashStep++;
                    return;
                }
                if (hitFlashStep >= 16 && hitFlashStep <= 18) {
                    ScreenDraw.drawImageAt(graphics, this.lineImages[2], 57, 68);
                    ScreenDraw.drawImageAt(graphics, this.lineImages[2], 0, 158);
                    hitFlashStep++;
                    return;
                }
                if (hitFlashStep >= 19 && hitFlashStep <= 21) {
                    ScreenDraw.drawImageAt(graphics, this.lineImages[2], -100, 68);
                    ScreenDraw.drawImageAt(graphics, this.lineImages[2], 157, 68);
                    ScreenDraw.drawImageAt(graphics, this.lineImages[2], 30, 158);
                    hitFlashStep++;
                    return;
                }
                hitFlashStep = 0;
            }
        }
    }

    private void openSystemMenu() {
        // Opens screen 9 on the first enabled entry, counts the enabled entries and stops the
        // music.
        screenId = 9;
        int first = 1;
        menuCursor = 1;
        menuOrder = systemMenuIds;
        enabledMenuItems = 0;
        for (int index = first; index <= menuOrder.length - 3; index++) {
            if ((menuOrder[index] & 0x20000) == 0) {
                enabledMenuItems++;
            }
        }
        if (enabledMenuItems > 0) {
            while ((menuOrder[menuCursor] & 0x20000) != 0) {
                if (++menuCursor > menuOrder.length - 3) {
                    menuCursor = 1;
                }
            }
        }
        menuChoiceMade = 0;
        chosenMenuId = -1;
        subState = 0;
        musicPlayer.stop();
    }

    private void drawWinBanner() {
        ScreenDraw.drawImageAt(graphics, winBannerImage, 19, 66);
        // When the banner ends at tick 30, a pending return-home step 1 becomes 2.
        if (++winBannerTicks == 30 && returnHomeStep == 1) {
            returnHomeStep = 2;
        }
    }

    public static void showKeyHints(int keys, int unused) {
        // Negative keys clear all four hints and hide them. Otherwise each decimal digit fills one
        // slot from the ones digit up: 1204 gives 4, 0, 2 and 1.
        if (keys < 0) {
            keyHints[0] = keys;
            keyHints[1] = keys;
            keyHints[2] = keys;
            keyHints[3] = keys;
            keyHintsShown = false;
            return;
        }
        keyHintActor = 0;
        keyHints[0] = keys % 10;
        keyHints[1] = keys / 10 % 10;
        keyHints[2] = keys / 100 % 10;
        keyHints[3] = keys / 1000;
        keyHintsShown = true;
    }

    private void drawKeyHints() {
        if (keyHintsShown && screenId == 7 && mapId != 610) {

            // Actor positions are fixed point with 8 fraction bits, so posX 25600 is pixel 100;
            // the hints sit 9 pixels left and 18 above it, relative to the camera.
            int baseX = (actors[keyHintActor].posX >> 8) - cameraX - 9;
            int baseY = (actors[keyHintActor].posY >> 8) - cameraY - 18;
            for (int slot = 0; slot < keyHints.length; slot++) {
                if (keyHints[slot] > 0) {
                    int x;
                    int y;
                    if (keyHintActor == 0) {
                        // For the hero, hint 1 goes above, 2 to the left and 4 to the right; other
                        // values sit at the top of the hit box.
                        switch (keyHints[slot]) {
                            case 1:
                                x = baseX;
                                y = baseY - 18 + actors[0].hitBox[1];
                                break;
                            case 2:
                                x = baseX - 18;
                                y = baseY - 14;
                                break;
                            case 4:
                                x = baseX + 18;
                                y = baseY - 14;
                                break;
                            default:
                                x = baseX;
                                y = baseY + actors[0].hitBox[1];
                                break;
                        }
                    } else {
                        x = baseX;
                        y = baseY + actors[keyHintActor].hitBox[1];
                    }
                    graphics.setClip(x, y, 18, 18);
                    // The icon blinks by switching between two 18-pixel columns every three
                    // frames; the 12x12 glyph for value v is column (v - 1) * 12.
                    if (blinkCounter % 6 < 3) {
                        graphics.drawImage(keyHelpImage, x, y - 24, 20);
                        int count = keyHints[slot] - 1;
                        int textY = y + 3;
                        int textX = x + 3;
                        graphics.setClip(textX, textY, 12, 12);
                        graphics.drawImage(keyHelpImage, textX - count * 12, textY, 20);
                    } else {
                        graphics.drawImage(keyHelpImage, x - 18, y - 24, 20);
                        int count = keyHints[slot] - 1;
                        int textY = y + 3;
                        int textX = x + 3;
                        graphics.setClip(textX, textY, 12, 12);
                        graphics.drawImage(keyHelpImage, textX - count * 12, textY - 12, 20);
                    }
                }
            }
            blinkCounter++;
            return;
        } 
    }

    private void drawHud() {
        // No part of the HUD draws while a menu has the map paused.
        if (TileMap.paused) {
            return;
        }

        for (int row = 0; row < floatingTextSlots.length; row++) {
            if (floatingTextSlots[row][0] == 1) {
                graphics.setClip(0, 0, 176, 60);
                graphics.setColor(16777215);
                graphics.setFont(font);
                graphics.drawString(floatingTexts[row], 176 - font.stringWidth(floatingTexts[row]), floatingTextSlots[row][1], 20);
                // Floating texts rise 2 pixels per frame and free their row once above y -20.
                floatingTextSlots[row][1] -= 2;
                if (floatingTextSlots[row][1] < -20) {
                    floatingTextSlots[row][0] = 0;
                }
            }
        }

        if (comboHits >= 1) {
            ScreenDraw.drawImageClipped(graphics, hitDigitImages[1], 140, 33, 26, 29, 200, 0);
            // The tens digit is drawn only from 10 hits on.
            if (comboHits / 10 > 0) {
                ScreenDraw.drawDigits(graphics, hitDigitImages[0], comboHits / 10, 120, 40, 15, 14, 1);
            }
            switch (comboPopFrame) {
                case 0:
                case 1:
                    ScreenDraw.drawDigits(graphics, hitDigitImages[1], comboHits % 10, 120, 36, 20, 19, 0);
                    comboPopFrame++;
                    break;
                default:
                    ScreenDraw.drawDigits(graphics, hitDigitImages[0], comboHits % 10, 120, 40, 15, 14, 0);
                    break;
            }
            if (--comboTimer == 0) {
                comboHits = 0;
                comboActive = false;
            }
        }

        ScreenDraw.drawImageAt(graphics, this.background, 0, 0);
		
		ScreenDraw.drawImageClipped(graphics, this.weaponIcons, 29, 32, 18, 16, DialogueScript.equippedItems[1] % 3 * 18, 0);
		// Bars scale to their maximums: hp 50 of 200 gives a 16-pixel bar out of 67.
		ScreenDraw.drawFrame(graphics, 43,  13,67*DialogueScript.currentHp/Config.getMaxHp(), 6,  16375322, 16364836 );
		ScreenDraw.drawFrame(graphics, 46,  23,61*DialogueScript.currentMp/Config.getMaxMana(), 6,  33254, 5022438 );
		ScreenDraw.drawFrame(graphics, 54,  33,47*DialogueScript.exp/Config.getExpToNextLevel(), 6,   11927296, 11927296 );

        // Quick keys and menus are offered only when input is free, no message is queued and no
        // save question is open.
        if (!inputBlocked && !busy && !saveConfirmPending) {
            ScreenDraw.drawImageClipped(graphics, this.buttonSheet, 88, 187, 20, 20, 0, 11);
            ScreenDraw.drawImageClipped(graphics, this.buttonSheet, 68, 187, 20, 20, 0, 11);
            if (DialogueScript.starKeyItem >= 0) {
                ScreenDraw.drawImageClipped(graphics, this.quickItemIcons, 72, 190, 12, 12, (DialogueScript.starKeyItem - (DialogueScript.starKeyItem >= 37 ? 37 : 18)) * 12, 0);
            }
            if (DialogueScript.hashKeyItem >= 0) {
                ScreenDraw.drawImageClipped(graphics, this.quickItemIcons, 92, 190, 12, 12, (DialogueScript.hashKeyItem - (DialogueScript.hashKeyItem >= 37 ? 37 : 18)) * 12, 0);
            }
            ScreenDraw.drawImageClipped(graphics, this.buttonSheet, 76, 197, 11, 11, 0, 0);
            ScreenDraw.drawImageClipped(graphics, this.buttonSheet, 96, 197, 11, 11, 11, 0);
            // The * and # keys use their quick-slot items while the hero is alive.
            if (isKeyHeld(262144) && DialogueScript.currentHp > 0) {
                DialogueScript.useItem(DialogueScript.starKeyItem);
            } else if (isKeyHeld(524288) && DialogueScript.currentHp > 0) {
                DialogueScript.useItem(DialogueScript.hashKeyItem);
            }
            if (!gameOverMenu) {
                DialogBox.drawFooter(graphics, "Menu", "Cheats");
            }
            // The -7 key opens the character menu (screen 17) while alive and no story runs; the
            // -6 key opens the system menu.
            if (!storyActive && screenId == 7) {
                if (isKeyHeld(65536) && DialogueScript.currentHp > 0) {
                    DialogBox.clearPages(false);
                    screenId = 17;
                    return;
                }
                if (isKeyHeld(32768)) {
                    this.openSystemMenu();
                }
            }
        }
    }

    public static void addFloatingText(String text) {
        // Takes the first free row, starting at y 60; with all ten rows busy the text is dropped.
        for (int i = 0; i < floatingTextSlots.length; i++) {
            if (floatingTextSlots[i][0] == 0) {
                floatingTexts[i] = text;
                floatingTextSlots[i][0] = 1;
                floatingTextSlots[i][1] = 60;
                // keep at least 20 pixels between this line and the previous one
                if (60 - floatingTextSlots[lastFloatingText][1] <= 20) {
                    // Example: the previous line has risen to y 50, 10 pixels from the start, so
                    // the new one starts at 70, 20 below it.
                    floatingTextSlots[i][1] = 80 - (60 - floatingTextSlots[lastFloatingText][1]);
                }
                lastFloatingText = i;
                return;
            }
        }
    }

    /**
     * Shows the boss gauge with value as health against the max health of level; value 0 hides it.
     */
    static void setGauge(int value, int level) {
        gaugeValue = value;
        bossLevel = level;
    }

    /**
     * Draws a vertical menu: options[0] is the title (null for none) and options[1..] the entries,
     * with selected counting from 0 over the entries. A negative startY centers the block: three
     * entries give (208 - 78) / 2 = 65.
     */
    private static void drawMenuList(String[] options, int selected, boolean showOk, boolean showBack, int startY) {
        ScreenDraw.drawImageAt(graphics, backgrounds[2], 0, 0);
        if (options[0] != null) {
            ScreenDraw.drawImageAt(graphics, backgrounds[9], 0, 0);
            DialogBox.drawCenteredText(graphics, options[0], -1, 30 - fontHeight >> 1, 15597476, 6764371, 20);
        }
        int y = startY < 0 ? 208 - (options.length - 1) * 26 >> 1 : startY;
        for (int i = 0; i < options.length - 1; i++) {
            if (selected == i) {
                // The top half of backgrounds[6] is the highlighted row, the bottom half the
                // normal one.
                ScreenDraw.drawImageClipped(graphics, backgrounds[6], 176 - backgrounds[6].getWidth() >> 1, y + i * 26, 141, 24, 0, 0);
                DialogBox.drawCenteredText(graphics, options[i + 1], -1, y + i * 26 + (24 - fontHeight >> 1), 15597476, 4259840, 20);
            } else {
                ScreenDraw.drawImageClipped(graphics, backgrounds[6], 176 - backgrounds[6].getWidth() >> 1, y + i * 26, 141, 24, 0, 24);
                DialogBox.drawCenteredText(graphics, options[i + 1], -1, y + i * 26 + (24 - fontHeight >> 1), 12305244, 4259840, 20);
            }
        }
        if (showOk) {
            DialogBox.drawFooter(graphics, "OK", null);
        }
        if (showBack) {
            DialogBox.drawFooter(graphics, null, "Quay lại game");
        }
    }

    public final void returnToTitle() {
        // Drops the game data tables and map images, reloads the title backgrounds and resets the
        // menu state, so a new game or a load starts clean.
        DialogueScript.descList = null;
        DialogueScript.itemData = null;
        DialogueScript.itemNames = null;
        DialogueScript.talkTexts = null;
        DialogueScript.taskDefaults = null;
        DialogueScript.records = null;
        DialogueScript.dialogueLines = null;
        releaseImages(true);
        loadBackground(1, "/splash1.png");
        loadBackground(4, "/splash4.png");
        loadBackground(2, "/splash2.png");
        loadBackground(6, "/splash6.png");
        loadBackground(9, "/splash9.png");
        subState = 0;
        menuCursor = 1;
        active = false;
        chosenMenuId = -1;
        mapLoadStep = 0;
        screenId = 5;
    }

    private void initState(boolean afterPrologue) {
        // Loads the task, item and dialog tables and resets progress; records start as a copy of
        // the task defaults so the player's task state can change without touching the defaults.
        DialogueScript.taskDefaults = ResourceLoader.loadIntArray("/TaskDate.bin");
        DialogueScript.itemNames = ResourceLoader.loadStrings("/resName.bin");
        DialogueScript.descList = ResourceLoader.loadStrings("/resabout.bin");
        DialogueScript.talkTexts = ResourceLoader.loadStringRows("/dalog.bin");
        DialogueScript.dialogueLines = ResourceLoader.loadStringTables("/TaskText.bin");
        DialogueScript.records = new int[DialogueScript.taskDefaults.length];
        System.arraycopy(DialogueScript.taskDefaults, 0, DialogueScript.records, 0, DialogueScript.records.length);

        DialogueScript.gold = 0;
        DialogueScript.exp = 0;
        DialogueScript.bonusPoints = 0;

        // Location 0 starts open and every other location locked (10).
        flags[0] = 0;
        for (int i = 1; i < flags.length; i++)
            flags[i] = 10;

        // true sets up the main game at map 101, level 1 with starter gear; false sets up the map
        // 1 start at level 30 with strong gear, high skill levels and large reserves.
        if (afterPrologue) {
            DialogueScript.itemData = ResourceLoader.loadIntArray("/res1.bin");

            DialogueScript.equippedItems[0] = -1;
            DialogueScript.equippedItems[1] = 0;
            DialogueScript.equippedItems[2] = 11;
            DialogueScript.equippedItems[3] = 9;
            DialogueScript.equippedItems[4] = 10;

            for (int i = 0; i < DialogueScript.skillLevels.length; i++)
                DialogueScript.skillLevels[i] = 1;

            DialogueScript.level = 1;
            DialogueScript.hpReserve = 0;
            DialogueScript.manaReserve = 0;

            GameState.mapId = 101;
        } else {
            DialogueScript.itemData = ResourceLoader.loadIntArray("/res2.bin");

            DialogueScript.equippedItems[0] = -1;
            DialogueScript.equippedItems[1] = 6;
            DialogueScript.equippedItems[2] = 17;
            DialogueScript.equippedItems[3] = 15;
            DialogueScript.equippedItems[4] = 16;

            DialogueScript.skillLevels[0] = 10;
            DialogueScript.skillLevels[1] = 10;
            DialogueScript.skillLevels[2] = 10;
            DialogueScript.skillLevels[3] = 3;

            DialogueScript.level = 30;
            DialogueScript.hpReserve = 1000000;
            DialogueScript.manaReserve = 1000000;

            GameState.mapId = 1;
        }
        // HP and MP fill to the maximum for the level and gear just set, so these lines must
        // follow them.
        DialogueScript.currentMp = Config.getMaxMana();
        DialogueScript.currentHp = Config.getMaxHp();

        DialogueScript.currentTask = 0;
        DialogueScript.stageIndex = 0;

        DialogueScript.starKeyItem = -1;
        DialogueScript.hashKeyItem = -1;
        for (int i = 0; i < DialogueScript.statLevels.length; i++)
            DialogueScript.statLevels[i] = 0;

        GameState.playerReady = true;
        GameState.musicEnabled = true;
        DialogueScript.bodhiHeartActive = false;

        chosenTask = -1;
        gameOverMenu = false;
        GameState.inputBlocked = false;

        locationIndex = 0;
        GameState.dialogOpen = false;

        returnHomeStep = 0;
        mapLoadStep = 0;
        busy = false;
        keyHintsShown = false;
        blinkCounter = 0;
        hintIndex = 0;
    }

    private void handleMenuChoice(int itemId) {
        // Acts only on screen 9; the low 16 bits of the id pick the action: 1 and 36 resume play,
        // reloading images and music, 2 goes to the title, 3 toggles sound, 4 opens help and 5
        // exits.
        switch (GameState.screenId) {
            case 9:
                switch (itemId & 0xFFFF) {
                    case 1:
                    case 36:
                        GameState.screenId = 7;
                        GameState.frameCounter = 0;
                        loadImages(GameState.mapId);
                        for (int i = 0; i < GameState.sprites.length; i++)
                            GameState.sprites[i].updateImage();
                        setHeroTypesForWeapon();
                        if (GameState.soundOn) {
                            if (GameState.mapId == 101)
                                musicPlayer.playTrack("menu", true, 1);
                            else
                                musicPlayer.playTrack("gate", true, 1);
                        } else
                            musicPlayer.stop();
                        return;
                    case 2:
                        returnToTitle();
                        return;
                    case 3:
                        GameState.soundOn = !GameState.soundOn;
                        return;
                    case 4:
                        GameState.screenId = 11;
                        infoPage = 3;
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

    /**
     * Clears all key state and ignores input for the given number of frames.
     */
    public static void resetCounters(int keyIgnoreFrames) {

        GameState.keyIgnoreFrames = keyIgnoreFrames;
        GameState.keysHeldThisFrame = 0;
        GameState.keysJustPressed = 0;
        GameState.keysHeld = 0;
    }

    /**
     * Opens a dialog of kind 0 (talk), 1 (task start) or 2 (task end) for target; ignored while
     * another dialog is open or when it repeats the last target and kind.
     */
    public static void startDialog(int target, int kind) {
        if (target == dialogTarget && dialogKind == kind) {
            return;
        }
        if (GameState.dialogOpen)
            return;
        dialogKind = kind;
        dialogLineIndex = 0;
        dialogTarget = target;
        GameState.dialogOpen = true;
        DialogBox.clearPages(false);

        switch (dialogKind) {
            case 0:
                dialogLines = Config.getTalkTexts(dialogTarget);
                break;
            case 1:
                dialogLines = Config.getTaskStartDialog(dialogTarget);
                break;
            case 2:
                dialogLines = Config.getTaskEndDialog(dialogTarget);
                break;
        }
    }

    private void drawDialog() {
        if (!GameState.dialogOpen)
            return;
        int textColor = 0xFFFFFF;
        // Once per line the speaker tag is read and a matching portrait loaded; unknown speakers
        // get none.
        if (!portraitShown) {

            // speaker name: the line's text up to and including the colon
            int cutIndex = 0;
            String tag = "";
            do {
                // Example: the line "A: hello" gives the tag "A:"; a line without a colon uses the
                // whole line.
                tag = tag + dialogLines[dialogLineIndex].charAt(cutIndex);
            } while (!(dialogLines[dialogLineIndex].charAt(cutIndex++) == ':' || cutIndex >= dialogLines[dialogLineIndex]
                    .length()));

            String portraitFile = "";
            portraitShown = true;
            portraitOnLeft = false;
            // Only the first speaker's portrait goes on the left; the others sit at the right
            // edge.
            if (tag.equals("Wu Yuan:")) {
                portraitFile = "head1.png";
                portraitOnLeft = true;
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
                portraitShown = false;

            try {
                if (portraitShown) {
                    portraitImage = Image.createImage("/" + portraitFile);
                }
            } catch (Exception e) {
            }
        }

        if (portraitShown) {
            if (portraitOnLeft) {
                ScreenDraw.drawImageAt(GameState.graphics, portraitImage, 0, 160 - portraitImage.getHeight());
            } else {
                ScreenDraw.drawImageAt(GameState.graphics, portraitImage, 176 - portraitImage.getWidth(),
                        160 - portraitImage.getHeight());

            }
        }
        ScreenDraw.drawImageAt(GameState.graphics, bottomBar, 0, 158);
        // The text box is two lines tall, centered vertically in the bottom 50 pixels.
        DialogBox.drawWrappedText(
                GameState.graphics,
                dialogLines[dialogLineIndex], textColor, 8,
                ((50 - (fontHeight << 1)) >> 1) + 208 - 50, 160, fontHeight << 1);

        // Confirm shows the full page, then pages on; after the last page the next line starts and
        // the old portrait is freed.
        if (isKeyHeld(49184)) {
            if (DialogBox.isLastPage()) {
                if (!DialogBox.nextPage()) {
                    DialogBox.clearPages(false);
                    dialogLineIndex++;
                    portraitImage = null;
                    portraitShown = false;
                    System.gc();
                    // After the last line the dialog closes, and its kind decides the effect.
                    if (dialogLineIndex >= dialogLines.length) {
                        dialogLineIndex = 0;
                        GameState.dialogOpen = false;
                        dialogLines = null;
                        switch (dialogKind) {
                            case 0:
                                switch (dialogTarget) {
                                    // Talk with target 11 moves task 0 to status 1.
                                    case 11:
                                        Config.setTaskStatus(0, 1);
                                        break;
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                    case 17:
                                        // Targets 13 to 17: once all five shrines are done the
                                        // current task completes, the banner shows and the
                                        // return-home sequence starts with location 0 selected.
                                        for (int i = 0; i < 5; i++)
                                            if (!shrineDone[i])
                                                return;
                                        Config.setTaskStatus(DialogueScript.currentTask, 3);
                                        winBannerTicks = 0;
                                        returnHomeStep = 1;
                                        locationIndex = 0;
                                }
                                return;
                            case 1:
                                // Accepting a task: type 2 completes at once (status 3); others
                                // become active (status 2), and type 1 checks for completion right
                                // away.
                                if (Config.getTaskType(dialogTarget) == 2) {
                                    Config.setTaskStatus(dialogTarget, 3);
                                } else {
                                    Config.setTaskStatus(dialogTarget, 2);
                                    if (Config.getTaskType(dialogTarget) == 1)
                                        Config.checkTaskComplete();
                                }
                                // Some task starts unlock a location: its flag becomes 9, which
                                // starts the unlock animation on the map screen, and a message
                                // names the location.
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
                                // Handing in: status 4, required items taken, item reward added,
                                // and gold and experience rewards given with a message each.
                                Config.setTaskStatus(dialogTarget, 4);
                                Config.handInTaskItems(dialogTarget);

                                DialogueScript.addItems(Config.getRewardItemId(dialogTarget),
                                        Config.getRewardItemCount(dialogTarget));
                                if (Config.getTaskGoldReward(dialogTarget) > 0) {
                                    Config.addGold(Config.getTaskGoldReward(dialogTarget));
                                    addMessage(new StringBuffer().append("Nhận")
                                            .append(Config.getTaskGoldReward(dialogTarget)).append("Vàng")
                                            .toString());
                                }
                                if (Config.getTaskExpReward(dialogTarget) > 0) {
                                    Config.addExp(Config.getTaskExpReward(dialogTarget));
                                    addMessage(new StringBuffer().append("Nhận")
                                            .append(Config.getTaskExpReward(dialogTarget)).append("Kinh nghiệm")
                                            .toString());
                                }
                                // A main task chains on: the next task becomes active, its NPC
                                // advances and its start dialog opens at once, along with any
                                // extra task; other tasks just activate their follow-up task.
                                if (Config.isMainTask(dialogTarget)) {
                                    DialogueScript.currentTask = Config.getNextTaskId(dialogTarget);
                                    Config.setTaskStatus(DialogueScript.currentTask, 1);
                                    Config.advanceTaskNpc(DialogueScript.currentTask);
                                    startDialog(DialogueScript.currentTask, 1);
                                    if (Config.getExtraTaskId(dialogTarget) > 0)
                                        Config.setTaskStatus(Config.getExtraTaskId(dialogTarget), 1);
                                    return;
                                }
                                if (Config.getNextTaskId(dialogTarget) > 0)
                                    Config.setTaskStatus(Config.getNextTaskId(dialogTarget), 1);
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
        // width -1 means the full screen width. The height is rows lines plus 12: two rows with
        // fontHeight 14 give 40 pixels, placed at y 84.
        if (width == -1)
            width = 176;
        int height = rows * fontHeight + 12;
        ScreenDraw.drawFrame(GameState.graphics, (176 - width) >> 1, (208 - height) >> 1, width, height,
                0xffb001, 0xf98e08);
        ScreenDraw.drawFrame(GameState.graphics, (176 - (width - 2)) >> 1, (208 - (height - 2)) >> 1, width - 2,
                height - 2, 0xf98e08, 0x8e4629);
        DialogBox.drawWrappedText(
                GameState.graphics,
                message, 16777215, ((176 - (width - 2 - charWidth)) + 4) >> 1, ((208 - (height - 8)) + 4) >> 1, width
                        - charWidth, height - 8);

        // Closes on fire, key 5 or either soft key once the last page is done, clearing both popup
        // flags and all key state.
        if (isKeyHeld(114720)) {
            if (DialogBox.isLastPage()) {
                if (!DialogBox.nextPage()) {
                    DialogBox.clearPages(false);
                    GameState.dialogOpen = false;
                    messagePopupOpen = false;
                    resetCounters(0);
                }
            } else {
                DialogBox.showAllLines();
            }
        }
    }

    private int drawChoice(String text, String leftLabel, String rightLabel) {
        // Yes or no prompt: returns 0 each frame until a confirm, then 1 for the left button or 2
        // for the right; the left and right keys move the highlight, which goes back to the left
        // button after each answer.
        ScreenDraw.drawFrame(GameState.graphics, 0, 73, 176, 62, 0xffb001, 0xf98e08);
        ScreenDraw.drawFrame(GameState.graphics, 3, 76, 170, 56, 0xf98e08, 0x8e4629);
        ScreenDraw.drawFrame(GameState.graphics, -1, 78, 166, 24, 0xf98e08, 0x942b14);
        DialogBox.drawWrappedText(GameState.graphics, text, 0xffffff, ((176 - (174 - charWidth)) + 4) >> 1, (78 + ((24 - fontHeight) >> 1)), 176 - charWidth, fontHeight);

        if (choiceButton == 0) {
            ScreenDraw.drawFrame(GameState.graphics, 8, 103, 54, 25, 0xf98e08, 0x942b14);
        } else if (choiceButton == 1) {
            ScreenDraw.drawFrame(GameState.graphics, 115, 103, 54, 25, 0xf98e08, 0x942b14);
        }
        DialogBox.drawOutlinedText(GameState.graphics, leftLabel, 8 + ((54 - font.stringWidth(leftLabel)) >> 1),
                103 + ((25 - fontHeight) >> 1), 0xffffff, 0, 20);
        DialogBox.drawOutlinedText(GameState.graphics, rightLabel, 115 + ((54 - font.stringWidth(rightLabel)) >> 1),
                103 + ((25 - fontHeight) >> 1), 0xffffff, 0, 20);
        // Long questions page on by themselves when the timer fires.
        if (DialogBox.isLastPage() && Input.choicePageTimer(10)) {
            DialogBox.nextPage();
        }
        if (isKeyHeld(49184)) {
            DialogBox.clearPages(false);
            if (choiceButton == 0) {
                choiceButton = 0;
                return 1;
            }
            choiceButton = 0;
            return 2;
        } else if (isKeyHeld(4112)) {
            choiceButton = 0;
        } else if (isKeyHeld(8256)) {
            choiceButton = 1;
        }
        return 0;
    }
}
