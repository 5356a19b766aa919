package com.f.a.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.f.a.a.c.h.database.KeyValueDatabase;
import com.f.a.a.d.core.FileId;
import com.f.a.a.e.plugin.storage.AccessException;
import com.f.a.a.e.plugin.storage.FileObject;
import com.f.a.a.e.plugin.storage.FileObjectManager;
import com.telmerex.sdk.core.CoreUtils;
import com.telmerex.sdk.core.SdkController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * J43: the SDK's secure stores, the encrypted session storage (with the expiration slot) and the
 * card store holding the key files.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sessionValuesAreStoredEncryptedAndReadBackAfterARestart() throws Exception {
        SdkController core = new SdkController();
        core.attachContext(context);
        core.init();
        StorageManager storage = new StorageManager(context, core);
        storage.init();
        assertEquals(-1L, storage.getExpirationTime());
        assertFalse(storage.isActive());

        storage.setExpirationTime(54035114L);
        storage.setSessionId("instance-1");
        storage.setActive(true);

        StorageManager reopened = new StorageManager(context, core);
        reopened.init();
        assertEquals(54035114L, reopened.getExpirationTime());
        assertEquals("instance-1", reopened.getSessionId());
        assertTrue(reopened.isActive());
        try (KeyValueDatabase db = new KeyValueDatabase(context, "ARFAD", 1)) {
            assertFalse(Arrays.equals(CoreUtils.longToBytes(54035114L), db.get("LHTEG", "TXXGD")));
            assertFalse(new String(db.get("LHTEG", "UWXTR"), StandardCharsets.ISO_8859_1).contains("instance-1"));
        }
    }

    @Test
    public void keyFilesAreReadBackAndATamperedOneIsRefused() throws Exception {
        byte[] data = new byte[32];
        Arrays.fill(data, (byte) 7);
        FileId fileId = new FileId(4711, new byte[12]);
        FileObjectManager files = new FileObjectManager(context);
        files.init();
        files.saveFile(keyFile(files, fileId, data));

        FileObjectManager reopened = new FileObjectManager(context);
        reopened.init();
        assertEquals(Arrays.asList(fileId), reopened.listFiles());
        assertArrayEquals(Arrays.copyOf(data, 16), reopened.readData(fileId, 16, 16));

        File card = new File(new File(context.getFilesDir(), "cards"), fileId.getFilename());
        try (RandomAccessFile raf = new RandomAccessFile(card, "rw")) {
            raf.seek(20);
            raf.write(raf.read() ^ 1);
        }
        try {
            new FileObjectManager(context).readData(fileId, 0, 16);
            fail("a changed card must not open");
        } catch (AccessException expected) {
            // the card's seal no longer matches
        }
    }

    @Test
    public void aRemovedKeyFileIsNoLongerRead() throws Exception {
        FileId fileId = new FileId(4711, new byte[12]);
        FileObjectManager files = new FileObjectManager(context);
        files.init();
        files.saveFile(keyFile(files, fileId, new byte[32]));

        files.removeFile(fileId);
        assertTrue(files.listFiles().isEmpty());
        try {
            files.readData(fileId, 0, 16);
            fail("a removed card must not open");
        } catch (AccessException expected) {
            // the card is gone
        }
    }

    private static FileObject keyFile(FileObjectManager files, FileId fileId, byte[] data) throws Exception {
        return files.fromJson(new JSONObject()
                .put("fileName", FileId.toJson(fileId)).put("fileSize", 32).put("fileType", 0)
                .put("rfInterfaces", new JSONObject().put("ble", true).put("hce", false))
                .put("keyK2ROHash", b64(16)).put("keyK2RWHash", b64(16)).put("keyK2WOHash", b64(16))
                .put("keyK2EHash", b64(16)).put("keyDeriveInfo", b64(4))
                .put("keyRO", b64(16)).put("keyRW", b64(16)).put("keyWO", b64(16))
                .put("data", android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP)));
    }

    private static String b64(int length) {
        return android.util.Base64.encodeToString(new byte[length], android.util.Base64.NO_WRAP);
    }
}
