/*
 * Acts as the bridge transport: initialize builds the shared state store, file storage and secure
 * channel, then two command routes over them. exchange parses a JSON string and runs it through
 * CommandHandler, while handle passes a JSONObject to CommandDispatcher. Both routes share one
 * FileStateStore and one FileObjectManager. Both also need initialize to have run first, since
 * these fields stay null until then. Failures reach the caller as BridgeException with a
 * PLUGIN_ERROR status and a GENERAL_ERROR reason.
 */
package com.f.a.a.e.plugin;

import android.content.Context;

import com.f.a.a.d.b.exception.BridgeException;
import com.f.a.a.d.b.callback.BridgeCallback;
import com.f.a.a.d.b.callback.BridgeTransport;
import com.f.a.a.d.b.model.ResultCode;
import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.Reason;
import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.e.plugin.link.ChannelBridge;
import com.f.a.a.e.plugin.link.ChannelSetup;
import com.f.a.a.e.plugin.link.SecureApduProcessor;
import com.f.a.a.e.plugin.command.CommandDispatcher;
import com.f.a.a.e.plugin.command.CommandHandler;
import com.f.a.a.e.plugin.command.FileStateStore;
import com.f.a.a.e.plugin.storage.FileObjectException;
import com.f.a.a.e.plugin.storage.FileObjectManager;

import org.json.JSONObject;

public class SecurePlugin implements BridgeTransport {
    private Context context;
    private BridgeCallback listener;

    private FileObjectManager fileStorage;
    private FileStateStore stateStore;
    private CommandDispatcher executor;
    private CommandHandler commandHandler;

    private ChannelBridge channelBridge;

    public SecurePlugin(Context context, BridgeCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void initialize() throws BridgeException {
        // Order matters here: the state store must exist before stored files are registered in it,
        // and the APDU processor is reset before the channel is bound to it.
        try {
            stateStore = new FileStateStore();
            stateStore.initialize();

            fileStorage = new FileObjectManager(this.context);
            fileStorage.init();
            registerStoredFiles();

            ChannelSetup channel = new ChannelSetup(context);
            channelBridge = new ChannelBridge(listener, channel);
            SecureApduProcessor processor = new SecureApduProcessor(
                    channel, fileStorage, listener, stateStore);
            processor.reset();
            channel.bind(channelBridge, processor);

            executor = new CommandDispatcher(fileStorage, channelBridge, stateStore);
            commandHandler = new CommandHandler(fileStorage, stateStore);
        } catch (Exception pe) {
            SdkStatus status = new SdkStatus(SdkStatus.StatusCode.PLUGIN_ERROR,
                    new Reason(ResultCode.GENERAL_ERROR.getCode(), pe.getLocalizedMessage()));
            throw new BridgeException(status, pe);
        }
    }

    @Override
    public String exchange(String msgCmd) throws BridgeException {
        try {
            // Only parsing or serialising can fail here, because CommandHandler.dispatch turns
            // command errors into a JSON status instead of throwing.
            JSONObject command = ByteUtils.parseJson(msgCmd);
            JSONObject cmdResponse = commandHandler.dispatch(command);
            return ByteUtils.toJsonString(cmdResponse);
        } catch (PluginException pe) {
            SdkStatus status = new SdkStatus(SdkStatus.StatusCode.PLUGIN_ERROR,
                    new Reason(ResultCode.GENERAL_ERROR.getCode(), "SECommand exchange error"));
            throw new BridgeException(status, pe);
        }
    }

    @Override
    public JSONObject handle(JSONObject msgCmd) throws BridgeException {
        try {
            // Any exception from the dispatcher, checked or unchecked, is wrapped with the fixed
            // exchange error text.
            return executor.dispatch(msgCmd);
        } catch (Exception e) {
            SdkStatus status = new SdkStatus(SdkStatus.StatusCode.PLUGIN_ERROR,
                    new Reason(ResultCode.GENERAL_ERROR.getCode(), "SECommand exchange error"));
            throw new BridgeException(status, e);
        }
    }

    // register every stored file as a valid entry in the state store
    private void registerStoredFiles() throws FileObjectException {
        // Each stored file starts as not encrypted, not active and not defined but valid, the same
        // flags deploy gives a newly seen file.
        for (FileId file : fileStorage.listFiles()) {
            stateStore.putEntry(file, false, false, false, true);
        }
    }

}
