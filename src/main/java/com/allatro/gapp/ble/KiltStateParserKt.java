package com.allatro.gapp.ble;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = "\0\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\u001a\u000e\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003\u00a8\u0006\u0004", d2 = {"parseKiltState", "Lcom/allatro/gapp/ble/KiltState;", "state", "", "guest-app_release"})
public final class KiltStateParserKt {
   public static final KiltState parseKiltState(int state) {
      KiltState result;
      switch(state) {
      case 0:
         result = KiltState.READY;
         break;
      case 1:
         result = KiltState.OPENED;
         break;
      case 2:
         result = KiltState.FAILED;
         break;
      case 3:
         result = KiltState.DEADBOLT;
         break;
      case 4:
         result = KiltState.MAX_UNLOCK_ATTEMPTS_REACHED;
         break;
      case 5:
         result = KiltState.IR_ERROR;
         break;
      default:
         // Unknown state codes are treated as a failure.
         result = KiltState.FAILED;
      }

      return result;
   }
}
