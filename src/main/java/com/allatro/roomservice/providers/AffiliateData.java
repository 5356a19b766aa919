package com.allatro.roomservice.providers;

/**
 * Mutable session state. The tokens read null and active reads false until set.
 */
public class AffiliateData {
  private String sessionToken;
  private String refreshToken;  
  private boolean active;

  public void setSessionToken(String sessionToken) {
    this.sessionToken = sessionToken;
  }

  public String getSessionToken() {
    return sessionToken;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public String getRefreshToken() {
    return refreshToken;
  }
  

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }  
}
