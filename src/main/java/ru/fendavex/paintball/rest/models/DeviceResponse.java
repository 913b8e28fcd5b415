/*
 * Data holder for a device reply's code and serial; Lombok's @Data generates accessors.
 */
package ru.fendavex.paintball.rest.models;

import lombok.Data;

@Data
public class DeviceResponse {
    String code;
    String serial;
}
