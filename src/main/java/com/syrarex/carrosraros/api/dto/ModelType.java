/*
 * Lists four vehicle kinds, each tagged with an integer id from 1 to 4 in declaration order.
 */
package com.syrarex.carrosraros.api.dto;

public enum ModelType {
    CAR(1),
    MOTORCYCLE(2),
    TRUCK(3),
    TRACTOR(4);

    private Integer id;

    private ModelType(Integer id) {
        this.id = id;
    }
}
