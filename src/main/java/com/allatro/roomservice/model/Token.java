package com.allatro.roomservice.model;

/**
 * Holds one string. getValue returns null until setValue is called.
 */
public class Token {
  private String value;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
