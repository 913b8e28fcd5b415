/*
 * Holds the three-character codes used as commands and messages for the scoreboard and related
 * hardware. The scoreboard classes send the game, break and penalty timer codes as they are. They
 * put the data codes in front of a comma-separated payload. The other codes name button presses,
 * pairing and erasing of remotes and buttons, battery, tag and connection requests, and status.
 */
package ru.fendavex.paintball.hardware;

/**
 * Only constant holder; every value is exactly three characters, so a receiver can read a
 * fixed-width code at the start of a message.
 */
public final class Constants {
    public static final String START_GAME_TIMER = "BGT";
    public static final String STOP_GAME_TIMER = "EGT";
    public static final String START_BREAK_TIMER = "BBT";
    public static final String STOP_BREAK_TIMER = "EBT";
    /**
     * Penalty timer codes follow one pattern: B or E for start or end, then the team digit, then
     * the timer digit, so B12 is team 1, timer 2.
     */
    public static final String START_PENALTY_TEAM1_TIMER1 = "B11";
    public static final String START_PENALTY_TEAM1_TIMER2 = "B12";
    public static final String START_PENALTY_TEAM1_TIMER3 = "B13";
    public static final String START_PENALTY_TEAM2_TIMER1 = "B21";
    public static final String START_PENALTY_TEAM2_TIMER2 = "B22";
    public static final String START_PENALTY_TEAM2_TIMER3 = "B23";
    public static final String STOP_PENALTY_TEAM1_TIMER1 = "E11";
    public static final String STOP_PENALTY_TEAM1_TIMER2 = "E12";
    public static final String STOP_PENALTY_TEAM1_TIMER3 = "E13";
    public static final String STOP_PENALTY_TEAM2_TIMER1 = "E21";
    public static final String STOP_PENALTY_TEAM2_TIMER2 = "E22";
    public static final String STOP_PENALTY_TEAM2_TIMER3 = "E23";

    /**
     * These three are never sent bare; the scoreboard classes write the code, a comma, then the
     * payload from a data object's toCommand.
     */
    public static final String UPDATE_FLAG_SCOREBOARD = "UFS";
    public static final String SCOREBOARD_SET_DATA = "SSD";
    public static final String SCOREBOARD_SYNC_TIME = "SST";

    public static final String ERROR = "ERR";

    /**
     * Codes named for physical controls: the two bases, approve, no points, reverse, start and
     * stop.
     */
    public static final String PRESSED_BASE1 = "BAP";
    public static final String PRESSED_BASE2 = "BBP";
    public static final String PRESSED_APPROVE = "APP";
    public static final String PRESSED_NO_POINTS = "NPP";
    public static final String PRESSED_REVERSE = "RPP";
    public static final String PRESSED_START = "STA";
    public static final String PRESSED_STOP = "STP";

    /**
     * Numbered buttons 1 to 5; the AB and EB groups below pair and erase the same five buttons by
     * number.
     */
    public static final String PRESSED_BTN_1 = "B1P";
    public static final String PRESSED_BTN_2 = "B2P";
    public static final String PRESSED_BTN_3 = "B3P";
    public static final String PRESSED_BTN_4 = "B4P";
    public static final String PRESSED_BTN_5 = "B5P";

    public static final String APPLY_NEW_REMOTE_CONTROL = "ARC";
    public static final String ERASE_REMOTE_CONTROL = "ERC";
    public static final String APPLY_NEW_SCOREBOARD = "ANS";

    public static final String WAITING_TIMEOUT = "WTO";

    public static final String READ_BATTERY_CHARGE = "BAT";
    public static final String GAMER_DEAD = "GDE";

    /**
     * PA codes belong to side 1 and PB codes to side 2, and the digit 1, 2 or 3 gives minor, major
     * or gross.
     */
    public static final String PRESSED_PENALTY_1_MINOR = "PA1";
    public static final String PRESSED_PENALTY_1_MAJOR = "PA2";
    public static final String PRESSED_PENALTY_1_GROSS = "PA3";

    public static final String PRESSED_PENALTY_2_MINOR = "PB1";
    public static final String PRESSED_PENALTY_2_MAJOR = "PB2";
    public static final String PRESSED_PENALTY_2_GROSS = "PB3";

    public static final String TAG_DETECTION_ENABLE = "TDE";
    public static final String TAG_LIST = "TLS";
    public static final String READ_CONNECTION_LIST = "RCL";

    public static final String APPLY_NEW_BTN_1 = "AB1";
    public static final String APPLY_NEW_BTN_2 = "AB2";
    public static final String APPLY_NEW_BTN_3 = "AB3";
    public static final String APPLY_NEW_BTN_4 = "AB4";
    public static final String APPLY_NEW_BTN_5 = "AB5";

    public static final String ERASE_BTN_1 = "EB1";
    public static final String ERASE_BTN_2 = "EB2";
    public static final String ERASE_BTN_3 = "EB3";
    public static final String ERASE_BTN_4 = "EB4";
    public static final String ERASE_BTN_5 = "EB5";

    /**
     * Private constructor so the class is only used for its static fields.
     */
    private Constants() {}
}
