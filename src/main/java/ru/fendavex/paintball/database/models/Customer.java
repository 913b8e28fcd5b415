/*
 * Maps one customer record to its columns through Cupboard annotations, with Lombok writing the
 * accessors; one constructor rebuilds a stored row with its bookkeeping values, the other makes a
 * new customer.
 */
package ru.fendavex.paintball.database.models;

import lombok.Getter;
import lombok.Setter;
import nl.qbusict.cupboard.annotation.Column;

/**
 * A row of customer_table. Type 1 is an individual, 2 a company (Contract.CustomerModel).
 */
@Getter
@Setter
public class Customer extends BaseModel {
    @Column("customer_name")
    private String name;

    @Column("customer_phone")
    private String phone;

    @Column("customer_email")
    private String email;

    /**
     * A plain int with no check, so any value is stored as given.
     */
    @Column("customer_type")
    private int type;

    public Customer(long id, long timeStamp, boolean dirty, String token, boolean deleted,
                    String name, String phone, String email, int type) {
        super(id, timeStamp, dirty, token, deleted);
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.type = type;
    }

    /**
     * Passes no id or sync values, leaving those to BaseModel's no-argument constructor.
     */
    public Customer(String name, String phone, String email, int type) {
        super();
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.type = type;
    }

    /**
     * The name only, as spinners show it.
     */
    @Override
    public String toString() {
        return name;
    }
}
