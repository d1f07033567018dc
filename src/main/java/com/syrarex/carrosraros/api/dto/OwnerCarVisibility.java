/*
 * Orders six visibility levels with Integer ids 0 to 5.
 */
package com.syrarex.carrosraros.api.dto;

public enum OwnerCarVisibility
{
  NONE(0),
  VERSION(1),
  FAMILY(2),
  MODEL(3),
  MANUFACTURER(4),
  PUBLIC(5);

  private Integer id;

  private OwnerCarVisibility(Integer id)
  {
    this.id = id;
  }

  /**
   * Linear scan by Integer id: getById(3) gives MODEL, and an unknown id or null gives null.
   */
  public static OwnerCarVisibility getById(Integer id)
  {
    for (OwnerCarVisibility v : OwnerCarVisibility.values()) {
      if (v.id.equals(id)) {
        return v;
      }
    }
    return null;
  }

  public Integer getId()
  {
    return id;
  }
}
