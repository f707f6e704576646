/*
 * Runs story scripts, which are int matrices loaded from resources. Each runScript call executes
 * the rows of the current step, picking an action by the command column, and moves storyPos past
 * the step once every row is marked done. Instant commands mark status 2. Actor movement marks 1
 * and records the row index in the actor's scriptStep. requestStory stores an id that a later
 * loadPendingStory call loads. The other helpers change screens, play music, set dialog options
 * and load maps and level scripts.
 */
package main;

import app.DialogBox;
import app.Fonts;
import app.ResourceLoader;
import app.SoundPlayer;
import app.TileMap;

public final class ScriptRunner {
    private static SoundPlayer musicPlayer = new SoundPlayer();
    private static int pendingStory = 0;
    private static boolean hasPendingStory = false;

    public static void loadStory(int storyId) {
        GameState.storyScript = ResourceLoader.loadIntMatrix("/story" + storyId + ".bin");
        GameState.storyPos = 0;
        GameState.storyActive = true;
    }

    public static void loadPendingStory() {
        if (hasPendingStory) {
            loadStory(pendingStory);
            hasPendingStory = false;
        }

    }

    /**
     * Only stores the id. The load happens on the next call to loadPendingStory, and a second
     * request before that replaces the first.
     */
    public static void requestStory(int storyId) {
        hasPendingStory = true;
        pendingStory = storyId;
    }

    public static void runScript() {
        if (!GameState.storyActive) {
            return;
        }

        // row layout: [0] command, [1..2] arguments, [3] status (0 new, 1 running, 2 done), [4] rows in this step
        int count = GameState.storyScript[GameState.storyPos][4];
        // Stays true only if every row of the step ends this call at status 2 or more.
        boolean finished = true;
        // The step covers count rows from storyPos: with storyPos 10 and count 3, rows 10 to 12
        // run.
        for(int index = GameState.storyPos; index < GameState.storyPos + count; ++index) {
            // Only rows at status 0 are dispatched, so each command starts once. Rows at status 1
            // are only checked below.
            if (GameState.storyScript[index][3] == 0) {
                switch(GameState.storyScript[index][0]) {
                case 1:
                    showText(DialogueScript.storyTexts[GameState.storyScript[index][1]]);
                    // Column 2 is kept as the screen to show after the text.
                    GameState.screenAfterText = GameState.storyScript[index][2];
                    GameState.storyScript[index][3] = 2;
                    break;
                case 2:
                    gotoScreen(GameState.storyScript[index][1]);
                    GameState.storyScript[index][3] = 2;
                    break;
                case 3:
                    // A column 2 of 0 makes the track loop.
                    playSound(DialogueScript.musicTracks[GameState.storyScript[index][1]], GameState.storyScript[index][2] == 0, 1);
                    GameState.storyScript[index][3] = 2;
                    break;
                case 4:
                    musicPlayer.stop();
                    GameState.storyScript[index][3] = 2;
                    break;
                case 5:
                    setOptions(DialogueScript.talkTexts[GameState.storyScript[index][1]]);
                    GameState.storyScript[index][3] = 2;
                    break;
                case 6:
                    moveActor(GameState.storyScript[index][1], GameState.storyScript[index][2], index);
                    // Status 1 keeps the step from finishing. This method never raises it to 2.
                    GameState.storyScript[index][3] = 1;
                    break;
                case 7:
                    int actor = GameState.storyScript[index][1];
                    int targetX = GameState.storyScript[index][2];
                    if (GameState.actors[actor] != null && GameState.actors[actor].flags[3]) {
                        GameState.storyActive = true;
                        GameState.actors[actor].scriptTargetX = targetX;
                        GameState.actors[actor].scriptStep = index;
                        // posX carries 8 fraction bits, so posX 2560 is pixel 10. An actor already
                        // at the target gets no move, but the row still goes to status 1.
                        if (GameState.actors[actor].posX >> 8 < targetX) {
                            flipActor(actor, false);
                            moveActor(actor, 1, index);
                        } else if (GameState.actors[actor].posX >> 8 > targetX) {
                            flipActor(actor, true);
                            moveActor(actor, 1, index);
                        }
                    }

                    GameState.storyScript[index][3] = 1;
                    break;
                // Commands 8 and 16, and unknown commands, leave the row at 0, so the step can't
                // finish while the status stays 0.
                case 8:
                    break;
                case 9:
                    flipActor(GameState.storyScript[index][1], GameState.storyScript[index][2] == 1);
                    GameState.storyScript[index][3] = 2;
                    break;
                case 10:
                    setActorVisible(GameState.storyScript[index][1], GameState.storyScript[index][2] == 1);
                    GameState.storyScript[index][3] = 2;
                    break;
                case 11:
                    int hiddenActor = GameState.storyScript[index][1];
                    if (GameState.actors[hiddenActor] != null) {
                        GameState.actors[hiddenActor].flags[2] = false;
                        GameState.actors[hiddenActor].flags[3] = false;
                    }

                    GameState.storyScript[index][3] = 2;
                    break;
                case 12:
                    GameScreen.fadeOutPending = true;
                    GameState.storyScript[index][3] = 2;
                    break;
                case 13:
                    int imageId;
                    // Stores the image id for the cutscene, restarts its step counter and switches
                    // to screen 4.
                    GameScreen.cutsceneId = imageId = GameState.storyScript[index][1];
                    GameScreen.cutsceneStep = 0;
                    cMIDlet.gameScreen.loadStoryImage(imageId);
                    GameState.screenId = 4;
                    GameState.storyScript[index][3] = 2;
                    break;
                case 14:
                    GameState.screenId = GameState.storyScript[index][1];
                    GameState.storyScript[index][3] = 2;
                    break;
                case 15:
                    GameState.waitCounter = 0;
                    GameScreen.inputLocked = false;
                    GameState.storyScript[index][3] = 2;
                    break;
                case 16:
                    GameState.scriptPaused = true;
                    break;
                default:
                    System.out.println("Script: err");
                }
            }

            if (GameState.storyScript[index][3] < 2) {
                finished = false;
            }
        }

        // Once the step is done, storyPos moves to the next step's first row. Running past the
        // last row ends the story.
        if (finished) {
            GameState.storyPos += count;
            if (GameState.storyPos >= GameState.storyScript.length) {
                GameState.storyActive = false;
            }
        }

    }

