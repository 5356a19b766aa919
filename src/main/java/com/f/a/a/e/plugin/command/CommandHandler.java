/*
 * Executes LC_WRITE, LC_READ, LC_DEPLOY and LC_DELETE commands against the file storage and the
 * state store. dispatch checks the header (apiVersion 2, caller LC) and routes by operation; each
 * handler validates its own fields and answers through ResponseFactory. Errors come back as status
 * codes in the returned JSON rather than as exceptions: 1 general, 2 unknown operation, 3 wrong
 * API version, 4 invalid parameter, 100 file not found, 102 save failure, 103 wrong precondition.
 * Offsets and lengths must be multiples of 16, and deploy and delete keep state-store entries in
 * step with stored files.
 */
package com.f.a.a.e.plugin.command;

import org.json.JSONException;
import org.json.JSONObject;

import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.FileIdException;
import com.f.a.a.e.plugin.ByteUtils;
import com.f.a.a.e.plugin.PluginException;
import com.f.a.a.e.plugin.storage.AccessException;
import com.f.a.a.e.plugin.storage.FileObject;
import com.f.a.a.e.plugin.storage.FileObjectException;
import com.f.a.a.e.plugin.storage.FileObjectManager;

public class CommandHandler {

    private FileObjectManager fileStorage;
    private FileStateStore stateStore;

    public CommandHandler(FileObjectManager storage, FileStateStore storkStore) {
        this.fileStorage = storage;
        this.stateStore = storkStore;
    }

    // process incoming plugin command
    public JSONObject dispatch(JSONObject command) {
        JSONObject result;
        // This value is kept as the reported operation if header extraction fails before it is
        // reassigned.
        String operation = "Unknown Operation";

        try {
            // extract header
            operation = command.optString("operation");
            // optString yields an empty string for a missing field, so a missing caller fails the
            // LC check with code 4, and a missing operation falls to the default branch with code
            // 2.
            String caller = command.optString("caller");
            // optLong yields 0 for a missing field, so an absent apiVersion is rejected with code
            // 3.
            long apiVersion = command.optLong("apiVersion");

            // check API version
            if (apiVersion != 2L) {
                // The error info carries the state store's current data as hex.
                throw new CommandException(3, "Wrong API version", ByteUtils.toHex(stateStore.getData()));
            }
            // check caller
            if (caller == null || !caller.equals(CallerType.LC.name())) {
                throw new CommandException(4, "Invalid Parameter", "Invalid Caller ");
            }

            if (operation == null) {
                throw new CommandException(4, "Invalid Parameter", "Invalid Operation");
            }
            // switch operation
            switch (operation) {
                case "LC_WRITE":
                    result = write(command);
                    break;
                case "LC_READ":
                    result = read(command);
                    break;
                case "LC_DEPLOY":
                    result = deploy(command);
                    break;
                case "LC_DELETE":
                    result = delete(command);
                    break;
                case "UNDEFINED":
                default:
                    result = ResponseFactory.codeResponse(operation, 2, "Unknown Operation", "operation not defined: " + operation);
            }
        } catch (CommandException exc) {
            // Handlers catch their own errors, so these clauses mostly report header failures; a
            // CommandException keeps its own code and anything else becomes code 1.
            result = ResponseFactory.codeResponse(operation, exc.getErrorCode(), exc.getDescription(), exc.getInfo());
        } catch (Exception exc) {
            result = ResponseFactory.codeResponse(operation, 1, "General Error", exc.getLocalizedMessage());
        }
        return result;
    }

