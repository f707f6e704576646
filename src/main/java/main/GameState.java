package main;

import javax.microedition.lcdui.Graphics;

public class GameState {
	static int keysHeld = 0;
	static int keysPrevious = 0;
	static int keysLocked = 0;
	static int keysPressed = 0;
	static int menuDepth = 0;
	static Graphics graphics;
	long timeStamp;
	static boolean paused = false;
	static boolean loading = false;
	static int screenId = 1;
	static int tickCount;
	static int waitCounter = 0;
	static boolean soundOn = false;
	static int selectedSlot = 0;
	static int stageNumber = 1;
	static int frameCounter = 0;
	static int targetScreen;
	static boolean soundPending = false;
	static boolean musicEnabled = true;
	static boolean optionsShown = false;
	static boolean scriptPaused;
	static byte[] scriptData;
	static int cameraX = 0;
	static int cameraY = 0;
	static Actor[] actorList;
	static short[] shortData;
	static boolean[] actorEnabled;
	static Actor[] actorSlots;
	static Actor player = new Actor();
	static int pendingEvent;
	static Sprite[] sprites;
	static byte[] mapData;
	static byte[] levelData;
	static byte[] spawnData;
	static int[] levelOffsets;
	static int[][] levelRows;
	static int worldWidth;
	static int worldHeight;
	static boolean storyActive = false;
	static boolean running = true;
	static int[][] storyScript;
	static int storyPos;
	static long startTime;
}
