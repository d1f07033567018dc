/*
 * Describes one version of a model family: id, name, flags for interest and decoder, and a car
 * count. Unknown JSON properties are ignored on reading. getDescription walks family to model to
 * manufacturer to build a readable label, and needs that whole chain present.
 */
package com.syrarex.carrosraros.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelVersionDto implements Serializable {
    private Long id;

    private String name;

    private ModelFamilyDto modelFamily;

    private Boolean interest;

    private Long numberOfCars;

    private Boolean hasDecoder;

    /**
     * Ignored by Jackson. With manufacturer "A", model "B", version "V" and family "F" it yields
     * "A B V (F)"; each empty or null name simply drops its part, so no version and no family name
     * gives "A B". It returns null when the family, its model or the manufacturer is missing.
     */
    @JsonIgnore
    public String getDescription() {
        if (modelFamily != null && modelFamily.getModel() != null
            && modelFamily.getModel().getManufacturer() != null) {
            String s = modelFamily.getModel().getManufacturer().getName() + " "
                + modelFamily.getModel().getName();
            if (getName() != null && !getName().isEmpty()) {
                // String.concat returns a new string, so s must be reassigned each time.
                s = s.concat(" ").concat(getName());
            }
            if (modelFamily.getName() != null && !modelFamily.getName().isEmpty()) {
                s = s.concat(" (").concat(modelFamily.getName()).concat(")");
            }
            return s;
        }
        return null;
    }

    public Boolean getHasDecoder() {
        return hasDecoder;
    }

    public Long getId() {
        return id;
    }

    public Boolean getInterest() {
        return interest;
    }

    public ModelFamilyDto getModelFamily() {
        return modelFamily;
    }

    public String getName() {
        return name;
    }

    public Long getNumberOfCars() {
        return numberOfCars;
    }

    public void setHasDecoder(Boolean hasDecoder) {
        this.hasDecoder = hasDecoder;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInterest(Boolean interest) {
        this.interest = interest;
    }

    public void setModelFamily(ModelFamilyDto modelFamily) {
        this.modelFamily = modelFamily;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfCars(Long numberOfCars) {
        this.numberOfCars = numberOfCars;
    }
}