    /**
     * LC_DEPLOY
     * @param command LC_DEPLOY
     * @return LC_DEPLOY_RES
     */
    public JSONObject deploy(JSONObject command) {

        JSONObject result;
        // Builds a FileObject from the whole command, checks its length and an optional
        // precondition, saves the file, and returns the stored file's precondition.
        try {
            // create new FileObject from JSONObject
            FileObject newFile;
            try {
                newFile = this.fileStorage.fromJson(command);
            } catch (FileObjectException e) {
                // A malformed file description is reported as code 4 with the parser's message.
                throw new CommandException(4, "Invalid Parameter", e.getLocalizedMessage());
            }

            FileId tmpFileId = newFile.getFileId();

            String fileDescr = tmpFileId.toString();

            // check for dataLength page aligned
            if ((newFile.getFileLength() % 16) != 0) {
                throw new JSONException("dataLength is not page aligned");
            }
            // check precondition
            byte[] precondition = ByteUtils.fromHex(command.optString("precondition"));
            // With no precondition, the existence and content checks are skipped. With one, the
            // file must already exist (else code 100) and its content must match (else code 103).
            if (precondition.length > 0) {
                if (!this.fileStorage.openFile(tmpFileId)) {
                    throw new CommandException(100, "File not found", fileDescr);
                }
                if (!this.fileStorage.matchesContent(tmpFileId, precondition)) {
                    throw new CommandException(103, "Wrong Precondition", "");
                }
            }

            // save the FileObject
            this.fileStorage.saveFile(newFile);
            // add entry in stateStore, if not yet created
            if (this.stateStore.getEntry(tmpFileId) == null) {
                this.stateStore.putEntry(tmpFileId, false, false, false, true);
            }
            // setup result
            result = ResponseFactory.operationResponse("LC_DEPLOY");
            // The returned precondition is the value that later write and delete commands compare
            // through matchesContent.
            result.put("precondition", ByteUtils.toHex(this.fileStorage.getPrecondition(tmpFileId)));
        } catch (AccessException exc) {
            result = ResponseFactory.codeResponse("LC_DEPLOY", 100, "File not found", exc.getLocalizedMessage());
        } catch (JSONException exc) {
            result = ResponseFactory.codeResponse("LC_DEPLOY", 4, "Invalid Parameter", exc.getLocalizedMessage());
        } catch (CommandException exc) {
            result = ResponseFactory.codeResponse("LC_DEPLOY", exc.getErrorCode(), exc.getDescription(), exc.getInfo());
        } catch (Exception exc) {
            result = ResponseFactory.codeResponse("LC_DEPLOY", 1, "General Error", exc.getLocalizedMessage());
        }

        return result;
    }

    /**
     * LC_WRITE (fileName, dataOffset, data, precondition)
     * @param command - LC_WRITE
     * @return LC_WRITE_RES (status {code, description, info}, precondition)
     */
    public JSONObject write(JSONObject command) {
        JSONObject result;

        // Writes hex data into an existing file at a 16-aligned offset after bounds and optional
        // precondition checks, then returns the file's precondition as it stands after the write.
        try {
            // Get fileId from command
            FileId onBo = FileId.fromJson(command.getJSONObject("fileName"));
            String fileDescr = onBo.toString();
            // Get and check data
            byte[] data = ByteUtils.fromHex(command.getString("data"));
            byte[] precondition = ByteUtils.fromHex(command.optString("precondition"));

            // A null result from hex conversion is treated as missing data and gives code 4.
            if (data == null) {
                throw new JSONException("no data to write");
            }
            int lg = data.length;
            if ((lg % 16) != 0) {
                throw new JSONException("dataLength is not page aligned");
            }
            // check dataOffset page aligned
            int offset = command.getInt("dataOffset");
            // Negative multiples of 16, for example -16, pass this test, so the range check below
            // must also reject negative offsets.
            if ((offset % 16) != 0) {
                throw new JSONException("dataOffset is not page aligned");
            }
            // check - is it in the bounds of the file?
            long fileSize = this.fileStorage.getFileSize(onBo);
            // Rounds the file size up to a multiple of 16: a 40-byte file gives (40 + 15) & ~15 =
            // 48, so 32 bytes may go at offset 0 or 16 but not at 32.
            long cmpSize = (fileSize + 15) & ~0xFL;
            if (offset < 0 || offset > (cmpSize - lg)) {
                throw new JSONException("dataOffset out of range");
            }
            // check for precondition check at object level
            if ((precondition != null) && (precondition.length > 0)) {
                if (!this.fileStorage.matchesContent(onBo, precondition)) {
                    throw new CommandException(103, "Wrong Precondition", fileDescr);
                }
            }
            // write data to object
            this.fileStorage.writeData(onBo, offset, data);
            // setup result
            result = ResponseFactory.operationResponse("LC_WRITE");
            result.put("precondition", ByteUtils.toHex(this.fileStorage.getPrecondition(onBo)));
        } catch (PluginException | JSONException exc) {
            result = ResponseFactory.codeResponse("LC_WRITE", 4, "Invalid Parameter", exc.getLocalizedMessage());
        } catch (AccessException exc) {
            result = ResponseFactory.codeResponse("LC_WRITE", 100, "File not found", exc.getLocalizedMessage());
        } catch (FileObjectException exc) {
            result = ResponseFactory.codeResponse("LC_WRITE", 102, "Error while saving file data", exc.getLocalizedMessage());
        } catch (CommandException exc) {
            result = ResponseFactory.codeResponse("LC_WRITE", exc.getErrorCode(), exc.getDescription(), exc.getInfo());
        } catch (Exception exc) {
            // other error
            result = ResponseFactory.codeResponse("LC_WRITE", 1, "General Error", exc.getLocalizedMessage());
        }
        return result;
    }

