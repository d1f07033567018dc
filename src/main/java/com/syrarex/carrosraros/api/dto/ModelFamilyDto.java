/*
 * Describes a model family: an id, an optional name and the model it belongs to.
 */
package com.syrarex.carrosraros.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class ModelFamilyDto implements Serializable {
    private Long id;

    private String name;

    private ModelDto model;

    /**
     * Ignored by Jackson. With manufacturer "A", model "B" and family "C" it gives "A B (C)"; a
     * null or empty family name gives "A B"; a missing model or manufacturer gives null, unlike
     * ModelDto, which gives "".
     */
    @JsonIgnore
    public String getDescription() {
        if (model != null && model.getManufacturer() != null) {
            return name != null && !name.isEmpty() ? (model.getManufacturer().getName()
                + " " + model.getName() + " (" + name + ")") : model
                .getManufacturer().getName() + " " + model.getName();
        }
        return null;
    }

    public Long getId() {
        return id;
    }

    public ModelDto getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModel(ModelDto model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }
}
