/*
 * Holds one sprite's animation data together with two small per-sprite states: a gauge position
 * and a pop-up value effect. updateImage binds the image for imageId from GameScreen's shared
 * images. getFrame looks up an entry in a frame sequence, and showEffect starts the value pop-up
 * at a screen position.
 */
package main;

import javax.microedition.lcdui.Image;

public final class Sprite {
	Image image;
	int imageId;
	byte[] modules;
	byte[] maskData;
	byte[][] frames;
	byte[][] sequences;
	byte[] frameCounts;
	byte[] palette;
	short[] frameInfo;
	boolean gaugeVisible = false;
	int gaugeX;
	int gaugeY;
	int gaugeOffset;
	int labelId;
	private int reservedA = 0;
	private int reservedB = 0;
	private int reservedC = 0;
	private int reservedD = 0;
	int effectX = 0;
	int effectY = 0;
	int effectState = 0;
	int effectValue;
	boolean effectActive = false;
	boolean effectBig = false;

	/**
	 * An id of -1 means no image or label is assigned yet.
	 */
	public Sprite() {
		this.imageId = -1;
		this.labelId = -1;
	}

	/**
	 * Ids 0, 30 and any unlisted value leave the current image unchanged. The method always
	 * returns true.
	 */
	final boolean updateImage() {
		switch(this.imageId) {
		case 0:
		case 30:
		default:
			break;
		case 1:
			this.image = GameScreen.ballImage;
			break;
		case 2:
			this.image = GameScreen.shibeiImage;
			break;
		case 3:
			this.image = GameScreen.duanqiaoImage;
			break;
		case 4:
			this.image = GameScreen.bossImage;
			break;
		case 5:
			this.image = GameScreen.enemyImages[4];
			break;
		case 6:
			this.image = GameScreen.keyHelpImage;
			break;
		case 7:
			this.image = GameScreen.eatImage;
			break;
		case 8:
			this.image = GameScreen.attackProImage;
			break;
		case 9:
			this.image = GameScreen.futaiImage;
			break;
		case 10:
			this.image = GameScreen.jiguanqiangImage;
			break;
		case 11:
			this.image = GameScreen.feibiaoImage;
			break;
		case 12:
			this.image = GameScreen.qiangciImage;
			break;
		case 13:
			this.image = GameScreen.enemyImages[2];
			break;
		case 14:
			this.image = GameScreen.diciImage;
			break;
		case 15:
			this.image = GameScreen.npcImages[6];
			break;
		case 16:
			this.image = GameScreen.npcImages[5];
			break;
		case 17:
			this.image = GameScreen.npcImages[4];
			break;
		case 18:
			this.image = GameScreen.npcImages[3];
			break;
		case 19:
			this.image = GameScreen.npcImages[2];
			break;
		case 20:
			this.image = GameScreen.npcImages[1];
			break;
		case 21:
			this.image = GameScreen.npcImages[0];
			break;
		case 22:
			this.image = GameScreen.bossImage;
			break;
		case 23:
			this.image = GameScreen.enemyImages[1];
			break;
		case 24:
			this.image = GameScreen.doorImage;
			break;
		case 25:
			this.image = GameScreen.ceoImage;
			break;
		case 26:
			this.image = GameScreen.enemyImages[0];
			break;
		case 27:
			this.image = GameScreen.enemyImages[3];
			break;
		case 28:
			this.image = GameScreen.heroImages[4];
			break;
		case 29:
			this.image = GameScreen.heroImages[3];
			break;
		case 31:
			this.image = GameScreen.heroImages[1];
			break;
		case 32:
			this.image = GameScreen.heroImages[0];
		}

		return true;
	}

	public final int getFrame(int frame, int index) {
		// Sequences store two bytes per entry, and index << 1 reads the first one: entry 3 reads
		// element 6. A frame or index out of range gives -1.
		return frame >= 0 && frame < this.frameCounts.length ? (index >= 0 && index < this.frameCounts[frame] ? this.sequences[frame][index << 1] : -1) : -1;
	}

	final void hideGauge() {
		this.gaugeVisible = false;
		this.gaugeX = 0;
		this.gaugeY = 0;
		this.gaugeOffset = 0;
	}

	public final void showEffect(int targetX, int targetY, int damage, boolean critical) {
		this.effectActive = true;
		this.effectState = 0;
		// The world position is turned into a screen position by subtracting the camera. A
		// critical effect starts 15 pixels higher.
		this.effectX = targetX - GameState.cameraX;
		this.effectY = targetY - GameState.cameraY;
		this.effectValue = damage;
		this.effectBig = critical;
		if (this.effectBig) {
			this.effectY -= 15;
		}

	}
}