    /**
     * read file
     * LC_READ (fileName, dataOffset, dataLength)
     *
     * @param command LC_READ
     * @return LC_READ_RES
     */
    public JSONObject read(JSONObject command) {
        // Validates length and offset the same way as write, then returns the data slice together
        // with the file's type, interfaces, key hashes and precondition.
        JSONObject result;
        FileId onBo;
        try {
            // retrieve fileID
            onBo = FileId.fromJson(command.getJSONObject("fileName"));
            // retrieve length
            int dataLength = command.getInt("dataLength");
            // The length must be positive and a multiple of 16; zero or a negative value gives
            // code 4.
            if ((dataLength > Integer.MAX_VALUE) || (dataLength <= 0)) {
                throw new JSONException("dataLength out of range");
            }
            if ((dataLength % 16) != 0) {
                throw new JSONException("dataLength is not page aligned");
            }
            // retrieve offset
            int dataOffset = command.getInt("dataOffset");
            if ((dataOffset % 16) != 0) {
                throw new JSONException("dataOffset is not page aligned");
            }
            // check - is it in the bounds of the file?
            long fileSize = this.fileStorage.getFileSize(onBo);
            // Uses the same rounding as write: a 100-byte file gives 112, so a 32-byte read may
            // start at offset 80 at most.
            long cmpSize = (fileSize + 15) & ~0xFL;
            if (dataOffset < 0 || dataOffset > (cmpSize - dataLength)) {
                throw new JSONException("dataOffset out of range");
            }
            // set result
            result = ResponseFactory.readResponse(onBo,
                    this.fileStorage.getFileType(onBo),
                    this.fileStorage.getInterfaceFlags(onBo),
                    this.fileStorage.getKeyDeriveInfo(onBo),
                    this.fileStorage.getKeyRoHash(onBo),
                    this.fileStorage.getKeyRwHash(onBo),
                    this.fileStorage.getKeyWoHash(onBo),
                    this.fileStorage.getKeyEHash(onBo),
                    this.fileStorage.readData(onBo, dataOffset, dataLength),
                    this.fileStorage.getPrecondition(onBo));
        } catch (AccessException exc) {
            result = ResponseFactory.codeResponse("LC_READ", 100, "File not found", exc.getLocalizedMessage());
        } catch (FileObjectException exc) {
            result = ResponseFactory.codeResponse("LC_READ", 1, "General Error", exc.getLocalizedMessage());
        } catch (JSONException exc) {
            result = ResponseFactory.codeResponse("LC_READ", 4, "Invalid Parameter", exc.getLocalizedMessage());
        } catch (Exception exc) {
            result = ResponseFactory.codeResponse("LC_READ", 1, "General Error", exc.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Delete file
     *
     * @param command LC_DELETE
     * @return LC_DELETE_RES
     */
    public JSONObject delete(JSONObject command) {
        String fileDescr;
        JSONObject result;

        // Deletes a file, optionally guarded by a precondition, then clears the storage cache and
        // drops the state entry.
        try {
            // retrieve fileID
            FileId onBo = FileId.fromJson(command.getJSONObject("fileName"));
            fileDescr = onBo.toString();
            // check for precondition check
            byte[] precondition = ByteUtils.fromHex(command.optString("precondition"));
            // Without a precondition the file is removed unconditionally; a mismatch gives code
            // 103 and nothing is removed.
            if (precondition.length > 0) {
                if (!this.fileStorage.matchesContent(onBo, precondition)) {
                    throw new CommandException(103, "Wrong Precondition", fileDescr);
                }
            }
            // delete file
            this.fileStorage.removeFile(onBo);
            // The state entry is removed only after storage removal succeeds, so a failed delete
            // leaves the entry in place.
            this.fileStorage.clearCache();
            // remove entry in stateStore
            this.stateStore.removeEntry(onBo);
            // create result
            result = ResponseFactory.operationResponse("LC_DELETE");
        } catch (AccessException exc) {
            result = ResponseFactory.codeResponse("LC_DELETE", 100, "File not found", exc.getLocalizedMessage());
        } catch (JSONException exc) {
            result = ResponseFactory.codeResponse("LC_DELETE", 4, "Invalid Parameter", exc.getLocalizedMessage());
        } catch (CommandException exc) {
            result = ResponseFactory.codeResponse("LC_DELETE", exc.getErrorCode(), exc.getDescription(), exc.getInfo());
        } catch (Exception exc) {
            // something else happened
            result = ResponseFactory.codeResponse("LC_DELETE", 1, "General Error", exc.getLocalizedMessage());
        }
        return result;
    }

}
