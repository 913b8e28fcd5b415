/*
 * Represents one penalty: a severity type, an optional message, a timer and an active flag. It is
 * Serializable so that PenaltyEditDialog can carry it in its arguments Bundle. Type prints as a
 * short code and steps one severity up or down through next and prev.
 */
package ru.fendavex.paintball.game;

import java.io.Serializable;

public class Penalty implements Serializable
{
    private String message;
    private Type type;
    private int timer;
    /**
     * No constructor sets this, so every new Penalty starts inactive until setActive is called.
     */
    private boolean active;

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public int getTimer()
    {
        return timer;
    }

    public void setTimer(int timer)
    {
        this.timer = timer;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public Penalty(Type type)
    {
        // The shorter constructors chain down, leaving message null and timer 0.
        this(type, null);
    }

    public Penalty(Type type, String message)
    {
        this(type, message, 0);
    }

    public Penalty(Type type, String message, int timer)
    {
        this.message = message;
        this.type = type;
        this.timer = timer;
    }

    @Override
    public String toString()
    {
        // Example: MAJOR with message "push" gives "1-2(push)"; with a null message it gives just
        // "1-2".
        return type + (message != null ? "(" + message + ")" : "");
    }

    public enum Type
    {
        MINOR {
            @Override
            public String toString()
            {
                return "1-1";
            }
        },
        MAJOR {
            @Override
            public String toString()
            {
                return "1-2";
            }
        },
        GROSS {
            @Override
            public String toString()
            {
                return "1-3";
            }
        };

        Type next()
        {
            switch (this)
            {
                case MINOR: return MAJOR;
                case MAJOR: return GROSS;
                // Clamps at the top: GROSS.next() returns GROSS.
                default: return this;
            }
        }

        Type prev()
        {
            switch (this)
            {
                case MAJOR: return MINOR;
                case GROSS: return MAJOR;
                // Clamps at the bottom: MINOR.prev() returns MINOR.
                default: return this;
            }
        }
    }
}
