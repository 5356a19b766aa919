package com.f.a.a.secure.cards;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.f.a.a.d.core.FileId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The plugin's card records, one file each under the app's private "cards" folder, named by the
 * hex form of the file id and sealed with AES-GCM under a key that the store creates once and
 * keeps in its private preferences. A record that was changed outside the store fails to open.
 */
public class EncryptedCardStore {

    private static final String PREFS = "secure_cards";
    private static final String KEY = "card_key";

    private final Context context;
    private final SecureRandom random = new SecureRandom();
    private final List<String> cardIds = new ArrayList<>();
    private File folder;
    private SecretKeySpec key;

    public EncryptedCardStore(Context context) {
        this.context = context;
    }

    public synchronized void initialize() throws StorageException {
        folder = new File(context.getFilesDir(), "cards");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new StorageException("Card folder cannot be created");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        byte[] raw;
        if (stored == null) {
            raw = new byte[16];
            random.nextBytes(raw);
            prefs.edit().putString(KEY, Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
        } else {
            raw = Base64.decode(stored, Base64.NO_WRAP);
        }
        key = new SecretKeySpec(raw, "AES");
    }

    public synchronized void loadCards() throws StorageException {
        cardIds.clear();
        String[] names = folder.list();
        if (names == null) {
            throw new StorageException("Card folder cannot be read");
        }
        Collections.addAll(cardIds, names);
        Collections.sort(cardIds);
    }

    public synchronized List<String> listCardIds() {
        return new ArrayList<>(cardIds);
    }

    public synchronized void writeRecord(FileId fileId, byte[] record) throws StorageException {
        String id = cardId(fileId);
        try {
            byte[] nonce = new byte[12];
            random.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(record);
            try (OutputStream out = new FileOutputStream(new File(folder, id))) {
                out.write(nonce);
                out.write(sealed);
            }
        } catch (Exception e) {
            throw new StorageException("Card cannot be written", e);
        }
        if (!cardIds.contains(id)) {
            cardIds.add(id);
        }
    }

    public synchronized byte[] readRecord(FileId fileId) throws StorageException {
        File file = new File(folder, cardId(fileId));
        if (!file.isFile()) {
            throw new StorageException("No card " + file.getName());
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] content = new byte[(int) file.length()];
            int read = 0;
            while (read < content.length) {
                int n = in.read(content, read, content.length - read);
                if (n < 0) {
                    throw new IOException("Card truncated");
                }
                read += n;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Arrays.copyOf(content, 12)));
            return cipher.doFinal(content, 12, content.length - 12);
        } catch (Exception e) {
            throw new StorageException("Card cannot be read", e);
        }
    }

    public synchronized void deleteRecord(FileId fileId) throws StorageException {
        String id = cardId(fileId);
        File file = new File(folder, id);
        if (file.exists() && !file.delete()) {
            throw new StorageException("Card cannot be deleted");
        }
        cardIds.remove(id);
    }

    private static String cardId(FileId fileId) throws StorageException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : fileId.toBytes()) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new StorageException("Invalid file id", e);
        }
    }
}
