/*
 * Plays one sound resource at a time through the MIDP Media API, keeping the current Player and
 * the name it was started with. playTrack stops the previous player, loads a new one and starts
 * it, and does nothing when that name is already playing.
 */
package app;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
  private Player player;
  private String[] mimeTypes = new String[] { "audio/x-tone-seq", "audio/midi", "audio/x-wav" };
  private String currentName = "";
  
  public final void load(String path, boolean loop, int type) {
    try {
      InputStream in = null;
      // The .mid suffix is added whatever the type, while type picks the MIME type. A missing
      // resource leaves player null after stop, so playTrack then starts nothing.
      if ((in = getClass().getResourceAsStream("/" + path + ".mid")) != null) {
        this.player = Manager.createPlayer(in, this.mimeTypes[type]);
        this.player.realize();
        if (loop)
          this.player.setLoopCount(-1); 
      } 
      System.gc();
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
  }
  
  public final void playTrack(String path, boolean loop, int type) {
    if (this.currentName.equals(path))
      return; 
    stop();
    load(path, loop, type);
    try {
      if (this.player != null) {
        this.player.realize();
        this.player.prefetch();
        this.player.start();
        // currentName is set only after a successful start, so a failed load can be retried with
        // the same name.
        this.currentName = path;
      } 
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
  }
  
  public final void stop() {
    try {
      if (this.player != null) {
        this.player.stop();
        this.player.deallocate();
        this.player.close();
        this.player = null;
        this.currentName = "";
        System.gc();
      } 
    } catch (Exception ex) {}
  }
}
