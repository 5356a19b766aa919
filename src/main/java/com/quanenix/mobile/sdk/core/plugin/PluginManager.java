/*
 * Keeps an in-memory list of BleRecord plugins, filled from the CoreApi store by loadPlugins or
 * added one at a time by addPlugin. It applies enable, disable, activate and default changes to
 * the held records and pushes them back to the store. A record passed in acts as a key: indexOf
 * and contains use equals to find the held instance, and changes are made to that instance. Store
 * and parse errors are rethrown as ManagerException with the caught exception's detail status.
 * After enable, disable and applyDefault, updateStates asks the store to delete records flagged
 * pending delete.
 */
package com.quanenix.mobile.sdk.core.plugin;

import com.telmerex.sdk.core.CoreApi;
import com.telmerex.sdk.core.CoreError;
import com.telmerex.sdk.core.CoreUtils;
import com.telmerex.sdk.core.CoreException;
import com.quanenix.mobile.sdk.core.types.DefaultType;
import com.quanenix.mobile.sdk.core.types.file.BleRecord;
import com.quanenix.mobile.sdk.core.types.file.FileDefinition;
import com.quanenix.mobile.sdk.core.types.file.FileKey;
import com.quanenix.mobile.sdk.core.types.file.PluginParseException;
import com.quanenix.mobile.sdk.core.types.file.PluginState;
import com.quanenix.mobile.sdk.core.types.file.PluginType;
import com.f.a.a.d.a.d.Config;
import com.f.a.a.d.a.d.FileInfo;
import com.f.a.a.d.core.FileId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PluginManager {

    /**
     * The list is replaced as a whole by loadPlugins, so a list returned by getPlugins before a
     * reload still refers to the old records.
     */
    private ArrayList<BleRecord> plugins;
    private CoreApi store;

    public PluginManager(CoreApi _store) {
        store = _store;
        // The list starts empty, so lookups fail with FILE_NOT_FOUND until loadPlugins or
        // addPlugin fills it.
        plugins = new ArrayList<>();
    }

    public void loadPlugins() throws ManagerException {
        try {
            // The store's active files replace the list instead of being merged into it; if the
            // call throws, the previous list is kept.
            plugins = store.listActiveFiles();
        } catch (CoreException e) {
            throw new ManagerException(e.getDetail());
        }
    }

    public void clear() {
        // Only the held list is emptied; the store is not called.
        plugins.clear();
    }

    /**
     * Acts on the held record equal to the one passed in, or on the passed record if none is held.
     */
    public void resetPlugin(BleRecord plugin) throws ManagerException {
        // Because indexOf uses equals, a different instance that compares equal resolves to the
        // held record.
        int index = plugins.indexOf(plugin);
        (index == -1 ? plugin : plugins.get(index)).reset();
    }

    public void enable(BleRecord plugin) throws ManagerException {
        try {
            // The check reads the state of the passed record, not the held one; only deployed and
            // request_remove pass.
            checkState(plugin);
            // The flag is set on the held instance so the list reflects it; if no equal record is
            // held, this throws FILE_NOT_FOUND.
            BleRecord tmp = findPlugin(plugin);
            tmp.setEnabled(true);
            updateStates();
            // The update notification is sent only while the interfaces are enabled; the flag
            // itself is not saved here.
            if (store.isEnabled()) {
                store.onFileUpdated(tmp);
            }
        } catch (CoreException e) {
            throw new ManagerException(e.getDetail());
        }
    }


    /**
     * Disable plugin file, with skipCheck (top-level override check)
     * <p>
     *
     * @param plugin    the plugin to disable.
     * @param skipCheck skip the top-level state check.
     * @throws ManagerException is thrown if something went wrong during disabling the plugin.
     */
    public void disable(BleRecord plugin, boolean skipCheck) throws ManagerException {
        try {
            // With skipCheck true, a record in any state can be disabled.
            if (!skipCheck) {
                checkState(plugin);
            }
            BleRecord tmp = findPlugin(plugin);
            tmp.setEnabled(false);
            updateStates();
            if (store.isEnabled()) {
                store.onFileUpdated(tmp);
            }
        } catch (CoreException e) {
            throw new ManagerException(e.getDetail());
        }
    }


    public void activate(BleRecord plugin) throws ManagerException {
        try {
            // Unlike enable, there is no state check; the held record is flagged active and then
            // written with store.addFile.
            BleRecord tmp = findPlugin(plugin);
            tmp.setActive(true);
            store.addFile(tmp);
        } catch (CoreException e) {
            throw new ManagerException(e.getDetail());
        }
    }

    public void applyDefault(BleRecord plugin, DefaultType type, boolean add) throws ManagerException {
        // The state is checked before any flag changes, so a rejected call leaves every record
        // untouched.
        checkState(plugin);
        if (add) {
            switch (type) {
                case GLOBAL_DEFAULT:
                    // The global default is exclusive across the list. If the passed record is not
                    // held, no record is set, but every current holder is still cleared.
                    for (BleRecord pl : plugins) {
                        if (pl.equals(plugin)) {
                            pl.setGlobalDefault(true);
                        } else if (pl.isGlobalDefault()) {
                            pl.setGlobalDefault(false);
                        }
                    }
                    break;
                case PROJECT_DEFAULT:
                    for (BleRecord pl : plugins) {
                        if (pl.equals(plugin)) {
                            pl.setProjectDefault(true);
                        } else if (pl.getId() == plugin.getId()) {
                            pl.setProjectDefault(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Unlike the add branch, clearing a default needs the record to be held, or this
            // throws FILE_NOT_FOUND.
            BleRecord tmp = findPlugin(plugin);
            switch (type) {
                case GLOBAL_DEFAULT:
                    tmp.setGlobalDefault(false);
                    break;
                case PROJECT_DEFAULT:
                    tmp.setProjectDefault(false);
                    break;
                default:
                    break;
            }
        }
        updateStates();
    }

    public void addPlugin(Config config) throws ManagerException {
        try {
            BleRecord plugin = BleRecord.fromConfig(config);
            // Only PL1 records are accepted. Any other type throws WRONG_PARAMETER before the
            // store or the list changes, and that exception is not caught by the catch below.
            if (plugin.getType() != PluginType.PL1) {
                throw new ManagerException(CoreUtils.buildErrorMessage(CoreError.WRONG_PARAMETER, "Invalid Target Plugin " + plugin.getType()));
            }
            BleRecord managerPlugin = plugin;
            boolean updateDisabled = false;
            // A new record is stored, appended and marked new. If an equal record is already held,
            // that record is updated from the parsed one instead, so callers keep seeing the same
            // instance.
            if (!plugins.contains(plugin)) {
                store.addFile(plugin);
                plugins.add(plugin);
            } else {
                managerPlugin = findPlugin(plugin);
                updateDisabled = true;
            }
            if (updateDisabled) {
                managerPlugin.update(plugin);
            } else {
                managerPlugin.setNew(true);
            }
            // The switch runs on the record in the list, after it has been updated or marked new.
            switch (managerPlugin.getState()) {
                case deployed:
                    // A deployed record is left inactive, so getPending lists it if it is
                    // available.
                    if (managerPlugin.isActive()) {
                        managerPlugin.setActive(false);
                    }
                    break;
                case remove_in_progress:
                    // A record whose removal is in progress is reset in the store and disabled if
                    // its file is enabled, but it stays in the list.
                    store.resetFile(managerPlugin);
                    if (managerPlugin.isFileEnabled()) {
                        store.disableFile(managerPlugin, true);
                    }
                    break;
                case removed:
                    if (managerPlugin.isFileEnabled()) {
                        store.disableFile(managerPlugin, true);
                    }
                    // remove file
                    store.removeFile(managerPlugin);
                    // The record is known to be in the list here, because it was either found or
                    // just appended.
                    int idx = plugins.indexOf(plugin);
                    plugins.remove(idx);
                    break;
            }
            // A removed record is not written back, but any record that needs a sync, including a
            // removed one, still triggers onFileChanged.
            if (managerPlugin.getState() != PluginState.removed && managerPlugin.needsSync()) {
                store.addFile(managerPlugin);
            }
            if (managerPlugin.needsSync()) {
                store.onFileChanged(managerPlugin);
            }
        } catch (PluginParseException | CoreException e) {
            throw new ManagerException(e.getDetail());
        }
    }

    public List<FileInfo> getPluginData() throws ManagerException {
        // Each held record is converted; if one fails to parse, no list is returned.
        ArrayList<FileInfo> pluginList = new ArrayList<>(plugins.size());
        try {
            for (BleRecord plugin : plugins) {
                pluginList.add(BleRecord.toFileInfo(plugin));
            }
        } catch (PluginParseException e) {
            throw new ManagerException(e.getDetail());
        }
        return pluginList;
    }

    public List<BleRecord> getPending() throws ManagerException {
        ArrayList<BleRecord> pending = new ArrayList<>(plugins.size());
        for (BleRecord plugin : plugins) {
            // A pending record is available but not yet active, so calling activate on it drops it
            // from later results.
            if (plugin.isAvailable() && !plugin.isActive()) {
                pending.add(plugin);
            }
        }
        return pending;
    }

    public List<BleRecord> getPlugins() {
        // The live list is returned, not a copy, so changes made by the caller change this
        // manager's state.
        return plugins;
    }

    public BleRecord findByDefinition(FileDefinition definition) throws ManagerException {
        for (BleRecord plugin : plugins) {
            FileDefinition defin = plugin.getDefinition();
            // The first match wins. Records without a definition are skipped; the type is compared
            // with == and the name with equals.
            if (defin != null && definition.getType() == defin.getType() && definition.getName().equals(defin.getName())) {
                return plugin;
            }
        }
        throw new ManagerException(CoreUtils.buildErrorMessage(CoreError.FILE_NOT_FOUND, "File for file definition identifier " + definition + " not found."));
    }

    public BleRecord findByName(FileKey fileKey) throws ManagerException {
        for (BleRecord plugin : plugins) {
            FileKey fileKey1 = plugin.getFileKey();
            // Key bytes are compared by content with Arrays.equals, so equal arrays held in
            // different instances still match.
            if (fileKey1 != null && fileKey.getType() == fileKey1.getType() && Arrays.equals(fileKey.getBytes(), fileKey1.getBytes())) {
                return plugin;
            }
        }
        throw new ManagerException(CoreUtils.buildErrorMessage(CoreError.FILE_NOT_FOUND, "File for file name " + fileKey + " not found."));
    }

    public BleRecord findByFileRef(FileId fileId) throws ManagerException {
        for (BleRecord plugin : plugins) {
            // Only bound records are searched. The FileId project id is matched against the key
            // type, and its file id bytes against the key bytes.
            if (!plugin.isBound()) {
                continue;
            }
            FileKey fileKey = plugin.getFileKey();
            if (fileKey != null && fileId.getProjectId() == fileKey.getType() && Arrays.equals(fileId.getFileId(), fileKey.getBytes())) {
                return plugin;
            }
        }
        throw new ManagerException(CoreUtils.buildErrorMessage(CoreError.FILE_NOT_FOUND, "File for filename " + fileId + " not found."));
    }


    // private methods ****************************************************************************

    private void updateStates() {
        for (BleRecord plugin : plugins) {
            // Failed deletions are ignored so the loop goes on. Deleted records are not removed
            // from the held list.
            if (plugin.isPendingDelete()) {
                try {
                    store.deleteFile(plugin);
                } catch (CoreException ignored) {
                }
            }
        }
    }

    private BleRecord findPlugin(BleRecord _plugin) throws ManagerException {
        try {
            // Returns the held instance equal to the argument, not the argument itself.
            int index = plugins.indexOf(_plugin);
            if (index == -1) {
                throw new ManagerException(CoreUtils.buildErrorMessage(CoreError.FILE_NOT_FOUND, "File not found " + _plugin));
            }
            return plugins.get(index);
        } catch (IndexOutOfBoundsException e) {
            // An index error is reported as GENERAL_ERROR, with the exception as its cause.
            throw new ManagerException(CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error", e));
        }
    }

    private void checkState(BleRecord plugin) throws ManagerException {
        if (plugin.getState() == PluginState.deployed) {
            return;
        }
        if (plugin.getState() == PluginState.request_remove) {
            return;
        }
        // Any state other than deployed or request_remove, such as removed, throws
        // WRONG_FILE_STATE naming that state.
        throw new ManagerException(CoreUtils.buildErrorMessage(CoreError.WRONG_FILE_STATE, "Wrong state " + plugin.getState()));
    }


}
