/*
 * Records a request tied to an e-mail and a plate, with the sender's IP text, processed and
 * verified flags, and an insert date. The flags are boxed, so null is kept distinct from false.
 */
package com.syrarex.carrosraros.api.dto;

import java.io.Serializable;
import java.util.Date;

public class OwnerCarRequestDto implements Serializable
{
  private Long id;

  private String email;

  private String licensePlate;

  private String ipAddress;

  private Boolean processed;

  private Boolean verified;

  /**
   * Kept by reference; the getter returns the same Date instance, so changing it through the
   * getter alters this object.
   */
  private Date insertDate;

  public String getEmail()
  {
    return email;
  }

  public Long getId()
  {
    return id;
  }

  public Date getInsertDate()
  {
    return insertDate;
  }

  public String getIpAddress()
  {
    return ipAddress;
  }

  public String getLicensePlate()
  {
    return licensePlate;
  }

  public Boolean getProcessed()
  {
    return processed;
  }

  public Boolean getVerified()
  {
    return verified;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  public void setId(Long id)
  {
    this.id = id;
  }

  public void setInsertDate(Date insertDate)
  {
    this.insertDate = insertDate;
  }

  public void setIpAddress(String ipAddress)
  {
    this.ipAddress = ipAddress;
  }

  public void setLicensePlate(String licensePlate)
  {
    this.licensePlate = licensePlate;
  }

  public void setProcessed(Boolean processed)
  {
    this.processed = processed;
  }

  public void setVerified(Boolean verified)
  {
    this.verified = verified;
  }
}
