package com.allatro.roomservice.providers;

/**
 * Plain holder of reservation details. The fields are independent strings with no validation, and
 * each reads null until its setter is called.
 */
public class ReservationDetailsData {
  private String reservationId;
  private String confirmationId;
  private String state;
  private String guestName;
  private String checkoutDate;  

  public void setReservationId(String reservationId) {
    this.reservationId = reservationId;
  }

  public String getReservationId() {
    return reservationId;
  }

  public void setConfirmationId(String confirmationId) {
    this.confirmationId = confirmationId;
  }

  public String getConfirmationId() {
    return confirmationId;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getState() {
    return state;
  }

  public void setGuestName(String guestName) {
    this.guestName = guestName;
  }

  public String getGuestName() {
    return guestName;
  }

  public void setCheckoutDate(String checkoutDate) {
    this.checkoutDate = checkoutDate;
  }

  public String getCheckoutDate() {
    return checkoutDate;
  }
}
