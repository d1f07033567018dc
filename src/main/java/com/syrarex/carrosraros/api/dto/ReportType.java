/*
 * Lists the report kinds, each paired with a fixed Integer code that getById looks up.
 */
package com.syrarex.carrosraros.api.dto;

public enum ReportType {

    IMAGE_DELETE_BY_CAR_OWNER(1),
    IMAGE_DELETE_BY_AUTHOR(2),
    CAR_WITH_WRONG_INFORMATION(3),
    CAR_DELETE_BY_OWNER(4);

    private Integer id;

    ReportType(Integer id) {
        this.id = id;
    }

    /**
     * Scans values() in declaration order; an unknown or null id returns null, e.g. getById(3)
     * gives CAR_WITH_WRONG_INFORMATION.
     */
    public static ReportType getById(Integer id) {
        for(ReportType type : ReportType.values()) {
            if(type.id.equals(id))
                return type;
        }
        return null;
    }

    public Integer getId() {
        return id;
    }

}
