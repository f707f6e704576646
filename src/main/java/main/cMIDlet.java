/*
 * Entry point of the application. The constructor stores the instance, canvas and game screen in
 * static fields, startApp either shows the canvas and starts its thread or resumes a paused game,
 * and pauseApp hides the canvas.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet {
	static cMIDlet midlet;
	static GameCanvas canvas;
	static GameScreen gameScreen;

	public cMIDlet() {
		midlet = this;
		canvas = new GameCanvas();
		gameScreen = new GameScreen();
	}

	public void startApp() {
	if(!GameState.paused){
		GameCanvas gameCanvas = canvas;
		Display.getDisplay(midlet).setCurrent(gameCanvas);
		new Thread(gameCanvas).start();
		} else {
			canvas.showNotify();
		}
	}

	public void pauseApp() {
		if (!GameState.paused) {
			canvas.hideNotify();
		}
	}

	public void destroyApp(boolean unconditional) {
		Display.getDisplay(midlet).setCurrent(null);
		this.notifyDestroyed();
	}
}
