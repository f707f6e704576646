/*
 * Reads binary resources bundled with the application into byte, int and string arrays. Every load
 * method opens the resource through the String class's getResourceAsStream and reads a big-endian
 * signed 16-bit count with DataInputStream, then reads that many records, so each file must begin
 * with its element count. Any failure is caught, logged with a fixed message and turned into a
 * null return. This covers a missing resource (the null stream makes the first read throw), a
 * negative count and a file that ends too early. readUnsignedShort and readBytes work on a stream
 * the caller has already opened.
 */
package app;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {
  public static int readUnsignedShort(InputStream s) throws IOException {
    // Combines two bytes, high byte first: the bytes 0x01 and 0x2C give 256 + 44 = 300.
    return (s.read() << 8 & 0xFF00) + (s.read() & 0xFF);
  }
  
  /**
   * Copies up to len bytes into b starting at offset and returns how many were stored, which is
   * less than len when the stream ends early. Any exception, such as writing past the end of b,
   * yields -1.
   */
  public static int readBytes(InputStream in, byte[] b, int offset, int len) {
    try {
      int i;
      for (i = 0; i < len; i++) {
        int c = in.read();
        if (c < 0)
          break; 
        b[offset + i] = (byte)c;
      } 
      return i;
    } catch (Exception ex) {
      return -1;
    } 
  }
  
  public static byte[] loadBytes(String path) {
    DataInputStream in = null;
    byte[] b = null;
    try {
      b = new byte[
        (in = new DataInputStream(path.getClass().getResourceAsStream(path))).readShort()];
      // readShort yields at most 32767, so the short index never wraps before reaching the array
      // length.
      for (short i = 0; i < b.length; i = (short)(i + 1))
        b[i] = in.readByte(); 
      in.close();
    } catch (Exception ex) {
      System.out.println("ActorScript: err");
      return null;
    } 
    return b;
  }
  
  public static int[][] loadIntMatrix(String path) {
    DataInputStream in = null;
    int[][] matrix = null;
    try {
      // The count is the number of ints, so it is divided by five to get rows: a count of 23 gives
      // 4 rows of 5 ints, and the last 3 ints are never read.
      matrix = new int[(
        in = new DataInputStream(path.getClass().getResourceAsStream(path))).readShort() / 5][];
      for (short i = 0; i < matrix.length; i = (short)(i + 1)) {
        matrix[i] = new int[5];
        matrix[i][0] = in.readInt();
        matrix[i][1] = in.readInt();
        matrix[i][2] = in.readInt();
        matrix[i][3] = in.readInt();
        matrix[i][4] = in.readInt();
      } 
      in.close();
    } catch (Exception ex) {
      System.out.println("Script: err");
      return null;
    } 
    return matrix;
  }
  
  public static int[] loadIntArray(String path) {
    DataInputStream in = null;
    int[] values = null;
    try {
      values = new int[
        (in = new DataInputStream(path.getClass().getResourceAsStream(path))).readShort()];
      for (short i = 0; i < values.length; i = (short)(i + 1))
        values[i] = in.readInt(); 
      in.close();
    } catch (Exception ex) {
      System.out.println("initIntDate: err");
      return null;
    } 
    return values;
  }
  
  public static String[] loadStrings(String path) {
    DataInputStream in = null;
    String[] lines = null;
    try {
      lines = new String[
        (in = new DataInputStream("s".getClass().getResourceAsStream(path))).readShort()];
      for (int i = 0; i < lines.length; i++)
        lines[i] = in.readUTF(); 
      in.close();
    } catch (Exception ex) {
      System.out.println("loadText: err");
      return null;
    } 
    return lines;
  }
  
  public static String[][] loadStringRows(String path) {
    DataInputStream dis = null;
    String[][] rows = null;
    try {
      rows = new String[
        (dis = new DataInputStream("s".getClass().getResourceAsStream(path))).readShort()][];
      for (int i = 0; i < rows.length; i++) {
        // Each row carries its own 16-bit length before its strings, so rows may differ in size.
        rows[i] = new String[dis.readShort()];
        for (int j = 0; j < rows[i].length; j++)
          rows[i][j] = dis.readUTF(); 
      } 
      dis.close();
    } catch (Exception ex) {
      System.out.println("loadTowText: err");
      return null;
    } 
    return rows;
  }
  
  public static String[][][] loadStringTables(String path) {
    DataInputStream dis = null;
    String[][][] tables = null;
    try {
      // Lengths nest three levels deep: a table count, then a row count for each table, then a
      // string count before each row's strings.
      tables = new String[
        (dis = new DataInputStream("s".getClass().getResourceAsStream(path))).readShort()][][];
      for (int i = 0; i < tables.length; i++) {
        tables[i] = new String[dis.readShort()][];
        for (int j = 0; j < tables[i].length; j++) {
          tables[i][j] = new String[dis.readShort()];
          for (int k = 0; k < tables[i][j].length; k++)
            tables[i][j][k] = dis.readUTF(); 
        } 
      } 
      dis.close();
    } catch (Exception ex) {
      System.out.println("loadThreeText: err");
      return null;
    } 
    return tables;
  }
}
