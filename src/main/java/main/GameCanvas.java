/*
 * Connects the canvas callbacks to the game. Painting and the run thread hand off to the shared
 * GameScreen, key events update the key bitmasks in GameState, and hiding or showing the canvas
 * pauses or resumes the game.
 */
package main;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable {
	public GameCanvas() {
		super.setFullScreenMode(true);
	}

	protected final void paint(Graphics graphics) {
		cMIDlet.gameScreen.render(graphics);
	}

	public final void run() {
		cMIDlet.gameScreen.gameLoop();
	}

	public final void keyPressed(int keyCode) {
		if (GameState.keyIgnoreFrames > 0) {
			return;
		}

		int mask = GameScreen.keyToMask(keyCode);
		GameState.keysHeld = mask;
	}

	/**
	 * If the key was held this frame, its bit is cleared at once. Otherwise the bit stays set in
	 * keysHeld and the release is recorded in keysReleasedEarly.
	 */
	public final void keyReleased(int keyCode) {
		int mask = GameScreen.keyToMask(keyCode);
		if ((GameState.keysHeldThisFrame & mask) != 0) {
			GameState.keysHeld &= ~mask;
		} else {
			GameState.keysReleasedEarly |= mask;
		}
	}

	public final void keyRepeated(int keyCode) {
		if (GameState.keyIgnoreFrames > 0) {
			return;
		}

		int mask = GameScreen.keyToMask(keyCode);
		GameState.keysHeld = mask;
	}

	protected final void hideNotify() {
		GameScreen.pause();
	}

	protected final void showNotify() {
		cMIDlet.gameScreen.resume();
	}
}
