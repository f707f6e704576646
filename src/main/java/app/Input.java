// Frame timers and random numbers. Each timer counts its own calls (one a frame of the game loop):
// name(n) is true on every (n+1)th call, and name(0) restarts it. random(n) is uniform in [0, n).
package app;

import java.util.Random;

public final class Input {
  private static int[] counters = new int[10];
  
  private static Random generator = new Random();
  
  private static boolean count(int timer, int n) {
    if (counters[timer]++ >= n) {
      counters[timer] = 0;
      return true;
    } 
    return false;
  }
  
  public static final boolean tick(int n) {
    return count(0, n);
  }
  
  public static final boolean elapsed(int n) {
    return count(1, n);
  }
  
  public static final boolean everyTicks(int n) {
    return count(2, n);
  }
  
  public static final boolean afterTicks(int n) {
    return count(3, n);
  }
  
  public static final boolean checkDelay(int n) {
    return count(4, n);
  }
  
  public static final boolean isElapsed(int n) {
    return count(5, n);
  }
  
  public static final boolean settingsPageTimer(int n) {
    return count(6, n);
  }
  
  public static final boolean skillPageTimer(int n) {
    return count(7, n);
  }
  
  public static final boolean effectSpawnTimer(int n) {
    return count(8, n);
  }
  
  public static final boolean choicePageTimer(int n) {
    return count(9, n);
  }
  
  public static final int random(int n) {
    return (generator.nextInt() >>> 1) % n;
  }
}
