/*
 * Serializable holder for a device's sign-in data: a Google token, a Facebook access token, a
 * device id, a push notification token and a map of in-app purchases keyed by string. Fields are
 * plain get/set pairs; only the purchase map has helpers, and both of them tolerate a null map.
 */
package com.syrarex.carrosraros.api.dto;

import com.syrarex.carrosraros.api.android.PurchaseDto;

import java.io.Serializable;
import java.util.Map;

public class AndroidAuth implements Serializable
{
  private String googleToken;

  private String facebookAccessToken;

  private String deviceId;

  private String pushNotificationToken;

  /**
   * May be null; keys are the ids that getPurchase looks up.
   */
  private Map<String, PurchaseDto> inAppPurchase;

  /**
   * Returns a boxed true only when the map exists and holds at least one entry; a null map and an
   * empty map both give false.
   */
  public Boolean existsInAppPurchase() {
    return inAppPurchase != null && !inAppPurchase.isEmpty();
  }

  public String getDeviceId()
  {
    return deviceId;
  }

  public String getFacebookAccessToken()
  {
    return facebookAccessToken;
  }

  public String getGoogleToken()
  {
    return googleToken;
  }

  public Map<String, PurchaseDto> getInAppPurchase()
  {
    return inAppPurchase;
  }

  /**
   * Returns null when the map is null or the key is absent; a key that is present but mapped to
   * null also yields null.
   */
  public PurchaseDto getPurchase(String purchaseId)
  {
    if (inAppPurchase != null && inAppPurchase.containsKey(purchaseId)) {
      return inAppPurchase.get(purchaseId);
    }
    return null;
  }

  public String getPushNotificationToken()
  {
    return pushNotificationToken;
  }

  public void setDeviceId(String deviceId)
  {
    this.deviceId = deviceId;
  }

  public void setFacebookAccessToken(String facebookAccessToken)
  {
    this.facebookAccessToken = facebookAccessToken;
  }

  public void setGoogleToken(String googleToken)
  {
    this.googleToken = googleToken;
  }

  public void setInAppPurchase(Map<String, PurchaseDto> inAppPurchase)
  {
    this.inAppPurchase = inAppPurchase;
  }

  public void setPushNotificationToken(String pushNotificationToken)
  {
    this.pushNotificationToken = pushNotificationToken;
  }
}
