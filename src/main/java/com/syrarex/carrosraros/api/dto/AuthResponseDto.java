/*
 * Carries the result of an authentication call: today's request count, an unlimited flag, the
 * e-mail, an error text and the owner's cars both as plate strings and as full MobileCarDto
 * records. When Jackson writes it, null fields are left out.
 */
package com.syrarex.carrosraros.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthResponseDto
{
  private Long requestsToday;

  private Boolean unlimited;

  /**
   * Starts as an empty list, so callers get an empty list rather than null until a setter replaces
   * it.
   */
  private List<String> ownerCarList = new ArrayList<>();;

  private String email;

  private String error;

  /**
   * Same empty default as ownerCarList; the two lists are set independently and nothing keeps them
   * the same length.
   */
  private List<MobileCarDto> ownerMobileCarList = new ArrayList<>();

  public String getEmail()
  {
    return email;
  }

  public String getError()
  {
    return error;
  }

  public List<String> getOwnerCarList()
  {
    return ownerCarList;
  }

  public List<MobileCarDto> getOwnerMobileCarList()
  {
    return ownerMobileCarList;
  }

  public Long getRequestsToday()
  {
    return requestsToday;
  }

  public Boolean getUnlimited()
  {
    return unlimited;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  public void setError(String error)
  {
    this.error = error;
  }

  /**
   * Accepts null, after which the getter returns null instead of the default empty list.
   */
  public void setOwnerCarList(List<String> ownerCarList)
  {
    this.ownerCarList = ownerCarList;
  }

  public void setOwnerMobileCarList(List<MobileCarDto> ownerMobileCarList)
  {
    this.ownerMobileCarList = ownerMobileCarList;
  }

  public void setRequestsToday(Long requestsToday)
  {
    this.requestsToday = requestsToday;
  }

  public void setUnlimited(Boolean unlimited)
  {
    this.unlimited = unlimited;
  }
}
