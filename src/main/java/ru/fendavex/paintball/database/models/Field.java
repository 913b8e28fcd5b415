package ru.fendavex.paintball.database.models;

import lombok.Getter;
import lombok.Setter;
import nl.qbusict.cupboard.annotation.Column;

/**
 * A row of field_table: a playing field.
 */
@Getter
@Setter
public class Field extends BaseModel {
    @Column("field_name")
    private String name;

    public Field(long id, long timeStamp, boolean dirty, String token, boolean deleted, String name) {
        super(id, timeStamp, dirty, token, deleted);
        this.name = name;
    }

    public Field(String name) {
        super();
        this.name = name;
    }

    /**
     * The name only, as spinners show it.
     */
    @Override
    public String toString() {
        return name;
    }
}
