/*
 * Six contact levels with Integer ids 0 to 5, mirroring OwnerCarVisibility.
 */
package com.syrarex.carrosraros.api.dto;

public enum OwnerContact
{
  NONE(0),
  VERSION(1),
  FAMILY(2),
  MODEL(3),
  MANUFACTURER(4),
  PUBLIC(5);

  private Integer id;

  private OwnerContact(Integer id)
  {
    this.id = id;
  }

  /**
   * Returns the constant whose id equals the argument; null or an id outside 0 to 5 gives null.
   */
  public static OwnerContact getById(Integer id)
  {
    for (OwnerContact v : OwnerContact.values()) {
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
