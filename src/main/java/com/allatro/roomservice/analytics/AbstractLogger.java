/*
 * Provides the logging and analytics entry points the app calls, leaving every actual sink to a
 * subclass through the abstract methods. The concrete methods hold no state: each one fills in
 * fixed flags, tags or labels and forwards to one abstract method. logRequestFailure is the only
 * one with logic. It builds a single message from a Retrofit failure and picks retrofit-failure,
 * error or warning handling from the failure kind and the HTTP status.
 */
package com.allatro.roomservice.analytics;

import android.app.Activity;

import com.allatro.api.client.ApiClient;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AbstractLogger {
  public abstract void flush();

  public abstract void attachActivity(Activity activity);  

  public abstract void info(String s);  
  
  public abstract void infoCode(String code, int value);
  
  public abstract void trackEvent(String label, int count, float value, String type);

  public abstract void infoTagged(String tag, String message);

  public abstract void infoTaggedPair(String tag, String label, String msg);  

  public abstract void infoDetailed(String tag, String msg, String label, String type);

  public abstract void infoLocated(String tag, String msg, String city, String street, float lat, float lon);  

  public abstract void infoSized(String cls, String msg, String lbl, String value, float price, int quantity); 
  
  public abstract void infoMetric(String tag, String label, String id, float amount, int count);    

  /**
   * The cause is passed through, and the flag to warnException is always false.
   */
  public void warnWithCause(String msg, Throwable t) {
    warnException(msg, t, false);
  }
  
  /**
   * The cast selects the Throwable overload for the null. The call ends in warnException with a
   * null cause and a false flag.
   */
  public void warnWithoutCause(String msg) {  	
  	warnWithCause(msg, (Throwable)null);
  }  

  public abstract void warnTagged(String tag, String msg);

  public abstract void warnTaggedPair(String tag, String key, String msg);  
  
  public abstract void warnMetric(String tag, String msg, String id, float amount, int count);
  
  public abstract void warnException(String msg, Throwable t, boolean logit);

  public abstract void warn(String msg);  

  public abstract void errorTagged(String tag, String msg);

  public abstract void errorTaggedPair(String cls, String token, String errMsg);  
  
  public abstract void error(String errCode);

  public abstract void logTaggedException(String rootTag, String msg, Throwable exception);

  /**
   * Mirrors warnWithCause on the error side: logExceptionFlagged is always called with a false
   * flag.
   */
  public void errorWithCause(String msg, Throwable t) {
    logExceptionFlagged(msg, t, false);
  }
  
  public void errorWithoutCause(String msg) {
  	errorWithCause(msg, (Throwable)null);
  }  
  
  public abstract void logException(String msg, Throwable t);

  public abstract void logExceptionFlagged(String msg, Throwable t, boolean logit);

  public abstract void logWithFlag(String msg, boolean logIt);

  public abstract void debug(String debugMsg);

  public abstract void debugTagged(String tag, String msg);

  public abstract void debugTaggedPair(String tag, String lbl, String msg);  
  
  public abstract void verbose(String verboseMsg);
  
  public abstract void verboseTagged(String tag, String msg);
  
  public abstract void trace(String function, String msg);
  
  public abstract void event(String StringTagComponent, String msg);
  
  public abstract void logRetrofitFailure(
    String msg, RetrofitError error, boolean reportThis);
  
   /**
    * Builds one line from the caller's text, the URL, the failure kind and, when there is a
    * response, its status and reason. For example, errMsg "Load menu" with a 500 response gives
    * "Load menu Request [<url>] failed because HTTP with [500:<reason>]".
    */
   public void logRequestFailure(RetrofitError error, String errMsg, boolean mustReport) {
    StringBuilder msg = new StringBuilder(errMsg);
    msg.append(' ');      
    msg.append("Request [");
    msg.append(error.getUrl());
    msg.append("] failed because ");
    msg.append(error.getKind());
    // This may be null, in which case the status part is left out and null is handed to the
    // ApiClient checks below.
    Response response = error.getResponse();
    
    if (response != null) {
      msg.append(" with [");
      msg.append(response.getStatus());
      msg.append(':');
      msg.append(response.getReason());
      msg.append("]");
    }
    
    // NETWORK failures go to logRetrofitFailure. Server errors, CONVERSION failures, forbidden and
    // unauthorized responses go to logExceptionFlagged. All other failures become warnings. The
    // caller's report flag is passed unchanged on every branch.
    if (error.getKind() == RetrofitError.Kind.NETWORK) {
      logRetrofitFailure(msg.toString(), error, mustReport);  
    } else if (
      ApiClient.isServerError(response) || 
      (error.getKind() == RetrofitError.Kind.CONVERSION) || 
      ApiClient.isForbidden(response) || 
      ApiClient.isUnauthorized(response)) {
      
      // this is an error
      logExceptionFlagged(msg.toString(), error, mustReport);    
    } else {
      // Reached by any non-network failure that none of the four checks above matched.
      warnException(msg.toString(), error, mustReport);
    }
  }

  /*
   * Named helpers the screens and tasks call; like the ones above, they only route into the
   * abstract methods.
   */

  public void logError(String msg) {
    errorWithoutCause(msg);
  }

  public void logError(String msg, Throwable t) {
    errorWithCause(msg, t);
  }

  public void logError(String msg, Throwable t, boolean report) {
    logExceptionFlagged(msg, t, report);
  }

  public void logError(String tag, String msg, Throwable t) {
    logTaggedException(tag, msg, t);
  }

  /**
   * This, logRetrofitError and logNetworkError all call logRequestFailure the same way, so they
   * give identical messages and routing.
   */
  public void logError(RetrofitError error, String msg, boolean report) {
    logRequestFailure(error, msg, report);
  }

  public void logRetrofitError(RetrofitError error, String msg, boolean report) {
    logRequestFailure(error, msg, report);
  }

  public void logNetworkError(RetrofitError error, String msg, boolean report) {
    logRequestFailure(error, msg, report);
  }

  public void logException(String msg, Throwable t, boolean report) {
    logExceptionFlagged(msg, t, report);
  }

  public void logFailure(String msg, Throwable t, boolean report) {
    logExceptionFlagged(msg, t, report);
  }

  public void reportError(String msg, Throwable t, boolean report) {
    logExceptionFlagged(msg, t, report);
  }

  public void error(String msg, Throwable t, boolean report) {
    logExceptionFlagged(msg, t, report);
  }

  public void logWarning(String msg) {
    warn(msg);
  }

  public void logInfo(String msg) {
    info(msg);
  }

  public void info(String msg, boolean report) {
    logWithFlag(msg, report);
  }

  /**
   * Screen views are sent as events with the fixed tag "Screen" and the screen name as the
   * message.
   */
  public void trackScreen(String screenName) {
    event("Screen", screenName);
  }

  /**
   * Uses the activity's simple class name as the screen name, so the activity must not be null.
   */
  public void trackScreen(Activity activity) {
    trackScreen(activity.getClass().getSimpleName());
  }

  /**
   * Unlike the abstract four-argument trackEvent, this overload goes to infoTaggedPair with
   * category as tag, action as label and label as message.
   */
  public void trackEvent(String category, String action, String label) {
    infoTaggedPair(category, action, label);
  }

  public void logEvent(String category, String action) {
    infoTagged(category, action);
  }

  /**
   * The item count fills the count slot, the value is fixed at 0 and the type is the constant
   * "Cart Opened".
   */
  public void trackCartOpened(String category, int itemCount) {
    trackEvent(category, itemCount, 0f, "Cart Opened");
  }

  public void trackCleared(String category) {
    infoTagged(category, "Cart Cleared");
  }

  public void trackSchedule(String category, String time) {
    infoTaggedPair(category, "Delivery Time Changed", time);
  }

  public void trackOptionsChanged(String category, String itemName) {
    infoTaggedPair(category, "Options Changed", itemName);
  }

  /**
   * Argument order differs from infoSized's: itemName fills the label slot and restaurant fills
   * the value slot, with the constant "Add To Cart" as the message.
   */
  public void trackAddToCart(String category, String restaurant, String itemName, float price, int count) {
    infoSized(category, "Add To Cart", itemName, restaurant, price, count);
  }

  public void trackAddToCartWithOptions(String category, String restaurant, String itemName, float price, int count) {
    infoSized(category, "Add To Cart With Options", itemName, restaurant, price, count);
  }

  /**
   * Maps msg to tag, currency to label, the constant "Order" to id, grandTotal to amount and
   * uniqueItems to count.
   */
  public void logOrder(String msg, int uniqueItems, float grandTotal, String currency) {
    infoMetric(msg, currency, "Order", grandTotal, uniqueItems);
  }

  /**
   * Shifts every argument one slot: itemName becomes infoSized's message, restaurant its label and
   * currency its value.
   */
  public void logOrderItem(String msg, String itemName, String restaurant, String currency, int quantity, float price) {
    infoSized(msg, itemName, restaurant, currency, price, quantity);
  }

  /**
   * The caller's text is sent as the tag, and the fixed string "Order Notes" is sent as the
   * message.
   */
  public void logOrderNotes(String msg) {
    infoTagged(msg, "Order Notes");
  }
}
