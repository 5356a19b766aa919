package com.allatro.roomservice.providers;

/**
 * Plain holder of delivery details. The fields are independent strings with no validation, and
 * each reads null until its setter is called.
 */
public class ReservationDetailsData {
  private String address;
  private String city;
  private String postalCode;
  private String phone;
  private String instructions;  

  public void setAddress(String address) {
    this.address = address;
  }

  public String getAddress() {
    return address;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getCity() {
    return city;
  }

  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getPhone() {
    return phone;
  }

  public void setInstructions(String instructions) {
    this.instructions = instructions;
  }

  public String getInstructions() {
    return instructions;
  }
}
