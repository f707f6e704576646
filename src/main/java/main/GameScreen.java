package main;
import app.Fonts;
import app.ResourceLoader;
import app.SoundPlayer;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameBase implements Fonts {
  private static PurchaseFlow purchaseFlow = new PurchaseFlow();
  
  private SoundPlayer soundPlayer = new SoundPlayer();
  
  private static WorldScene worldScene = new WorldScene();
  
  public static Image[] bannerImages = new Image[5];
  
  private Image cursorImage;
  
  private Image frameImage;
  
  private Image background;
  
  private Image coolIcon;
  
  private Image buttonImage;
  
  private Image directionIcons;
  
  private Image buttonSheet;
  
  private Image headIcon;
  
  private Image footerImage;
  
  private Image buttonIcon;
  
  private Image attributeIcon;
  
  private Image effectAnimation;
  
  private Image[] lineImages = new Image[3];
  
  private Image luckBackground;
  
  private Image ballSheet;
  
  private Image coinImage;
  
  public static Image eatImage;
  
  public static Image attackProImage;
  
  public static Image bulletImage;
  
  private static Image coinIcon;
  
  public static Image[] arrowImages = new Image[2];
  
  private static Image[] flagImages = new Image[2];
  
  public static Image numFlashImage;
  
  private static Image eatBackgroundImage;
  
  private static Image friendBarSheet;
  
  public static Image controlLRImage;
  
  private static Image selectImage;
  
  private static Image barImage;
  
  public static Image[] npcImages = new Image[7];
  
  public static Image doorImage;
  
  public static Image cardImage;
  
  private static Image spareImageC;
  
  public static Image[] enemyImages = new Image[10];
  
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
  
  public static byte introState = 0;
  
  public static boolean inputLocked = false;
  
  private static int frameTick;
  
  private static int[] keyCodes = new int[] { 39, 1, 2, 3, 4, 5, 35, 
      36 };
  
  static boolean roundStarted = false;
  
  private static int displayNumber;
  
  private static int numberPhase = 0;
  
  private static int numberTimer = 0;
  
  private static int[] equips;
  
  private static int loadStage;
  
  private static int cursorPos;
  
  private static byte chapterIndex;
  
  private static int loadStep;
  
  private static boolean loaded = false;
  
  private static boolean paused = false;
  
  public static String content = null;
  
  public static String title = null;
  
  private int lineIndex;
  
  private int lineCount;
  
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
  
  private Image[] cgImages = new Image[12];
  
  private String storeName = "shaolin3";
  
  private static boolean dialogMode = false;
  
  private static int saveSlot = 0;
  
  private int hp;
  
  private int mp;
  
  private int cursor = 0;
  
  private String[] downloadOptions = new String[] { 
      "Đề nghị game", "\"Thiếu Lâm II\"", 
      "\"Cảm thấy thanh gươm của thế giới\"" };
  
  private String[] menuLabels;
  
  private String[] optionLabels;
  
  private String[] questNames;
  
  static int cameraX = 0;
  
  static int cameraY = 0;
  
  private int[] barOffsets = new int[] { 0, 0, 0, 0, 0, 0 };
  
  private int barIndex = 5;
  
  private int barTick = 0;
  
  private int experience = 0;
  
  private int gold = 0;
  
  private int[][] effects = new int[20][7];
  
  private byte[] comboSeq = new byte[] { 1, 2, 3, 2 };
  
  private int animCounter = 0;
  
  static int frameCounter;
  
  public static boolean[] chapterDone = new boolean[] { false, false, false, 
      false, false };
  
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
  
  private int[] itemIds = new int[] { 
      101, 301, 302, 201, 202, 203, 401, 501, 
      502, 601, 303, 304, 305, 306, 1102, 1103, 
      1104, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 
      1008, 1101, 801, 802, 901, 902, 
      3 };
  
  static byte[] itemCounts = new byte[] { 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0 };
  
  private int[] itemPrices = new int[] { 
      47, 112, 41, 67, 67, 65, 29, 48, 
      47, 36, 67, 42, 114, 55, 141, 69, 
      130, 47, 130, 28, 106, 69, 106, 92, 
      100, 114, 122, 112, 63, 184, 51, 172, 
      38, 160, 103, 138, 111, 144, 111, 159, 
      103, 168, 91, 169, 79, 160, 77, 147, 
      91, 136, 91, 155, 121, 153, 120, 135, 
      137, 132, 147, 153, 131, 164 };
  
  private int state;
  
  static boolean dialogOpen = false;
  
  private static String[] dialogLines = new String[] { 
      null, null, null, null, null, null, null, null, 
      null, null };
  
  private String[] itemNames;
  
  private String[] itemDescriptions;
  
  static boolean mapChosen = false;
  
  static int lastKey = -1;
  
  private int menuIndex = 0;
  
  private int scrollOffset = 0;
  
  private int filterMode = 0;
  
  private int[] ballDigits = new int[] { 8, 8, 8, 9, 9, 9, 0, 0, 0, 
      1, 1, 1 };
  
  private int[] armorPrices = new int[] { 0, 0, 0, 0, 0, 0 };
  
  private String[] categoryNames = new String[] { null, 
      "thông tin", "Kỹ năng đặc biệt", "Thiết bị", 
      "Props", "Nhiệm vụ truy vấn", "Big Win", "Xu" };
  
  private int categoryIndex = 0;
  
  private byte tabIndex = 0;
  
  private int itemIndex = 0;
  
  private int itemScroll = 0;
  
  private int[] equipSlots = new int[] { 0, 0, 0, 0 };
  
  private int equipIndex = 0;
  
  private int equipScroll = 0;
  
  private String[] equipSlotNames = new String[] { "Vũ khí", "C\u00f4\u0309 tay", 
      "Quần áo", "Giày dép" };
  
  private int slotIndex = 0;
  
  private boolean busy = false;
  
  private static String message;
  
  private static int messageTimer = 0;
  
  private boolean[] choiceFlags = new boolean[] { false, false, false };
  
  private int choiceIndex = 0;
  
  private static String[] systemMenuItems = new String[] { 
      "Hệ thống Menu", "Trở lại Game", "Quay lại menu chính", 
      " âm thanh", "Game giúp", "Trong số các trò chơi" };
  
  private static boolean screenMode;
  
  private boolean active;
  
  public static boolean isFullscreen = false;
  
  static int delayFrames = 30;
  
  int speedMultiplier = 0;
  
  private int blinkCounter = 0;
  
  private static int[] comboTable = new int[] { 0, 0, 0, 0 };
  
  private static int comboLevel = 0;
  
  private static int[][] mapTiles = new int[10][2];
  
  private static String[] hintLines = new String[] { 
      null, null, null, null, null, null, null, null, 
      null, null };
  
  private static int counter;
  
  private static int gaugeValue = 0;
  
  private static int gaugeMax = 0;
  
  private static int bonusPoints;
  
  private String[] startMenuItems = new String[] { "Bắt đầu trò chơi", 
      "Game Settings", "Game giúp", "Âm thanh: On", 
      "Trong số các trò chơi" };
  
  private int startMenuIndex = 0;
  
  private static int panelX;
  
  static int tickCount;
  
  private static int panelY;
  
  static String[] textLines;
  
  private boolean cheatEnabled = false;
  
  private boolean canSave = false;
  
  private int optionIndex = 0;
  
  static {
    String[] statLabels = new String[] { "Cuộc sống", "Tấn công", "Quốc phòng", "Crit" };
  }
  
  public static void startRound(int round) {
    roundStarted = true;
    displayNumber++;
    numberPhase = 0;
    numberTimer = 10;
  }
  
  public GameScreen() {
    String[] mainMenuLabels = new String[] { "Trong số các trò chơi?", "New game", 
        "tiếp tục trò chơi", "Challenge Mode", "Game Cheats", "Game Settings", 
        "Game giúp", "Âm thanh: On", "Trong số các trò chơi" };
    byte[] menuSteps = new byte[] { 1, 2, 3, 5, 5, 6, 7, 8 };
    String[] recordLabels = new String[] { "", "Nostrums ghi", "Magic kỷ lục", "Mũ bảo hiểm ghi", 
        "Armor Catalog", "Hit kỉ lục" };
    PurchaseFlow.loadState();
    this.soundPlayer.play("menu", true, 1);
    MainGame.strAbout = ResourceLoader.loadStrings("/about.bin");
    MainGame.strHelp = ResourceLoader.loadStrings("/help.bin");
    try {
      DataInputStream data = new DataInputStream(getClass().getResourceAsStream("/yicha.txt"));
      StringBuffer st = new StringBuffer();
      try {
        int bt;
        // text before a '|' becomes the title, the text after the last '|' the content
        while ((bt = data.read()) != -1) {
          char c = (char)bt;
          if (c == '|') {
            title = st.toString();
            st.delete(0, st.length());
          } else {
            st.append(c);
          } 
        } 
        data.close();
      } catch (Exception ex) {}
      content = st.toString();
      data.close();
    } catch (Exception e) {
      return;
    } 
  }
}
