/*
 * A cached request string and its data, stored by Cupboard with Lombok accessors and reached
 * through its own content URI.
 */
package ru.fendavex.paintball.database.models;

import android.net.Uri;

import java.io.Serializable;

import lombok.Data;
import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Index;

import ru.fendavex.paintball.database.Contract;

@Data
public class RequestCache extends BaseModel implements Serializable {

    /**
     * The unique index allows at most one row per request string.
     */
    @Column(FIELD_REQUEST)
    @Index(unique = true)
    private String request;

    @Column(FIELD_DATA)
    private String data;

    public static final String FIELD_REQUEST = "request";
    public static final String FIELD_DATA = "data";

    /**
     * The table name comes from the class name, so renaming the class changes both table and URI.
     */
    public static final String TABLE_NAME = RequestCache.class.getSimpleName();
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.BASE_CONTENT_URI, TABLE_NAME);
}
