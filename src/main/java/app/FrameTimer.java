// Frame timer for ScreenDraw.updateFade: counts the calls (one a frame of the game loop).
package app;

public final class FrameTimer {
  private static int frames = 0;
  
  public static final boolean hasElapsed(int n) {
    if (frames++ >= n) {
      frames = 0;
      return true;
    } 
    return false;
  }
}
