/*
 * Wraps android.util.Log under a tag prefixed with "pwtp.", and adds overloads that build the
 * message with String.format before logging. Instances come only from the static get factories,
 * because the constructor is private.
 */
package ru.fendavex.paintball;

import android.util.Log;

//Logger for Android
public class Logger {
  String tag;

  private Logger(String tag) {
    this.tag = tag;
  }

  public void debug(String msg) {
    Log.d(tag, msg);
  }

  /**
   * With no extra arguments Java picks debug(String), so the message is only passed through
   * String.format when arguments are given.
   */
  public void debug(String msg, Object... args) {
    Log.d(tag, String.format(msg, args));
  }

  public void warn(String msg) {
    Log.w(tag, msg);
  }

  public void warn(Throwable e, String msg) {
    Log.w(tag, msg, e);
  }

  public void warn(String msg, Object... args) {
    Log.w(tag, String.format(msg, args));
  }

  public void warn(Throwable e, String msg, Object... args) {
    Log.w(tag, String.format(msg, args), e);
  }

  public void info(String msg) {
    Log.i(tag, msg);
  }

  public void info(String msg, Object... args) {
    Log.i(tag, String.format(msg, args));
  }

  public void error(String msg, Object... args) {
    Log.e(tag, String.format(msg, args));
  }

  public void error(Throwable t, String msg) {
    Log.e(tag, msg, t);
  }

  public void error(Throwable t, String msg, Object... args) {
    Log.e(tag, String.format(msg, args), t);
  }

  /**
   * Uses the simple class name, so classes with the same simple name in different packages share
   * one tag.
   */
  public static Logger get(Class<?> loggerClass) {
    return get(loggerClass.getSimpleName());
  }

  public static Logger get(String tag) {
    return new Logger("pwtp." + tag);
  }
}