    public static void showText(String text) {
        // Line width in characters is 176 / charWidth - 1: for charWidth 8 that is 21.
        DialogBox.lines = DialogBox.splitLines(text, 176 / Fonts.charWidth - 1);
        GameState.screenId = 16;
    }

    /**
     * A negative screen goes back to the title. Any other value becomes the map id for screen 2,
     * and map 101 opens purchase item 0 until the unlock flag is set.
     */
    public static void gotoScreen(int screen) {
        if (screen < 0) {
            cMIDlet.gameScreen.returnToTitle();
        } else {
            GameState.mapId = screen;
            GameState.frameCounter = 0;
            TileMap.paused = true;
            GameState.screenId = 2;
            if (GameState.mapId == 101 && !DialogueScript.enabled) {
                PurchaseFlow.startPurchase(0);
            }
        }

    }

    public static void playSound(String name, boolean looping, int unused) {
        musicPlayer.playTrack(name, looping, 1);
    }

    public static void stopSound() {
        musicPlayer.stop();
    }

    /**
     * Ignored while a dialog is open, so the options that are already showing stay until it
     * closes.
     */
    public static void setOptions(String[] options) {
        if (!GameState.dialogOpen) {
            GameScreen.dialogLineIndex = 0;
            GameState.dialogOpen = true;
            DialogBox.clearPages(false);
            GameScreen.dialogLines = options;
        }
    }

    /**
     * Only actors that exist and have flags[3] set are moved. The step index lets the actor refer
     * back to its script row.
     */
    private static void moveActor(int actorIndex, int action, int step) {
        if (GameState.actors[actorIndex] != null && GameState.actors[actorIndex].flags[3]) {
            GameState.actors[actorIndex].setAction(action, 1);
            GameState.actors[actorIndex].scriptStep = step;
        }
    }

    /**
     * Actors below index 5 take the facing as given. All others get it inverted.
     */
    private static void flipActor(int actorIndex, boolean facing) {
        if (GameState.actors[actorIndex] != null && GameState.actors[actorIndex].flags[3]) {
            if (actorIndex < 5) {
                GameState.actors[actorIndex].setFacing(facing);
            } else {
                GameState.actors[actorIndex].setFacing(!facing);
            }
        }

    }

    /**
     * flags[3] is the flag moveActor and flipActor check before acting.
     */
    public static void setActorVisible(int actorIndex, boolean visible) {
        if (GameState.actors[actorIndex] != null) {
            GameState.actors[actorIndex].flags[3] = visible;
        }

    }

    public static void loadScript(int scriptId) {
        GameState.scriptData = ResourceLoader.loadBytes("/script" + scriptId + ".bin");
        WorldScene.loadLevel(GameState.scriptData, GameState.scriptData.length);
        WorldScene.restoreLevel(false);
    }

    /**
     * The camera is reset to the origin before initCamera runs for the new map.
     */
    public static void loadMap(int mapId) {
        TileMap.loadMap("/p" + mapId + ".DAT");
        GameState.cameraX = 0;
        GameState.cameraY = 0;
        WorldScene.initCamera();
    }
}
