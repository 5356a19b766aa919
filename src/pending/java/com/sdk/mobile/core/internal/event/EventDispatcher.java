package com.sdk.mobile.core.internal.event;

import com.sdk.mobile.core.api.listener.BaseListener;
import com.sdk.mobile.core.api.listener.CommandListener;
import com.sdk.mobile.core.api.listener.DeviceListener;
import com.sdk.mobile.core.api.listener.MessageListener;
import com.sdk.mobile.core.api.listener.RegistrationListener;
import com.telmerex.sdk.api.listener.StatusListener;
import com.sdk.mobile.core.api.listener.SyncListener;
import com.telmerex.sdk.api.model.FileInfo;
import com.sdk.mobile.core.api.types.IdType;
import com.telmerex.sdk.api.model.InterfaceState;
import com.telmerex.sdk.api.model.KeyFormat;
import com.sdk.mobile.core.api.types.OperationStatus;
import com.telmerex.sdk.api.model.ResultCode;
import com.telmerex.sdk.api.model.Transport;
import com.sdk.mobile.core.backend.response.Response;
import com.sdk.mobile.core.internal.SdkClient;
import com.sdk.mobile.core.internal.model.ConnectionType;
import com.sdk.mobile.core.internal.model.DataFormat;
import com.sdk.mobile.core.internal.model.HardwareState;
import com.sdk.mobile.core.internal.model.IdMode;
import com.sdk.mobile.core.internal.model.file.FileEntry;
import com.sdk.mobile.core.util.FileInfoMapper;
import com.f.a.a.status.StatusMapper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fans SDK events out to registered listeners. Most dispatch methods hand one task per listener to
 * a cached thread pool and return without waiting, so callbacks run on pool threads in no fixed
 * order. dispatchAppEvent and dispatchProjectEvent instead hold the caller until each callback has
 * returned.
 */
public class EventDispatcher {
   private SdkClient client;
   private LinkedList<StatusListener> statusListeners;
   private LinkedList<MessageListener> messageListeners;
   private LinkedList<RegistrationListener> registrationListeners;
   private LinkedList<DeviceListener> deviceListeners;
   private LinkedList<SyncListener> syncListeners;
   private LinkedList<CommandListener> commandListeners;
   private ExecutorService executor;

   public EventDispatcher(SdkClient client) {
      this.client = client;
      this.statusListeners = new LinkedList();
      this.messageListeners = new LinkedList();
      this.registrationListeners = new LinkedList();
      this.deviceListeners = new LinkedList();
      this.syncListeners = new LinkedList();
      this.commandListeners = new LinkedList();
      this.executor = Executors.newCachedThreadPool();
   }

   public void release() {
   }

   public void addStatusListener(StatusListener listener) {
      if(listener == null) {
         return;
      }

      // contains compares with equals, so a listener equal to one already held is not added a
      // second time.
      if(this.statusListeners.contains(listener)) {
         return;
      }

      // drop the oldest listener once the list is full
      if(this.statusListeners.size() > 50) {
         // remove() takes the head, which is the earliest listener added. Because the check is >
         // 50, the list peaks at 51 entries: at 51, the head goes before the new one is added.
         this.statusListeners.remove();
      }

      this.statusListeners.add(listener);
   }

   public void addMessageListener(MessageListener listener) {
      if(listener == null) {
         return;
      }

      if(this.messageListeners.contains(listener)) {
         return;
      }

      // This uses the same cap as the status listeners, at most 51 entries, with the oldest
      // dropped first.
      if(this.messageListeners.size() > 50) {
         this.messageListeners.remove();
      }

      this.messageListeners.add(listener);
   }

