/*
 * Formats a millisecond count as minutes, seconds and hundredths, e.g. 75430 becomes "01:15.43".
 */
package ru.fendavex.paintball;

public class FormatUtils {
  private FormatUtils() {
  }

  public static String formatTime(int time) {
    int minutes = time / 1000 / 60;
    int seconds = (time / 1000) % 60;
    int hundredths = (time % 1000) / 10;
    return String.format("%02d:%02d.%02d", minutes, seconds, hundredths);
  }

}
