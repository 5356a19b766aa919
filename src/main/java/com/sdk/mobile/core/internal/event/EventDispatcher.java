/*
 * Converts core-layer events into public listener callbacks and delivers them on a cached thread
 * pool. Callers register listeners into six separate lists, one per callback interface. Each
 * dispatch method returns early when its list is empty. Otherwise it maps the internal argument
 * types (interface type, message mode, hardware state, addressing mode, status) to public model
 * values once, then submits one task per listener. Most dispatches return as soon as the tasks are
 * queued. dispatchAppEvent and dispatchProjectEvent instead wait for each listener in turn.
 */
package com.sdk.mobile.core.internal.event;

import com.telmerex.sdk.api.listener.BaseCallback;
import com.telmerex.sdk.api.listener.DataListener;
import com.telmerex.sdk.api.listener.InterfaceListener;
import com.telmerex.sdk.api.listener.StatusListener;
import com.telmerex.sdk.api.listener.EventListener;
import com.telmerex.sdk.api.listener.StateListener;
import com.telmerex.sdk.api.listener.ConnectionListener;
import com.telmerex.sdk.api.model.FileInfo;
import com.telmerex.sdk.api.model.ProjectIdType;
import com.telmerex.sdk.api.model.InterfaceState;
import com.telmerex.sdk.api.model.KeyFormat;
import com.telmerex.sdk.api.model.ReadyCheck;
import com.telmerex.sdk.api.model.ResultCode;
import com.telmerex.sdk.api.model.Transport;
import com.f.a.a.d.core.SdkStatus;
import com.telmerex.sdk.core.CoreApi;
import com.quanenix.mobile.sdk.core.types.InterfaceType;
import com.quanenix.mobile.sdk.core.types.MessageMode;
import com.quanenix.mobile.sdk.core.types.HardwareState;
import com.f.a.a.d.b.model.AddressingMode;
import com.quanenix.mobile.sdk.core.types.file.BleRecord;
import com.f.a.a.status.ProductInfoMapper;
import com.f.a.a.status.StatusMapper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventDispatcher {
   /**
    * Used only by dispatchFileRead and dispatchFileWritten, which look the reported record up in
    * its current file list.
    */
   private CoreApi client;
   /**
    * Each list holds no nulls and no two equal entries, and its add method caps it at 51 entries.
    */
   private LinkedList<StateListener> statusListeners;
   private LinkedList<StatusListener> messageListeners;
   private LinkedList<EventListener> registrationListeners;
   private LinkedList<InterfaceListener> deviceListeners;
   private LinkedList<ConnectionListener> syncListeners;
   private LinkedList<DataListener> commandListeners;
   /**
    * Runs every listener callback. Listeners are called on pool threads, never on the thread that
    * calls a dispatch method.
    */
   private ExecutorService executor;

   public EventDispatcher(CoreApi client) {
      this.client = client;
      this.statusListeners = new LinkedList();
      this.messageListeners = new LinkedList();
      this.registrationListeners = new LinkedList();
      this.deviceListeners = new LinkedList();
      this.syncListeners = new LinkedList();
      this.commandListeners = new LinkedList();
      // A cached pool reuses idle threads and starts new ones on demand, so asynchronous callbacks
      // for one event may run in parallel and in any order.
      this.executor = Executors.newCachedThreadPool();
   }

   public void release() {
   }

   /**
    * Null and already-registered listeners are ignored, and equality decides duplicates. With 51
    * entries the head is removed (51 to 50) before adding (back to 51), so the list never holds
    * more than 51.
    */
   public void addStatusListener(StateListener listener) {
      if(listener == null) {
         return;
      }

      if(this.statusListeners.contains(listener)) {
         return;
      }

      // drop the oldest listener once the list is full
      if(this.statusListeners.size() > 50) {
         this.statusListeners.remove();
      }

      this.statusListeners.add(listener);
   }

   /**
    * Same null, duplicate and 51-entry rules as addStatusListener, applied to the message list.
    */
   public void addMessageListener(StatusListener listener) {
      if(listener == null) {
         return;
      }

      if(this.messageListeners.contains(listener)) {
         return;
      }

      if(this.messageListeners.size() > 50) {
         this.messageListeners.remove();
      }

      this.messageListeners.add(listener);
   }

   /**
    * Same null, duplicate and 51-entry rules as addStatusListener, applied to the registration
    * list.
    */
   public void addRegistrationListener(EventListener listener) {
      if(listener == null) {
         return;
      }

      if(this.registrationListeners.contains(listener)) {
         return;
      }

      if(this.registrationListeners.size() > 50) {
         this.registrationListeners.remove();
      }

      this.registrationListeners.add(listener);
   }

   /**
    * Null or unknown listeners are a no-op. Otherwise the first equal entry is removed, which is
    * the only one because add rejects duplicates.
    */
   public void removeRegistrationListener(EventListener listener) {
      if(listener == null) {
         return;
      }

      if(!this.registrationListeners.contains(listener)) {
         return;
      }

      this.registrationListeners.remove(listener);
   }

   /**
    * Same null, duplicate and 51-entry rules as addStatusListener, applied to the sync list.
    */
   public void addSyncListener(ConnectionListener listener) {
      if(listener == null) {
         return;
      }

      if(this.syncListeners.contains(listener)) {
         return;
      }

      if(this.syncListeners.size() > 50) {
         this.syncListeners.remove();
      }

      this.syncListeners.add(listener);
   }

   public void removeSyncListener(ConnectionListener listener) {
      if(listener == null) {
         return;
      }

      if(!this.syncListeners.contains(listener)) {
         return;
      }

      this.syncListeners.remove(listener);
   }

   /**
    * Same null, duplicate and 51-entry rules as addStatusListener, applied to the device list.
    */
   public void addDeviceListener(InterfaceListener listener) {
      if(listener == null) {
         return;
      }

      if(this.deviceListeners.contains(listener)) {
         return;
      }

      if(this.deviceListeners.size() > 50) {
         this.deviceListeners.remove();
      }

      this.deviceListeners.add(listener);
   }

   /**
    * Same null, duplicate and 51-entry rules as addStatusListener, applied to the command list.
    */
   public void addCommandListener(DataListener listener) {
      if(listener == null) {
         return;
      }

      if(this.commandListeners.contains(listener)) {
         return;
      }

      if(this.commandListeners.size() > 50) {
         this.commandListeners.remove();
      }

      this.commandListeners.add(listener);
   }

   /**
    * Maps the given record directly and shares one FileInfo object across all listeners. If
    * mapping throws, the exception is swallowed and no listener is called.
    */
   public void dispatchFileChanged(BleRecord reader) {
      if(this.statusListeners.isEmpty()) {
         return;
      }

      try {
         final FileInfo fileInfo = ProductInfoMapper.toModuleInfo(reader);
         for(final StateListener listener : this.statusListeners) {
            // Raw anonymous Callable whose call() delegates to invoke(). The returned Future is
            // discarded, so anything a listener throws stays inside that Future and is never seen
            // here. Later dispatch methods follow the same pattern.
            Callable task = new Callable() {
               public Void invoke() {
                  listener.backendFileChangedEvent(fileInfo);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception ex) {
      }
   }

   /**
    * Reports the record only if an equal one is in the client's current file list. If none is
    * equal, no listener is notified.
    */
   public void dispatchFileRead(BleRecord reader, InterfaceType ntype) {
      if(this.statusListeners.isEmpty()) {
         return;
      }

      try {
         // The list is fetched fresh on every dispatch, and indexOf matches by equals, not
         // identity.
         List<BleRecord> readers = this.client.listFiles();
         int index = readers.indexOf(reader);
         if(index == -1) {
            return;
         }

         // Maps the list's own element rather than the argument, so listeners see the client's
         // stored record for an equal reader.
         final FileInfo fileInfo = ProductInfoMapper.toModuleInfo(readers.get(index));
         final Transport transport = this.toTransport(ntype);
         for(final StateListener listener : this.statusListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.readerReadFileEvent(fileInfo, transport);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception ex) {
      }
   }

   /**
    * Same lookup and delivery as dispatchFileRead, but each listener receives
    * readerWriteFileEvent.
    */
   public void dispatchFileWritten(BleRecord reader, InterfaceType ntype) {
      if(this.statusListeners.isEmpty()) {
         return;
      }

      try {
         List<BleRecord> readers = this.client.listFiles();
         int index = readers.indexOf(reader);
         if(index == -1) {
            return;
         }

         final FileInfo fileInfo = ProductInfoMapper.toModuleInfo(readers.get(index));
         final Transport transport = this.toTransport(ntype);
         for(final StateListener listener : this.statusListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.readerWriteFileEvent(fileInfo, transport);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception ex) {
      }
   }

   /**
    * Both conversions run before the try block, so a null type or ntype throws
    * NullPointerException from the enum switch straight to the caller. Every listener receives the
    * same data array reference.
    */
   public void dispatchMessage(final byte[] data, MessageMode type, InterfaceType ntype) {
      if(this.messageListeners.isEmpty()) {
         return;
      }

      final Transport transport = this.toTransport(ntype);
      // Null for any mode other than PLAIN and ENCRYPTED_MACED_FILE_KEYS. That null is then passed
      // on to listeners.
      final KeyFormat keyFormat = this.toKeyFormat(type);
      try {
         for(final StatusListener listener : this.messageListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.readerLcMessageEvent(data, keyFormat, transport);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception ex) {
      }
   }

   /**
    * Same conversions and asynchronous delivery as dispatchMessage, but listeners get no payload,
    * only the key format and transport.
    */
   public void dispatchMessagePolling(MessageMode type, InterfaceType ntype) {
      if(this.messageListeners.isEmpty()) {
         return;
      }

      final Transport transport = this.toTransport(ntype);
      final KeyFormat keyFormat = this.toKeyFormat(type);
      try {
         for(final StatusListener listener : this.messageListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.readerLcMessagePollingEvent(keyFormat, transport);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception ex) {
      }
   }

   /**
    * Unlike most dispatch methods, this one blocks. Listeners run one at a time on pool threads in
    * list order, each tagged with LC_MOBILE_APP_ID.
    */
   public void dispatchAppEvent(final long msgId, final int data, InterfaceType ntype) {
      if(this.messageListeners.isEmpty()) {
         return;
      }

      final Transport transport = this.toTransport(ntype);
      try {
         // The caller thread is held until every listener has returned. If one listener throws,
         // get() raises ExecutionException, which is dropped, and the listeners after it are
         // still called. The loop runs over a copy of the list.
         for(final StatusListener listener : new LinkedList<StatusListener>(this.messageListeners)) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.readerConnectEvent(msgId, ProjectIdType.LC_MOBILE_APP_ID, data, transport);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            // waits for each listener before notifying the next
            try {
               // An InterruptedException from get() is not an ExecutionException. It reaches the
               // outer catch and ends the loop, so the remaining listeners are skipped.
               this.executor.submit(task).get();
            } catch(ExecutionException ex) {
            }
         }
      } catch(Exception ex) {
      }
   }

   /**
    * Blocking counterpart of dispatchAppEvent that tags each call with LC_PROJECT_ID instead of
    * LC_MOBILE_APP_ID.
    */
   public void dispatchProjectEvent(final long msgId, final int data, InterfaceType ntype) {
      if(this.messageListeners.isEmpty()) {
         return;
      }

      final Transport transport = this.toTransport(ntype);
      try {
         // Iterating a copy means listeners added or removed while the caller is blocked in get()
         // do not disturb this loop.
         for(final StatusListener listener : new LinkedList<StatusListener>(this.messageListeners)) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.readerConnectEvent(msgId, ProjectIdType.LC_PROJECT_ID, data, transport);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            // This is the same blocking delivery as dispatchAppEvent, so a throwing listener does
            // not stop delivery to the rest.
            try {
               this.executor.submit(task).get();
            } catch(ExecutionException ex) {
            }
         }
      } catch(Exception ex) {
      }
   }

   /**
    * The status is read before the try block, so a null status throws NullPointerException to the
    * caller.
    */
   public void dispatchRegistrationStarted(SdkStatus status) {
      if(this.registrationListeners.isEmpty()) {
         return;
      }

      // For example, status.isOk() true maps with ResultCode.OK, and false maps with
      // REGISTRATION_FAILED. The status itself is passed along to the mapper in both cases.
      final ReadyCheck readyCheck = StatusMapper.mapResult(status.isOk() ? ResultCode.OK : ResultCode.REGISTRATION_FAILED, status);
      try {
         for(final EventListener listener : this.registrationListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.backendRegistrationStartDoneEvent(readyCheck);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception exc) {
      }
   }

   /**
    * Same mapping and asynchronous delivery as dispatchRegistrationStarted, but delivered through
    * backendRegistrationFinishedDoneEvent.
    */
   public void dispatchRegistrationFinished(SdkStatus status) {
      if(this.registrationListeners.isEmpty()) {
         return;
      }

      // A failed registration finish is reported with REGISTRATION_FAILED, the same code as a
      // failed registration start.
      final ReadyCheck readyCheck = StatusMapper.mapResult(status.isOk() ? ResultCode.OK : ResultCode.REGISTRATION_FAILED, status);
      try {
         for(final EventListener listener : this.registrationListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.backendRegistrationFinishedDoneEvent(readyCheck);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception exc) {
      }
   }

   public void dispatchUnregistration(SdkStatus status) {
      if(this.registrationListeners.isEmpty()) {
         return;
      }

      // A failed status maps with UNREGISTER_FAILED here, rather than REGISTRATION_FAILED.
      final ReadyCheck readyCheck = StatusMapper.mapResult(status.isOk() ? ResultCode.OK : ResultCode.UNREGISTER_FAILED, status);
      try {
         for(final EventListener listener : this.registrationListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.backendUnregisterDoneEvent(readyCheck);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception exc) {
      }
   }

   /**
    * Converted values are computed once, before the try block, and shared by every listener's
    * onRequestSent call.
    */
   public void dispatchDeviceEvent(final long msgId, AddressingMode data, InterfaceType ntype) {
      if(this.deviceListeners.isEmpty()) {
         return;
      }

      // For example, ProjectIdMode gives LC_PROJECT_ID, and MobileAppIdMode or any other mode
      // gives LC_MOBILE_APP_ID.
      final ProjectIdType projectIdType = this.toProjectIdType(data);
      final Transport transport = this.toTransport(ntype);
      try {
         for(final InterfaceListener listener : this.deviceListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onRequestSent(msgId, projectIdType, transport);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception ex) {
      }
   }

   /**
    * Same conversions as dispatchDeviceEvent, but each listener receives onRequestFailed.
    */
   public void dispatchDeviceEventEnd(final long msgId, AddressingMode data, InterfaceType ntype) {
      if(this.deviceListeners.isEmpty()) {
         return;
      }

      final ProjectIdType projectIdType = this.toProjectIdType(data);
      final Transport transport = this.toTransport(ntype);
      try {
         for(final InterfaceListener listener : this.deviceListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onRequestFailed(msgId, projectIdType, transport);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception ex) {
      }
   }

   public void dispatchHardwareState(InterfaceType ntype, HardwareState state) {
      if(this.deviceListeners.isEmpty()) {
         return;
      }

      final Transport transport = this.toTransport(ntype);
      // Any hardware state without a case in toInterfaceState arrives at listeners as UNKNOWN.
      final InterfaceState interfaceState = this.toInterfaceState(state);
      try {
         for(final InterfaceListener listener : this.deviceListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onStateChanged(transport, interfaceState);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception ex) {
      }
   }

   /**
    * Has no payload, so the only precondition is a non-empty sync list.
    */
   public void dispatchSyncStarted() {
      if(this.syncListeners.isEmpty()) {
         return;
      }

      try {
         for(final ConnectionListener listener : this.syncListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onSynchronizeStarted();
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception exc) {
      }
   }

   public void dispatchSyncResult(SdkStatus status) {
      if(this.syncListeners.isEmpty()) {
         return;
      }

      // A failed status maps with SYNCHRONIZE_FAILED, and a successful one with OK.
      final ReadyCheck readyCheck = StatusMapper.mapResult(status.isOk() ? ResultCode.OK : ResultCode.SYNCHRONIZE_FAILED, status);
      try {
         for(final ConnectionListener listener : this.syncListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onSynchronizeDone(readyCheck);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception exc) {
      }
   }

   /**
    * Returns false only when no command listener is registered. It does not wait for, or report
    * on, the listeners themselves.
    */
   public boolean dispatchCommand(final byte[] data, InterfaceType ntype) {
      if(this.commandListeners.isEmpty()) {
         return false;
      }

      final Transport transport = this.toTransport(ntype);
      try {
         for(final DataListener listener : this.commandListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onDataReceived(data, transport);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            this.executor.submit(task);
         }
      } catch(Exception exc) {
      }

      // Reached even if submitting a task threw, because that exception is swallowed above.
      return true;
   }

   /**
    * Checks all six lists, so one object registered through several add methods is removed from
    * each of them. A null argument matches nothing, because the add methods never store null.
    */
   public void removeListener(BaseCallback listener) {
      if(this.statusListeners.contains(listener)) {
         this.statusListeners.remove(listener);
      }

      if(this.messageListeners.contains(listener)) {
         this.messageListeners.remove(listener);
      }

      if(this.registrationListeners.contains(listener)) {
         this.registrationListeners.remove(listener);
      }

      if(this.deviceListeners.contains(listener)) {
         this.deviceListeners.remove(listener);
      }

      if(this.syncListeners.contains(listener)) {
         this.syncListeners.remove(listener);
      }

      if(this.commandListeners.contains(listener)) {
         this.commandListeners.remove(listener);
      }
   }

   /**
    * A null mode throws NullPointerException from the switch.
    */
   private KeyFormat toKeyFormat(MessageMode type) {
      switch(type) {
      case PLAIN:
         return KeyFormat.PLAIN;
      case ENCRYPTED_MACED_FILE_KEYS:
         return KeyFormat.ENCRYPTED_MACED_FILE_KEYS;
      }

      // Any mode without a case above ends here as null.
      return null;
   }

   /**
    * Unlike toKeyFormat and toTransport, this never returns null for a non-null mode.
    */
   private ProjectIdType toProjectIdType(AddressingMode type) {
      switch(type) {
      case ProjectIdMode:
         return ProjectIdType.LC_PROJECT_ID;
      case MobileAppIdMode:
         return ProjectIdType.LC_MOBILE_APP_ID;
      }

      return ProjectIdType.LC_MOBILE_APP_ID;
   }

   /**
    * BLE maps to Transport.BLE and HCE maps to NFC_HCE. A null type throws NullPointerException
    * from the switch.
    */
   private Transport toTransport(InterfaceType type) {
      switch(type) {
      case BLE:
         return Transport.BLE;
      case HCE:
         return Transport.NFC_HCE;
      }

      // Any other interface type yields null, which listeners then receive as the transport.
      return null;
   }

   /**
    * Renames the five matched hardware states one-to-one into InterfaceState values.
    */
   private InterfaceState toInterfaceState(HardwareState state) {
      switch(state) {
      case NOT_HW_ENABLED:
         return InterfaceState.NOT_HARDWARE_ENABLED;
      case HW_ENABLED:
         return InterfaceState.HARDWARE_ENABLED;
      case NOT_SUPPORTED:
         return InterfaceState.NOT_SUPPORTED;
      case ACTIVATED:
         return InterfaceState.ACTIVATED;
      case DEACTIVATED:
         return InterfaceState.DEACTIVATED;
      }

      // Fallback for any state constant not matched above.
      return InterfaceState.UNKNOWN;
   }
}
