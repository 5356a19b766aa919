package com.allatro.roomservice.providers;

/**
 * Holds one string. getValue returns null until setValue is called.
 */
public class UserInfoData {
  private String value;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
