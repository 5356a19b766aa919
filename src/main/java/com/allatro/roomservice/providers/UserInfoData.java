package com.allatro.roomservice.providers;

/**
 * Holds the user id. getUserId returns null until setUserId is called.
 */
public class UserInfoData {
  private String userId;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
