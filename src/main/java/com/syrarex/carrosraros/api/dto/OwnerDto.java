/*
 * Holds an owner's id, name, e-mail, a notification setting and an insert date.
 */
package com.syrarex.carrosraros.api.dto;

import java.io.Serializable;
import java.util.Date;

public class OwnerDto implements Serializable
{
  private Long id;

  private String name;

  private String email;

  /**
   * Boxed, so an unset preference reads as null rather than false.
   */
  private Boolean enableNotification;

  /**
   * Kept by reference; the getter and setter hand out and take the same mutable Date object.
   */
  private Date insertDate;

  public String getEmail()
  {
    return email;
  }

  public Boolean getEnableNotification()
  {
    return enableNotification;
  }

  public Long getId()
  {
    return id;
  }

  public Date getInsertDate()
  {
    return insertDate;
  }

  public String getName()
  {
    return name;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  public void setEnableNotification(Boolean enableNotification)
  {
    this.enableNotification = enableNotification;
  }

  public void setId(Long id)
  {
    this.id = id;
  }

  public void setInsertDate(Date insertDate)
  {
    this.insertDate = insertDate;
  }

  public void setName(String name)
  {
    this.name = name;
  }
}
