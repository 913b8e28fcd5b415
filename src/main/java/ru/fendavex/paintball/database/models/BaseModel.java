/*
 * Supplies the row id, token, dirty flag, timestamp and deleted flag that every model here
 * inherits, each mapped to a fixed column name for Cupboard.
 */
package ru.fendavex.paintball.database.models;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import nl.qbusict.cupboard.annotation.Column;

import ru.fendavex.paintball.adapters.Idable;

@Data
@ToString
@EqualsAndHashCode
public abstract class BaseModel implements Idable, Serializable {
	@Column("_id")
	protected @Getter @Setter long id;
	@Column("token")
	protected @Getter @Setter String token;
	@Column("is_dirty")
	protected @Getter @Setter boolean dirty;
	@Column("timestamp")
	protected @Getter @Setter long timeStamp;
	@Column("deleted")
	protected @Getter @Setter boolean deleted;

	/**
	 * Subclasses built without arguments start with id -1 and dirty set, while token stays null,
	 * timeStamp 0 and deleted false.
	 */
	protected BaseModel() {
		this.id = -1;
		this.dirty = true;
	}

    protected BaseModel(long id, long timeStamp, boolean dirty, String token, boolean deleted) {
		this.id = id;
		this.timeStamp = timeStamp;
        this.dirty = dirty;
        this.token = token;
		this.deleted = deleted;
	}
}