   public void addRegistrationListener(RegistrationListener listener) {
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

   public void removeRegistrationListener(RegistrationListener listener) {
      if(listener == null) {
         return;
      }

      if(!this.registrationListeners.contains(listener)) {
         return;
      }

      this.registrationListeners.remove(listener);
   }

   public void addSyncListener(SyncListener listener) {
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

   public void removeSyncListener(SyncListener listener) {
      if(listener == null) {
         return;
      }

      if(!this.syncListeners.contains(listener)) {
         return;
      }

      this.syncListeners.remove(listener);
   }

   public void dispatchStatus(FileEntry reader) {
      if(this.statusListeners.isEmpty()) {
         return;
      }

      // Any exception from mapping or submitting ends the loop and is dropped, so the caller gets
      // no signal.
      try {
         // The entry is mapped once, and the result is shared by all listener tasks.
         final FileInfo fileInfo = FileInfoMapper.toFileInfo(reader);
         for(final StatusListener listener : this.statusListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onStatusChanged(fileInfo);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            // The Future is not kept, so an exception thrown by the listener stays inside it and
            // is never seen here. The other listeners still get their own tasks.
            this.executor.submit(task);
         }
      } catch(Exception ex) {
      }
   }

   public void dispatchDeviceConnected(FileEntry reader, ConnectionType ntype) {
      if(this.statusListeners.isEmpty()) {
         return;
      }

      try {
         List<FileEntry> readers = this.client.getFileEntries();
         // The argument is matched by equals against the client's current entries. An entry that
         // is not among them produces no callbacks. It is the client's instance, not the argument,
         // that gets mapped.
         int index = readers.indexOf(reader);
         if(index == -1) {
            return;
         }

         final FileInfo fileInfo = FileInfoMapper.toFileInfo(readers.get(index));
         final Transport transport = this.toTransport(ntype);
         for(final StatusListener listener : this.statusListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onDeviceConnected(fileInfo, transport);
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

   public void dispatchDeviceDisconnected(FileEntry reader, ConnectionType ntype) {
      if(this.statusListeners.isEmpty()) {
         return;
      }

      try {
         List<FileEntry> readers = this.client.getFileEntries();
         int index = readers.indexOf(reader);
         if(index == -1) {
            return;
         }

         final FileInfo fileInfo = FileInfoMapper.toFileInfo(readers.get(index));
         final Transport transport = this.toTransport(ntype);
         for(final StatusListener listener : this.statusListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onDeviceDisconnected(fileInfo, transport);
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

   public void dispatchMessage(final byte[] data, DataFormat type, ConnectionType ntype) {
      if(this.messageListeners.isEmpty()) {
         return;
      }

      // These conversions run outside the try, so a null type or ntype throws NullPointerException
      // from the switch straight to the caller.
      final Transport transport = this.toTransport(ntype);
      final KeyFormat keyFormat = this.toKeyFormat(type);
      try {
         for(final MessageListener listener : this.messageListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  // Every listener receives the same array instance.
                  listener.onMessage(data, keyFormat, transport);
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

   public void dispatchData(DataFormat type, ConnectionType ntype) {
      if(this.messageListeners.isEmpty()) {
         return;
      }

      final Transport transport = this.toTransport(ntype);
      final KeyFormat keyFormat = this.toKeyFormat(type);
      try {
         for(final MessageListener listener : this.messageListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onData(keyFormat, transport);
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

   public void dispatchAppEvent(final long msgId, final int data, ConnectionType ntype) {
      if(this.messageListeners.isEmpty()) {
         return;
      }

      final Transport transport = this.toTransport(ntype);
      try {
         // The caller thread is held until every listener has returned. If one listener throws,
         // get() raises ExecutionException, the catch ends the loop, and the listeners after it
         // are not called.
         for(final MessageListener listener : this.messageListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onIdEvent(msgId, IdType.LC_MOBILE_APP_ID, data, transport);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            // waits for each listener before notifying the next
            this.executor.submit(task).get();
         }
      } catch(Exception ex) {
      }
   }

   public void dispatchProjectEvent(final long msgId, final int data, ConnectionType ntype) {
      if(this.messageListeners.isEmpty()) {
         return;
      }

      final Transport transport = this.toTransport(ntype);
      try {
         for(final MessageListener listener : this.messageListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onIdEvent(msgId, IdType.LC_PROJECT_ID, data, transport);
                  return null;
               }

               @Override
               public Object call() {
                  return invoke();
               }
            };

            // This is the same blocking delivery as dispatchAppEvent, so a throwing listener stops
            // delivery to the rest.
            this.executor.submit(task).get();
         }
      } catch(Exception ex) {
      }
   }

   public void dispatchRegistration(Response status) {
      if(this.registrationListeners.isEmpty()) {
         return;
      }

      // This runs before the try, so a null status throws to the caller instead of being dropped.
      final OperationStatus readyCheck = StatusMapper.toStatus(status.isSuccess() ? ResultCode.OK : ResultCode.REGISTRATION_FAILED, status);
      try {
         for(final RegistrationListener listener : this.registrationListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onRegistration(readyCheck);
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

   public void dispatchDeregistration(Response status) {
      if(this.registrationListeners.isEmpty()) {
         return;
      }

      // A failed deregistration is reported with REGISTRATION_FAILED, the same code as a failed
      // registration.
      final OperationStatus readyCheck = StatusMapper.toStatus(status.isSuccess() ? ResultCode.OK : ResultCode.REGISTRATION_FAILED, status);
      try {
         for(final RegistrationListener listener : this.registrationListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onDeregistration(readyCheck);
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

   public void dispatchUnregistration(Response status) {
      if(this.registrationListeners.isEmpty()) {
         return;
      }

      // A failed unregistration carries UNREGISTER_FAILED.
      final OperationStatus readyCheck = StatusMapper.toStatus(status.isSuccess() ? ResultCode.OK : ResultCode.UNREGISTER_FAILED, status);
      try {
         for(final RegistrationListener listener : this.registrationListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onUnregistration(readyCheck);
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

   public void dispatchDeviceEvent(final long msgId, IdMode data, ConnectionType ntype) {
      if(this.deviceListeners.isEmpty()) {
         return;
      }

      // The mode and transport are converted before the try, so a null mode or ntype throws to the
      // caller.
      final IdType projectIdType = this.toProjectIdType(data);
      final Transport transport = this.toTransport(ntype);
      try {
         for(final DeviceListener listener : this.deviceListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onDeviceEvent(msgId, projectIdType, transport);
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

   public void dispatchDeviceEventEnd(final long msgId, IdMode data, ConnectionType ntype) {
      if(this.deviceListeners.isEmpty()) {
         return;
      }

      final IdType projectIdType = this.toProjectIdType(data);
      final Transport transport = this.toTransport(ntype);
      try {
         for(final DeviceListener listener : this.deviceListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onDeviceEventEnd(msgId, projectIdType, transport);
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

   public void dispatchHardwareState(ConnectionType ntype, HardwareState state) {
      if(this.deviceListeners.isEmpty()) {
         return;
      }

      final Transport transport = this.toTransport(ntype);
      final InterfaceState interfaceState = this.toInterfaceState(state);
      try {
         for(final DeviceListener listener : this.deviceListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onHardwareStateChanged(transport, interfaceState);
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

   public void dispatchSyncStarted() {
      if(this.syncListeners.isEmpty()) {
         return;
      }

      try {
         for(final SyncListener listener : this.syncListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onSyncStarted();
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

   public void dispatchSyncResult(Response status) {
      if(this.syncListeners.isEmpty()) {
         return;
      }

      // A failed sync is reported as SYNCHRONIZE_FAILED, and StatusMapper also receives the
      // response.
      final OperationStatus readyCheck = StatusMapper.toStatus(status.isSuccess() ? ResultCode.OK : ResultCode.SYNCHRONIZE_FAILED, status);
      try {
         for(final SyncListener listener : this.syncListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onSyncFinished(readyCheck);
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

   public boolean dispatchCommand(final byte[] data, ConnectionType ntype) {
      if(this.commandListeners.isEmpty()) {
         return false;
      }

      final Transport transport = this.toTransport(ntype);
      try {
         for(final CommandListener listener : this.commandListeners) {
            Callable task = new Callable() {
               public Void invoke() {
                  listener.onCommand(data, transport);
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

      // true only means at least one command listener was registered and tasks were submitted. It
      // does not mean any listener handled the command.
      return true;
   }

   /**
    * Removes the listener from every list that holds it, so an object implementing several
    * listener interfaces is detached from all of them at once. Lists that do not hold it are left
    * unchanged.
    */
   public void removeListener(BaseListener listener) {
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
    * Only PLAIN and ENCRYPTED_MACED_FILE_KEYS have a counterpart. Any other value maps to null,
    * and listeners then receive that null.
    */
   private KeyFormat toKeyFormat(DataFormat type) {
      switch(type) {
      case PLAIN:
         return KeyFormat.PLAIN;
      case ENCRYPTED_MACED_FILE_KEYS:
         return KeyFormat.ENCRYPTED_MACED_FILE_KEYS;
      }

      return null;
   }

   /**
    * Any mode other than ProjectIdMode falls back to LC_MOBILE_APP_ID, so a non-null mode never
    * yields null.
    */
   private IdType toProjectIdType(IdMode type) {
      switch(type) {
      case ProjectIdMode:
         return IdType.LC_PROJECT_ID;
      case MobileAppIdMode:
         return IdType.LC_MOBILE_APP_ID;
      }

      return IdType.LC_MOBILE_APP_ID;
   }

   /**
    * BLE and HCE are the only connection types mapped; any other type yields a null Transport for
    * listeners.
    */
   private Transport toTransport(ConnectionType type) {
      switch(type) {
      case BLE:
         return Transport.BLE;
      case HCE:
         return Transport.NFC_HCE;
      }

      return null;
   }

   /**
    * States without a counterpart become UNKNOWN rather than null.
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

      return InterfaceState.UNKNOWN;
   }
}
