/*
 * Keeps the SDK's persistent state in an encrypted key-value database and copies data once from an
 * older SQL session store. init must run first: it opens the database, loads or creates the cipher
 * keys through checkDatabase, refreshes the stored certificates, then sets ready from the legacy
 * store's migration state. migrate copies radio settings, session values and BLE records only
 * while ready is true. Every public getter and setter follows one path: get or put bytes, decrypt
 * or encrypt them with the cipher that owns the table, then convert them with the serialize and
 * deserialize helpers at the end of the class.
 */
package com.f.a.storage;

import android.content.Context;

import com.ble.scan.ScanEntry;
import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.core.RfInterfaces;
import com.f.a.a.d.core.SdkStatusException;
import com.telmerex.sdk.api.model.Priority;
import com.telmerex.sdk.core.CoreApi;
import com.telmerex.sdk.core.CoreError;
import com.telmerex.sdk.core.CoreUtils;
import com.telmerex.sdk.core.CoreException;
import com.mobile.sdk.internal.core.crypto.CryptoCipher;
import com.mobile.sdk.internal.core.crypto.CryptoException;
import com.mobile.sdk.internal.core.model.DeviceInfo;
import com.quanenix.mobile.sdk.core.types.file.BleRecord;
import com.mobile.sdk.internal.core.model.data.ConnectionMode;
import com.quanenix.mobile.sdk.core.types.file.PluginParseException;
import com.mobile.sdk.internal.core.model.data.PushPlatform;
import com.f.a.a.c.h.database.DatabaseException;
import com.f.a.a.c.h.database.KeyValueDatabase;
import com.f.a.a.c.h.session.SessionException;
import com.f.a.a.c.h.session.SessionStore;

import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Six tables live in the key-value database. JDRJK holds the IVs, keys, key versions, check values
 * and check counters. LHTEG holds session values under sessionCipher. TPBYN holds BLE records
 * under ledgerCipher. HVGAO holds BLE role, RSSI and connection mode under cacheCipher. RUNWC
 * holds device details, push data and device RF interfaces under beaconCipher. JPXBG holds
 * certificates under secretCipher. primaryCipher protects only its own check value and counter in
 * JDRJK, so it serves purely as a test that the stored key material still works.
 */
public class StorageManager
{
    /**
     * Passed to every CryptoCipher in the constructor and used by init to build both databases; no
     * other method uses it.
     */
    private Context             context;
    /**
     * Created in init; every get, put, getAll, remove and dropTable goes through this field, so
     * calling any accessor before init fails on a null reference.
     */
    private KeyValueDatabase    keyValueStore;
    /**
     * The legacy store, opened in init and read by migrate, migrateSettings and applyRadioConfig;
     * after a successful migration, dropMigrationTables empties its four migrated tables.
     */
    private SessionStore        sqlStore;
    /**
     * Keyed from the JDRJK entries VZZGG (IV) and FNCXI (key); it encrypts only the TOLYM check
     * value and the CDVHX counter, so its check is the first one checkDatabase runs.
     */
    private CryptoCipher        primaryCipher;
    /**
     * Keyed from GBDEJ and LDDAB; it encrypts every LHTEG value (active flag, session id,
     * expiration time, certificate hash, session RF interfaces) and the NJRLJ check value.
     */
    private CryptoCipher        sessionCipher;
    /**
     * Keyed from GNMUQ and HLZGL; it encrypts each BLE record stored in TPBYN and the VVZMW check
     * value, and getBleRecords drops any record it cannot decrypt.
     */
    private CryptoCipher        ledgerCipher;
    /**
     * Keyed from YBHEY and SSCVY; it protects the HVGAO values (BLE role, RSSI, connection mode)
     * and the YMKXY check value.
     */
    private CryptoCipher        cacheCipher;
    /**
     * Keyed from OMXXQ and EATIO; it protects every RUNWC value, including device details, push
     * platform and token and the device RF interfaces, and the QTJQP check value.
     */
    private CryptoCipher        beaconCipher;
    /**
     * Keyed from XLMUM and FILCM; it protects the four certificate entries in JPXBG and the TYVEI
     * check value.
     */
    private CryptoCipher        secretCipher;
    /**
     * Receives the RSSI threshold and priority during migration, and supplies DeviceInfo through
     * getSettings when RUNWC is first filled.
     */
    private CoreApi             config;
    /**
     * Starts true, and nothing in this class assigns it again, so every accessor takes its encrypt
     * or decrypt branch; the else branches would pass the serialized bytes through unchanged.
     */
    private boolean             encryptionEnabled = true;
    /**
     * True only after init finds a non-empty legacy store whose migration state is 0; migrate
     * returns at once while it is false and never changes it.
     */
    private boolean             ready;

    /**
     * Only builds the six cipher objects. No keys are loaded and no database is opened until init
     * runs, so both store fields stay null and ready stays false.
     */
    public StorageManager( Context context, CoreApi config )
    {
                                this.context            = context;
                                this.primaryCipher      = new CryptoCipher( this.context );
                                this.sessionCipher      = new CryptoCipher( this.context );
                                this.ledgerCipher       = new CryptoCipher( this.context );
                                this.cacheCipher        = new CryptoCipher( this.context );
                                this.beaconCipher       = new CryptoCipher( this.context );
                                this.secretCipher       = new CryptoCipher( this.context );
                                this.config             = config;
                                this.ready              = false;
    }

    /**
     * Order matters. The ciphers must be initialised before checkDatabase uses them to generate or
     * load keys, and the certificate refresh needs secretCipher to be keyed and JPXBG to exist,
     * which ensureDatabase guarantees. A StorageException from cipher setup or ensureDatabase
     * propagates to the caller. Failures in the legacy-store step never propagate; they only leave
     * ready false.
     */
    public void init() throws StorageException
    {
                                // Database name ARFAD at version 1; each init call builds a new
                                // instance and replaces any earlier one in the field.
                                keyValueStore           = new KeyValueDatabase( context, "ARFAD", 1 );

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------
        // Erstelle und Initialisiere den Cryptochiffre.
        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        try
        {
                                // The no-argument init prepares each cipher in turn; the first
                                // CryptoException aborts init, carries its error into the
                                // StorageException, and leaves the remaining ciphers unprepared.
                                primaryCipher.init();
                                sessionCipher.init();
                                ledgerCipher.init();
                                cacheCipher.init();
                                beaconCipher.init();
                                secretCipher.init();
        }
        catch( CryptoException ex )
        {
            throw new StorageException( ex.getError() );
        }

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------
        // Stelle sicher, dass die Datenbankeinträge vorhanden sind.
        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        ensureDatabase();
        // Runs after ensureDatabase so that secretCipher holds its key and JPXBG exists; this
        // method swallows its own read and write failures, so it never stops init.
        updateCertificates();

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------
        // Bestimme den Status der Datenmigration.
        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        try
        {
                                // Legacy store helix.db at version 1; any exception while opening
                                // or querying it lands in the catch below and leaves ready false.
                                sqlStore                = new SessionStore( context, "helix.db", 1 );
                                sqlStore.open();

            // An empty legacy store means there is nothing to migrate, so ready stays false and a
            // later migrate call does nothing.
            if( sqlStore.isEmpty() )
            {
                                ready                   = false;
            }
            else
            {
                // Only state 0 enables migration; states 1, 2 and any other value all leave ready
                // false. Example: if getMigrationState() returns 2, ready becomes false and a
                // later migrate(t) returns at its first check.
                switch( sqlStore.getMigrationState() )
                {
                case 0:

                                ready                   = true;
                                break;

                case 1:

                                ready                   = false;
                                break;

                case 2:

                                ready                   = false;
                                break;

                default:

                                ready                   = false;
                                break;
                }
            }
        }
        catch( Exception ex )
        {
                                // Catches every exception from the legacy step, including a store
                                // that cannot be opened and errors from isEmpty or
                                // getMigrationState.
                                ready                   = false;
        }
    }

    /**
     * Reports the flag set by init; before init, or after any failure reading the legacy store, it
     * is false.
     */
    public boolean isReady()
    {
        return ready;
    }

    /**
     * Gives the store exactly one repair attempt. If checkDatabase reports failure (wrong check
     * value, unreadable key or any exception), all six tables including the key table JDRJK are
     * dropped, so the second check generates fresh keys and writes default values. Every earlier
     * stored value is lost in that case. A second failure throws a StorageException built with
     * GENERAL_ERROR.
     */
    public void ensureDatabase() throws StorageException
    {
        if( checkDatabase() == false )
        {
                                // Dropping JDRJK is what forces createCipherKeys on the retry; if
                                // it survived, the retry would load the same key material that
                                // just failed.
                                dropAllTables();

            if( checkDatabase() == false )
            {
                SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Unable to init database" );
                throw new StorageException( error );
            }
        }
    }

    /**
     * Drops the BLE record table TPBYN and the session table LHTEG, ignoring a DatabaseException
     * from each so the second drop still runs if the first fails. Key material and the other
     * tables stay. The two tables return with defaults only when checkDatabase runs again through
     * ensureDatabase or init; TPBYN then starts empty.
     */
    public void clearSession()
    {
        try
        {
                                keyValueStore.dropTable( "TPBYN" );
        }
        catch( DatabaseException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }

        try
        {
                                keyValueStore.dropTable( "LHTEG" );
        }
        catch( DatabaseException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }
    }

    /**
     * Drops all six key-value tables one after another, each in its own try so a missing table
     * does not stop the rest. Dropping JDRJK discards the IVs and keys, so nothing encrypted under
     * them could be read afterwards; ensureDatabase relies on this to start from a blank store.
     */
    public void dropAllTables()
    {
        try
        {
                                keyValueStore.dropTable( "JDRJK" );
        }
        catch( DatabaseException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }

        try
        {
                                keyValueStore.dropTable( "LHTEG" );
        }
        catch( DatabaseException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }

        try
        {
                                keyValueStore.dropTable( "TPBYN" );
        }
        catch( DatabaseException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }

        try
        {
                                keyValueStore.dropTable( "HVGAO" );
        }
        catch( DatabaseException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }

        try
        {
                                keyValueStore.dropTable( "RUNWC" );
        }
        catch( DatabaseException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }

        try
        {
                                keyValueStore.dropTable( "JPXBG" );
        }
        catch( DatabaseException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }
    }

    // #############################################################################################################################################################
    // #############################################################################################################################################################
    // #############################################################################################################################################################

    private void dropMigrationTables()
    {
        // Removes the four legacy tables TABLE_CONFIG, TABLE_BLE, TABLE_CARDS and TABLE_ACTIVE
        // from the SQL store. It is called only after setMigrationResult(true), and each
        // SessionException is ignored independently, so one missing table does not keep the
        // others.
        try
        {
                                sqlStore.dropTable( "TABLE_CONFIG" );
        }
        catch( SessionException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }

        try
        {
                                sqlStore.dropTable( "TABLE_BLE" );
        }
        catch( SessionException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }

        try
        {
                                sqlStore.dropTable( "TABLE_CARDS" );
        }
        catch( SessionException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }

        try
        {
                                sqlStore.dropTable( "TABLE_ACTIVE" );
        }
        catch( SessionException ex )
        {
                                // Tabelle vorhanden, geloescht oder nicht existent.
        }
    }

    /**
     * Copies the legacy state in three steps (radio configuration, settings together with the
     * given expiration timestamp, BLE records) and then records the outcome in the legacy store.
     * Any exception from the first steps or from reading BLE entries leaves restart true; the
     * session is then marked inactive and a failed migration is recorded, while the legacy tables
     * are kept. Failures while recording the result are swallowed, so migrate never throws.
     */
    public void migrate( long timestamp )
    {
        // Guard set by init; when it is false, sqlStore may be null or hold nothing to migrate.
        if( ready == false )
        {
            return;
        }

        // Starts true and becomes false only if the whole try block below finishes without an
        // exception escaping.
        boolean             restart             = true;

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------
        // (1) Radio Configuration
        // (2) Initial Datatransfer
        // (3) Import BLE Privilege List
        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        try
        {
            // applyRadioConfig swallows nearly all of its own errors, so a missing or invalid RSSI
            // or power level normally does not stop the migration.
            applyRadioConfig();

                                migrateSettings();
                                // The caller's timestamp replaces the -1 default that
                                // initSessionTable wrote to LHTEG; a failure here aborts the try
                                // and marks the migration as failed.
                                setExpirationTime( timestamp );

            // Only ungrouped, non-deleted legacy entries survive convertBleEntries, and a null
            // list from the store gives an empty list, which counts as success.
            ArrayList<BleRecord> blePrivileges  = convertBleEntries( sqlStore.getBleEntries() );

            for( BleRecord blePrivilege : blePrivileges )
            {
                try
                {
                    // A single record that fails to encrypt or store is skipped; the remaining
                    // records are still saved, and the migration still counts as successful.
                    saveBleRecord( blePrivilege );
                }
                catch( StorageException ex )
                {
                                // Es konnte ein Privileg nicht eingetragen werden.
                }
            }

            restart                             = false;
        }
        catch( Exception ex )
        {
                                // Die Migration der Daten ist nicht abgeschlossen.
        }

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------
        // Aktualisiere den Migrationsstatus und entferne (gegebenenfalls) die migrierten Tabellen.
        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        try
        {
            if( restart == false )
            {
                                // The success flag is written before the tables are dropped, so if
                                // the drops fail partway the store is already marked as migrated.
                                sqlStore.setMigrationResult( true );
                                dropMigrationTables();
            }
            else
            {
                                // setActive(false) runs first; if it throws,
                                // setMigrationResult(false) is skipped, and the empty catch
                                // swallows the error.
                                setActive( false );
                                sqlStore.setMigrationResult( false );
            }
        }
        catch( Exception ex )
        {
        }
    }

    /**
     * Brings the four JPXBG certificate entries in line with the StorageKeys constants. Each
     * stored value is read and decrypted, compared with its constant, and rewritten only when it
     * differs. Example: if UZWEW decrypts to text other than StorageKeys.CERT_ROOT, setCertificate
     * replaces it while the other three entries are left untouched. A failed read resets the first
     * three local values to empty strings before the comparisons.
     */
    private void updateCertificates()
    {
        String              keyA                    = "";
        String              keyB                    = "";
        String              certRoot                = "";
        String              certHelper              = "";

        try
        {
                                // Reads stop at the first StorageException, so the entries after a
                                // failed one are never read in this call.
                                certRoot                = getCertificate( "UZWEW" );
                                certHelper              = getCertificate( "FCMCZ" );
                                keyA                    = getCertificate( "FIYJZ" );
                                keyB                    = getCertificate( "KMQUI" );
        }
        catch( StorageException ex )
        {
                                certRoot                = "";
                                certHelper              = "";
                                keyA                    = "";
        }

        try
        {
            // Each entry is compared and rewritten on its own; the first setCertificate that
            // throws skips the remaining checks, and the empty catch hides the failure.
            if( StorageKeys.CERT_ROOT.equals( certRoot ) == false )
            {
                                setCertificate( "UZWEW", StorageKeys.CERT_ROOT );
            }

            if( StorageKeys.CERT_HELPER.equals( certHelper ) == false )
            {
                                setCertificate( "FCMCZ", StorageKeys.CERT_HELPER );
            }

            if( StorageKeys.CERT_KEY_A.equals( keyA ) == false )
            {
                                setCertificate( "FIYJZ", StorageKeys.CERT_KEY_A );
            }

            if( StorageKeys.CERT_KEY_B.equals( keyB ) == false )
            {
                                setCertificate( "KMQUI", StorageKeys.CERT_KEY_B );
            }
        }
        catch( StorageException ex )
        {
        }
    }

    /**
     * Returns the raw IV bytes stored under JDRJK id VZZGG; IVs, keys and key versions are kept
     * unencrypted, unlike the check values and counters.
     */
    private byte[] getPrimaryIv() throws StorageException
    {
        return get( "JDRJK", "VZZGG" );
    }

    /**
     * Rejects null with a GENERAL_ERROR StorageException before anything is written; every IV and
     * key setter in this class has the same guard.
     */
    private void setPrimaryIv( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "VZZGG", initVector );
    }

    /**
     * Serializes the counter with CoreUtils.intToBytes, encrypts it with primaryCipher and stores
     * it under CDVHX. createCipherKeys writes 1 here, and no method in this class reads it back.
     */
    private void setPrimaryCheckCounter( int primaryInitCount ) throws StorageException
    {
        byte[]              primaryInitCipher       = null;

                                primaryInitCipher = serializeInt( primaryInitCount );
                                
        if( encryptionEnabled == true )
        {
            try
            {
                                primaryInitCipher       = primaryCipher.encrypt( primaryInitCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }

                                put( "JDRJK", "CDVHX", primaryInitCipher );
    }

    /**
     * Returns the bytes stored under FNCXI. loadCipherKeys XORs them with
     * StorageKeys.PRIMARY_KEY_MASK through unmask before handing them to primaryCipher, so the
     * stored bytes are not used as the key directly.
     */
    private byte[] getPrimaryKey() throws StorageException
    {
        return get( "JDRJK", "FNCXI" );
    }

    /**
     * Writes the given bytes unchanged under FNCXI, the entry getPrimaryKey reads;
     * createCipherKeys passes the second result of primaryCipher.init(16).
     */
    private void setPrimaryKey( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "FNCXI", initVector );
    }

    /**
     * Decrypts the TOLYM entry with primaryCipher and decodes it as UTF-8. checkDatabase compares
     * the result with WMJYL to prove that the loaded primary key and IV match the ones used when
     * the table was created. A decrypt or decode failure becomes a StorageException, which
     * checkDatabase turns into a false result.
     */
    private String getPrimaryCheckValue() throws StorageException
    {
        byte[]              secondaryKeyValueCipher     = get( "JDRJK", "TOLYM" );
        byte[]              secondaryKeyValuePlain      = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                secondaryKeyValuePlain      = primaryCipher.decrypt( secondaryKeyValueCipher );
            }
            catch( CryptoException ex )
            {
                 throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                secondaryKeyValuePlain      = secondaryKeyValueCipher;
        }

        return deserializeString( secondaryKeyValuePlain );
    }

    /**
     * Encodes the string as UTF-8, encrypts it with primaryCipher and stores it under TOLYM. It
     * must run after loadCipherKeys so that the encryption uses the same key a later check
     * decrypts with.
     */
    private void setPrimaryCheckValue( String value ) throws StorageException
    {
        byte[]              secondaryKeyValuePlain      = serializeString( value );
        byte[]              secondaryKeyValueCipher     = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                secondaryKeyValueCipher     = primaryCipher.encrypt( secondaryKeyValuePlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                secondaryKeyValueCipher     = secondaryKeyValuePlain;
        }

                                put( "JDRJK", "TOLYM", secondaryKeyValueCipher );
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    private void setPrimaryKeyVersion( int version ) throws StorageException
    {
                                // Key versions are stored as plain intToBytes output without
                                // encryption; createCipherKeys always writes 1, and no method in
                                // this class reads a version back.
                                put( "JDRJK", "FSKSV", serializeInt( version ) );
    }

    /**
     * Raw IV bytes for sessionCipher under GBDEJ; they reach setKey unchanged, while the matching
     * key is unmasked first.
     */
    private byte[] getSessionIv() throws StorageException
    {
        return get( "JDRJK", "GBDEJ" );
    }

    /**
     * Same null guard as the other IV setters; stores the first result of sessionCipher.init(16)
     * under GBDEJ.
     */
    private void setSessionIv( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "GBDEJ", initVector );
    }

    /**
     * Encrypts the session counter with sessionCipher and stores it under WSMMZ; createCipherKeys
     * passes 1, and nothing in this class reads it.
     */
    private void setSessionCheckCounter( int tertiaryInitCount ) throws StorageException
    {
        byte[]              tertiaryInitCipher          = null;

                                tertiaryInitCipher = serializeInt( tertiaryInitCount );

        if( encryptionEnabled == true )
        {
            try
            {
                                tertiaryInitCipher          = sessionCipher.encrypt( tertiaryInitCipher );
            }
            catch( CryptoException ex )
            {
                 throw new StorageException( ex.getError() );
            }
        }

                                put( "JDRJK", "WSMMZ", tertiaryInitCipher );
    }

    /**
     * Stored session key bytes from LDDAB; unmask with StorageKeys.SESSION_KEY_MASK turns them
     * into the key that sessionCipher receives.
     */
    private byte[] getSessionKey() throws StorageException
    {
                                return get( "JDRJK", "LDDAB" );
    }

    /**
     * Null guard, then a plain write under LDDAB; the value is the second result of
     * sessionCipher.init(16).
     */
    private void setSessionKey( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "LDDAB", initVector );
    }

    /**
     * Second check in checkDatabase: the NJRLJ entry, decrypted with sessionCipher and decoded as
     * UTF-8, must read RYIBO. If it does not, every LHTEG value would be unreadable too, and
     * ensureDatabase rebuilds the store.
     */
    private String getSessionCheckValue() throws StorageException
    {
        byte[]              tertiaryKeyValueCipher      = get( "JDRJK", "NJRLJ" );
        byte[]              tertiaryKeyValuePlain       = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                tertiaryKeyValuePlain       = sessionCipher.decrypt( tertiaryKeyValueCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                tertiaryKeyValuePlain       = tertiaryKeyValueCipher;
        }

                                return deserializeString( tertiaryKeyValuePlain );
    }

    /**
     * Encrypts the UTF-8 string with sessionCipher and stores it under NJRLJ; createCipherKeys
     * writes RYIBO here once the new keys are loaded.
     */
    private void setSessionCheckValue( String value ) throws StorageException
    {
        byte[]              tertiaryKeyValuePlain       = serializeString( value );
        byte[]              tertiaryKeyValueCipher      = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                tertiaryKeyValueCipher      = sessionCipher.encrypt( tertiaryKeyValuePlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                tertiaryKeyValueCipher      = tertiaryKeyValuePlain;
        }

                                put( "JDRJK", "NJRLJ", tertiaryKeyValueCipher );
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    private void setSessionKeyVersion( int version ) throws StorageException
    {
                                // Plain version number for the session key under FFHBZ;
                                // createCipherKeys always writes 1.
                                put( "JDRJK", "FFHBZ", serializeInt( version ) );
    }

    /**
     * Raw IV bytes for ledgerCipher under GNMUQ, passed to setKey without unmasking.
     */
    private byte[] getLedgerIv() throws StorageException
    {
        return get( "JDRJK", "GNMUQ" );
    }

    /**
     * Null guard, then a plain write of the ledger IV under GNMUQ.
     */
    private void setLedgerIv( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "GNMUQ", initVector );
    }

    /**
     * Encrypts the ledger counter with ledgerCipher and stores it under TSRIU; only
     * createCipherKeys writes it, with the value 1.
     */
    private void setLedgerCheckCounter( int quinaryInitCount ) throws StorageException
    {
        byte[]              quinaryInitCipher           = null;

                                quinaryInitCipher = serializeInt( quinaryInitCount );

        if( encryptionEnabled == true )
        {
            try
            {
                                quinaryInitCipher           = ledgerCipher.encrypt( quinaryInitCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }

                                put( "JDRJK", "TSRIU", quinaryInitCipher );
    }

    /**
     * Stored ledger key bytes from HLZGL; loadCipherKeys unmasks them with
     * StorageKeys.LEDGER_KEY_MASK before setKey.
     */
    private byte[] getLedgerKey() throws StorageException
    {
                                return get( "JDRJK", "HLZGL" );
    }

    /**
     * Null guard, then a plain write under HLZGL.
     */
    private void setLedgerKey( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "HLZGL", initVector );
    }

    /**
     * Third check: VVZMW must decrypt with ledgerCipher to HHPHM. The same cipher reads every BLE
     * record in TPBYN, so passing this check shows those records can be decrypted.
     */
    private String getLedgerCheckValue() throws StorageException
    {
        byte[]              quinaryKeyValueCipher       = get( "JDRJK", "VVZMW" );
        byte[]              quinaryKeyValuePlain        = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                quinaryKeyValuePlain        = ledgerCipher.decrypt( quinaryKeyValueCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                quinaryKeyValuePlain        = quinaryKeyValueCipher;
        }

                                return deserializeString( quinaryKeyValuePlain );
    }

    /**
     * Encrypts the UTF-8 string with ledgerCipher and stores it under VVZMW; createCipherKeys
     * writes HHPHM.
     */
    private void setLedgerCheckValue( String value ) throws StorageException
    {
        byte[]              quinaryKeyValuePlain        = serializeString( value );
        byte[]              quinaryKeyValueCipher       = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                quinaryKeyValueCipher       = ledgerCipher.encrypt( quinaryKeyValuePlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                quinaryKeyValueCipher       = quinaryKeyValuePlain;
        }

                                put( "JDRJK", "VVZMW", quinaryKeyValueCipher );
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    private void setLedgerKeyVersion( int version ) throws StorageException
    {
                                // Plain version number for the ledger key under OYRDM; always 1
                                // from createCipherKeys.
                                put( "JDRJK", "OYRDM", serializeInt( version ) );
    }

    /**
     * Raw IV bytes for cacheCipher under YBHEY.
     */
    private byte[] getCacheIv() throws StorageException
    {
        return get( "JDRJK", "YBHEY" );
    }

    /**
     * Null guard, then a plain write of the cache IV under YBHEY.
     */
    private void setCacheIv( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "YBHEY", initVector );
    }

    /**
     * Encrypts the cache counter with cacheCipher and stores it under YONUT; it is written once
     * with 1 and never read in this class.
     */
    private void setCacheCheckCounter( int octaveInitCount ) throws StorageException
    {
        byte[]                      octaveInitCipher    = null;

                                    octaveInitCipher = serializeInt( octaveInitCount );

        if( encryptionEnabled == true )
        {
            try
            {
                                    octaveInitCipher    = cacheCipher.encrypt( octaveInitCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }

                                put( "JDRJK", "YONUT", octaveInitCipher );
    }

    /**
     * Stored cache key bytes from SSCVY, unmasked with StorageKeys.CACHE_KEY_MASK in
     * loadCipherKeys.
     */
    private byte[] getCacheKey() throws StorageException
    {
        return get( "JDRJK", "SSCVY" );
    }

    /**
     * Null guard, then a plain write under SSCVY.
     */
    private void setCacheKey( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "SSCVY", initVector );
    }

    /**
     * Fourth check: YMKXY must decrypt with cacheCipher to YNCRK, which guards the HVGAO values
     * read by getRssi and getConnectionMode.
     */
    private String getCacheCheckValue() throws StorageException
    {
        byte[]              reverseKeyValueCipher       = get( "JDRJK", "YMKXY" );
        byte[]              reverseKeyValuePlain        = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                reverseKeyValuePlain        = cacheCipher.decrypt( reverseKeyValueCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                reverseKeyValuePlain        = reverseKeyValueCipher;
        }

        return deserializeString( reverseKeyValuePlain );
    }

    /**
     * Encrypts the UTF-8 string with cacheCipher and stores it under YMKXY; createCipherKeys
     * writes YNCRK.
     */
    private void setCacheCheckValue( String value ) throws StorageException
    {
        byte[]              reverseKeyValuePlain        = serializeString( value );
        byte[]              reverseKeyValueCipher       = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                reverseKeyValueCipher       = cacheCipher.encrypt( reverseKeyValuePlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                reverseKeyValueCipher       = reverseKeyValuePlain;
        }

                                put( "JDRJK", "YMKXY", reverseKeyValueCipher );
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    private void setCacheKeyVersion( int version ) throws StorageException
    {
                                // Plain version number for the cache key under DBIYD; always 1
                                // from createCipherKeys.
                                put( "JDRJK", "DBIYD", serializeInt( version ) );
    }

    /**
     * Raw IV bytes for beaconCipher under OMXXQ.
     */
    private byte[] getBeaconIv() throws StorageException
    {
        return get( "JDRJK", "OMXXQ" );
    }

    /**
     * Null guard, then a plain write of the beacon IV under OMXXQ.
     */
    private void setBeaconIv( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "OMXXQ", initVector );
    }

    /**
     * Encrypts the beacon counter with beaconCipher and stores it under ZNWRW in JDRJK.
     */
    private void setBeaconCheckCounter( int decimalInitCount ) throws StorageException
    {
        byte[]              decimalInitCipher           = null;

                                decimalInitCipher = serializeInt( decimalInitCount );

        if( encryptionEnabled == true )
        {
            try
            {
                                decimalInitCipher           = beaconCipher.encrypt( decimalInitCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }

                                put( "JDRJK", "ZNWRW", decimalInitCipher );
    }

    /**
     * Stored beacon key bytes from EATIO, unmasked with StorageKeys.BEACON_KEY_MASK before
     * beaconCipher receives them.
     */
    private byte[] getBeaconKey() throws StorageException
    {
        return get( "JDRJK", "EATIO" );
    }

    /**
     * Null guard, then a plain write under EATIO.
     */
    private void setBeaconKey( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "EATIO", initVector );
    }

    /**
     * Fifth check: QTJQP must decrypt with beaconCipher to BEXKM, covering every RUNWC value such
     * as device model, serial and push token.
     */
    private String getBeaconCheckValue() throws StorageException
    {
        byte[]              decimalKeyValueCipher       = get( "JDRJK", "QTJQP" );
        byte[]              decimalKeyValuePlain        = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                decimalKeyValuePlain        = beaconCipher.decrypt( decimalKeyValueCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                decimalKeyValuePlain        = decimalKeyValueCipher;
        }

                                return deserializeString( decimalKeyValuePlain );
    }

    /**
     * Encrypts the UTF-8 string with beaconCipher and stores it under QTJQP; createCipherKeys
     * writes BEXKM.
     */
    private void setBeaconCheckValue( String value ) throws StorageException
    {
        byte[]              decimalKeyValuePlain        = serializeString( value );
        byte[]              decimalKeyValueCipher       = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                decimalKeyValueCipher       = beaconCipher.encrypt( decimalKeyValuePlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                decimalKeyValueCipher       = decimalKeyValuePlain;
        }

                                put( "JDRJK", "QTJQP", decimalKeyValueCipher );
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    private void setBeaconKeyVersion( int undecimalInitCount ) throws StorageException
    {
                                // Plain version number for the beacon key under YZIRQ;
                                // createCipherKeys passes 1.
                                put( "JDRJK", "YZIRQ", serializeInt( undecimalInitCount ) );
    }

    // #############################################################################################################################################################
    // #############################################################################################################################################################
    // #############################################################################################################################################################

    public boolean isActive() throws StorageException
    {
        // Reads LHTEG id FBOAO, decrypts it with sessionCipher and treats only a first byte of
        // 0x01 as true. Any other first byte gives false, and an empty array ends in a
        // StorageException from deserializeBoolean.
        byte[]              readReady           = get( "LHTEG", "FBOAO" );
        byte[]              readReadyPlain      = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                readReadyPlain          = sessionCipher.decrypt( readReady );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                readReadyPlain          = readReady;
        }

                                return deserializeBoolean( readReadyPlain );
    }

    /**
     * Stores one byte, 0x01 for true or 0x00 for false, encrypted with sessionCipher under FBOAO.
     * initSessionTable writes false as the default, migrateSettings copies the legacy flag, and a
     * failed migration writes false.
     */
    public void setActive( boolean value ) throws StorageException
    {
        byte[]              readReadyPlain      = serializeBoolean( value );
        byte[]              readReadyChiper     = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                readReadyChiper         = sessionCipher.encrypt( readReadyPlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                readReadyChiper         = readReadyPlain;
        }

                                put( "LHTEG", "FBOAO", readReadyChiper );
    }

    /**
     * Decrypts UWXTR with sessionCipher and decodes it as UTF-8; on a freshly created LHTEG the
     * result is NOT SET, written by initSessionTable.
     */
    public String getSessionId() throws StorageException
    {
        byte[]              readSid         = get( "LHTEG", "UWXTR" );
        byte[]              readSidPlain    = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                readSidPlain    = sessionCipher.decrypt( readSid );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                readSidPlain    = readSid;
        }

                                return deserializeString( readSidPlain );
    }

    /**
     * A null value fails inside serializeString and surfaces as an INVALID_STORAGE_DATA
     * StorageException before anything is written; migrateSettings passes the legacy session id
     * here.
     */
    public void setSessionId( String value ) throws StorageException
    {
        byte[]              readSidPlain    = serializeString( value );
        byte[]              readSidCipher   = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                readSidCipher   = sessionCipher.encrypt( readSidPlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                readSidCipher   = readSidPlain;
        }

                                put( "LHTEG", "UWXTR", readSidCipher );
    }

    /**
     * Decrypts TXXGD with sessionCipher and decodes it with CoreUtils.bytesToLong; the value is -1
     * from initSessionTable until migrate stores the timestamp it was given.
     */
    public long getExpirationTime() throws StorageException
    {
        byte[]              expirationTimeCipher    = get( "LHTEG", "TXXGD" );
        byte[]              expirationTimePlain     = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                expirationTimePlain     = sessionCipher.decrypt( expirationTimeCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                expirationTimePlain     = expirationTimeCipher;
        }

                                return deserializeLong( expirationTimePlain );
    }

    /**
     * Serializes with CoreUtils.longToBytes, encrypts with sessionCipher and stores the result
     * under TXXGD. Example: migrate(t) ends up here with t, replacing the -1 default.
     */
    public void setExpirationTime( long value ) throws StorageException
    {
        byte[]              expirationTimePlain     = serializeLong( value );
        byte[]              expirationTimeCipher    = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                expirationTimeCipher    = sessionCipher.encrypt( expirationTimePlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                expirationTimeCipher    = expirationTimePlain;
        }

                                put( "LHTEG", "TXXGD", expirationTimeCipher );
    }

    /**
     * Returns the RZCGT string. It holds AAAAAAAAAAA= from initSessionTable, the DeviceInfo label
     * whenever initDeviceTable fills RUNWC, or the encoded legacy hash after a migration.
     */
    public String getCertificateHash() throws StorageException
    {
        byte[]              readCertHashCipher  = get( "LHTEG", "RZCGT" );
        byte[]              readCertHashPlain   = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                readCertHashPlain       = sessionCipher.decrypt( readCertHashCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                readCertHashPlain       = readCertHashCipher;
        }

                                return deserializeString( readCertHashPlain );
    }

    /**
     * Encrypts the UTF-8 string with sessionCipher and stores it under RZCGT in LHTEG;
     * initSessionTable, initDeviceTable and migrateSettings all write through here.
     */
    public void setCertificateHash( String value ) throws StorageException
    {
        byte[]              readCertHashPlain   = serializeString( value );
        byte[]              readCertHashCipher  = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                readCertHashCipher      = sessionCipher.encrypt( readCertHashPlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                readCertHashCipher      = readCertHashPlain;
        }

                                put( "LHTEG", "RZCGT", readCertHashCipher );
    }

    /**
     * Rebuilds RfInterfaces from two LHTEG flags, HLSJL for BLE and IKOZH for HCE, each decrypted
     * with sessionCipher and read by its first byte. A failure on either read throws before any
     * object is built.
     */
    public RfInterfaces getRfInterfaces() throws StorageException
    {
        byte[]              bleStateCipher      = get( "LHTEG", "HLSJL" );
        byte[]              bleStatePlain       = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                bleStatePlain       = sessionCipher.decrypt( bleStateCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                bleStatePlain       = bleStateCipher;
        }


        boolean bleState = deserializeBoolean( bleStatePlain );

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        byte[]              hceStateCipher      = get( "LHTEG", "IKOZH" );
        byte[]              hceStatePlain       = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                hceStatePlain       = sessionCipher.decrypt( hceStateCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                hceStatePlain       = hceStateCipher;
        }

        boolean             hceState    = deserializeBoolean( hceStatePlain );

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        return new RfInterfaces( bleState, hceState );
    }

    /**
     * Writes the BLE flag and then the HCE flag as two separate puts, so if the second encrypt or
     * put fails, the first flag is already stored. Example: RfInterfaces(true, false) stores an
     * encrypted 0x01 under HLSJL and an encrypted 0x00 under IKOZH.
     */
    public void setRfInterfaces( RfInterfaces interfaces ) throws StorageException
    {
        // interfaces must not be null, because isBle() is called on it before anything is written.
        boolean             bleState            = interfaces.isBle();
        boolean             hceState            = interfaces.isHce();
        byte[]              bleStatePlain       = serializeBoolean( bleState );
        byte[]              bleStateCipher      = null;

                                                if( encryptionEnabled == true )
                                                {
                                                                        try
                                                                        {
                                                                                                    bleStateCipher      = sessionCipher.encrypt( bleStatePlain );
                                                                        }
                                                                        catch( CryptoException ex )
                                                                        {
                                                                            throw new StorageException( ex.getError() );
                                                                        }
                                                }
                                                else
                                                {
                                                                        bleStateCipher      = bleStatePlain;
                                                }

                                                put( "LHTEG", "HLSJL", bleStateCipher );

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        byte[]              hceStatePlain       = serializeBoolean( hceState );
        byte[]              hceStateCipher      = null;

                                                if( encryptionEnabled == true )
                                                {
                                                                        try
                                                                        {
                                                                                                    hceStateCipher      = sessionCipher.encrypt( hceStatePlain );
                                                                        }
                                                                        catch( CryptoException ex )
                                                                        {
                                                                            throw new StorageException( ex.getError() );
                                                                        }
                                                }
                                                else
                                                {
                                                                        hceStateCipher      = hceStatePlain;
                                                }

                                                put( "LHTEG", "IKOZH", hceStateCipher );
    }

    // #############################################################################################################################################################

    private byte[] getSecretIv() throws StorageException
    {
                                // Raw IV bytes for secretCipher under XLMUM.
                                return get( "JDRJK", "XLMUM" );
    }

    /**
     * Null guard, then a plain write of the secret IV under XLMUM.
     */
    private void setSecretIv( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "XLMUM", initVector );
    }

    /**
     * Encrypts the secret counter with secretCipher and stores it under ZNWRW in JDRJK;
     * createCipherKeys calls it last with the value 1.
     */
    private void setSecretCheckCounter( int duodecimalInitCount ) throws StorageException
    {
        byte[]              duodecimalInitCipher        = null;

                                duodecimalInitCipher = serializeInt( duodecimalInitCount );

        if( encryptionEnabled == true )
        {
            try
            {
                                duodecimalInitCipher        = secretCipher.encrypt( duodecimalInitCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }

                                put( "JDRJK", "ZNWRW", duodecimalInitCipher );
    }

    /**
     * Stored secret key bytes from FILCM, unmasked with StorageKeys.SECRET_KEY_MASK in
     * loadCipherKeys.
     */
    private byte[] getSecretKey() throws StorageException
    {
                                return get( "JDRJK", "FILCM" );
    }

    /**
     * Null guard, then a plain write under FILCM.
     */
    private void setSecretKey( byte[] initVector ) throws StorageException
    {
        if( initVector == null )
        {
            SdkStatus error = CoreUtils.buildErrorMessage( CoreError.GENERAL_ERROR, "Error" );
            throw new StorageException( error );
        }

                                put( "JDRJK", "FILCM", initVector );
    }

    /**
     * Sixth and last check: TYVEI must decrypt with secretCipher to IXPZN. Only once it passes
     * does checkDatabase go on to create the data tables.
     */
    private String getSecretCheckValue() throws StorageException
    {
        byte[]              duodecimalKeyValueCipher    = get( "JDRJK", "TYVEI" );
        byte[]              duodecimalKeyValuePlain     = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                duodecimalKeyValuePlain     = secretCipher.decrypt( duodecimalKeyValueCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                duodecimalKeyValuePlain     = duodecimalKeyValueCipher;
        }

        return deserializeString( duodecimalKeyValuePlain );
    }

    /**
     * Encrypts the UTF-8 string with secretCipher and stores it under TYVEI; createCipherKeys
     * writes IXPZN.
     */
    private void setSecretCheckValue( String value ) throws StorageException
    {
        byte[]              duodecimalKeyValuePlain     = serializeString( value );
        byte[]              duodecimalKeyValueCipher    = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                duodecimalKeyValueCipher    = secretCipher.encrypt( duodecimalKeyValuePlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                duodecimalKeyValueCipher    = duodecimalKeyValuePlain;
        }

                                put( "JDRJK", "TYVEI", duodecimalKeyValueCipher );
    }

    /**
     * Plain version number for the secret key under ZZATF; always 1 from createCipherKeys.
     */
    private void setSecretKeyVersion( int undecimalInitCount ) throws StorageException
    {
                                put( "JDRJK", "ZZATF", serializeInt( undecimalInitCount ) );
    }

    /**
     * Reads the JPXBG entry whose id is tableName, decrypts it with secretCipher and decodes it as
     * UTF-8. It is used by updateCertificates and by both certificate-array getters, which parse
     * the string with CoreUtils.parseCertificate.
     */
    private String getCertificate( String tableName ) throws StorageException
    {
        byte[]              cipherText  = get( "JPXBG", tableName );
        byte[]              plainText   = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                plainText   = secretCipher.decrypt( cipherText );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                plainText   = cipherText;
        }

        return deserializeString( plainText );
    }

    /**
     * Encrypts the UTF-8 value with secretCipher and stores it in JPXBG under the id passed as
     * tableName; initCertificateTable and updateCertificates are its only callers.
     */
    private void setCertificate( String tableName, String value ) throws StorageException
    {
        byte[]              plainText   = serializeString( value );
        byte[]              cipherText  = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                cipherText  = secretCipher.encrypt( plainText );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                cipherText  = plainText;
        }

                                put( "JPXBG", tableName, cipherText );
    }

    // #############################################################################################################################################################

    public ArrayList<BleRecord> getBleRecords() throws StorageException
    {
        // Loads every value in TPBYN, decrypts each with ledgerCipher and parses it as UTF-8 JSON
        // into a BleRecord. Entries that fail to decrypt or parse are dropped silently, so the
        // list can be shorter than the table; an empty table gives an empty list rather than an
        // error.
        ArrayList<BleRecord>    dataSet             = new ArrayList<BleRecord>();
        ArrayList<byte[]>       cipherSet           = getAll( "TPBYN" );
        ArrayList<byte[]>       plainSet            = new ArrayList<byte[]>( cipherSet.size() );

        if( encryptionEnabled == true )
        {
            // First pass: the decryption result is added to plainSet only if decrypt succeeds, so
            // a corrupt entry never reaches the JSON parser.
            for( byte[] cipher : cipherSet )
            {
                try
                {
                                            plainSet.add( ledgerCipher.decrypt( cipher ) );
                }
                catch( CryptoException ex )
                {
                                            // Ignorieren.
                }
            }
        }

        // Second pass turns the plaintext into records, keeping the order in which getAll returned
        // the values.
        for( byte[] plain : plainSet )
        {
            try
            {
                BleRecord record = null;
                // UTF-8 matches the encoding saveBleRecord uses when it writes the JSON text.
                String priv = new String( plain, "UTF-8" );

                JSONObject json = new JSONObject( priv );
                record = BleRecord.fromJson( json );

                                            dataSet.add( record );
            }
            catch( JSONException | UnsupportedEncodingException ex )
            {
                                            // ignorieren
            }
        }

                                return dataSet;
    }

    /**
     * Serializes the record to JSON, encodes it as UTF-8, encrypts it with ledgerCipher and puts
     * it in TPBYN under record.getKey(), the same id removeBleRecord uses. JSON or encoding errors
     * become a GENERAL_ERROR StorageException with the cause attached; a CryptoException keeps its
     * own error.
     */
    public void saveBleRecord( BleRecord record ) throws StorageException
    {
        try
        {
            JSONObject      json            = BleRecord.toJson( record );
            String          writeKeyValue   = json.toString();
            byte[]          writePlain      = writeKeyValue.getBytes( "UTF-8" );
            byte[]          writeCipher     = null;

            if( encryptionEnabled == true )
            {
                try
                {
                                            writeCipher = ledgerCipher.encrypt( writePlain );
                }
                catch( CryptoException ex )
                {
                                            throw new StorageException( ex.getError() );
                }
            }
            else
            {
                                            writeCipher = writePlain;
            }

                                            put( "TPBYN", record.getKey(), writeCipher );
        }
        catch( JSONException | UnsupportedEncodingException ex )
        {
            SdkStatus error = CoreUtils.buildErrorWithCause( CoreError.GENERAL_ERROR, "Error", ex );
            throw new StorageException( error );
        }
    }

    /**
     * Deletes the TPBYN entry under record.getKey(); none of the record's other fields play a part
     * in finding it.
     */
    public void removeBleRecord( BleRecord record ) throws StorageException
    {
                                remove( "TPBYN", record.getKey() );
    }

    /**
     * Stores the role string under HVGAO FHZOD, encrypted with cacheCipher; initBleTable writes
     * central as the default. This class has no getter for the role.
     */
    public void setBleRole( String role ) throws StorageException
    {
        byte[]              rolePlain               = serializeString( role );
        byte[]              roleCipher              = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                    roleCipher              = cacheCipher.encrypt( rolePlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                    roleCipher              = rolePlain;
        }

                                    put( "HVGAO", "FHZOD", roleCipher );
    }

    /**
     * Reads HVGAO CCWFM, decrypts it with cacheCipher and converts it with CoreUtils.bytesToInt;
     * the default is -70 from initBleTable.
     */
    public int getRssi() throws StorageException
    {
        byte[]              signalStrengthCipher    = get( "HVGAO", "CCWFM" );
        byte[]              signalStrengthPlain     = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                    signalStrengthPlain     = cacheCipher.decrypt( signalStrengthCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                    signalStrengthPlain     = signalStrengthCipher;
        }

                                    return deserializeInt( signalStrengthPlain );
    }

    /**
     * Serializes with CoreUtils.intToBytes, encrypts with cacheCipher and stores the result under
     * CCWFM. Negative values such as the -70 default go through the same path.
     */
    public void setRssi( int rssi ) throws StorageException
    {
        byte[]              rssiPlain       = serializeInt( rssi );
        byte[]              rssiCipher      = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                    rssiCipher      = cacheCipher.encrypt( rssiPlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                    rssiCipher      = rssiPlain;
        }

                                    put( "HVGAO", "CCWFM", rssiCipher );
    }

    /**
     * Decrypts HVGAO CDTRZ with cacheCipher into a string and passes it unchanged to
     * ConnectionMode.valueOf. The stored text comes from mode.getValue() in setConnectionMode, and
     * initBleTable stores StorageKeys.DEFAULT_CONNECTION_MODE that way.
     */
    public ConnectionMode getConnectionMode() throws StorageException
    {
        byte[]              bleDheModeCipher    = get( "HVGAO", "CDTRZ" );
        byte[]              bleDheModePlain     = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                    bleDheModePlain     = cacheCipher.decrypt( bleDheModeCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                    bleDheModePlain     = bleDheModeCipher;
        }

        String bleDheModeValue = deserializeString( bleDheModePlain );

        return ConnectionMode.valueOf( bleDheModeValue );
    }

    /**
     * Stores mode.getValue() as UTF-8, encrypted with cacheCipher, under CDTRZ; a null mode fails
     * at getValue() before anything is written.
     */
    public void setConnectionMode( ConnectionMode mode ) throws StorageException
    {
        byte[]              bleDheModePlain     = serializeString( mode.getValue() );
        byte[]              bleDheModeCipher    = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                    bleDheModeCipher    = cacheCipher.encrypt( bleDheModePlain );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                    bleDheModeCipher    = bleDheModePlain;
        }

                                    put( "HVGAO", "CDTRZ", bleDheModeCipher );
    }

    /**
     * Stores the value under RUNWC TQSCU, encrypted with beaconCipher; initDeviceTable fills it
     * from DeviceInfo.getDeviceModel().
     */
    public void setDeviceModel( String value ) throws StorageException
    {
        byte[]              cipherText      = null;
        byte[]              chiperValue     = null;

                                            cipherText = serializeString( value );

        if( encryptionEnabled == true )
        {
            try
            {
                                            chiperValue = beaconCipher.encrypt( cipherText );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                            chiperValue = cipherText;
        }

                                            put( "RUNWC", "TQSCU", chiperValue );
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    public String getDeviceModel() throws StorageException
    {
        byte[]              cipherValue     = null;
        byte[]              clearValue      = null;
        String              cleartext       = null;

                                            // Reads the entry setDeviceModel wrote; like every
                                            // RUNWC value it is decrypted with beaconCipher before
                                            // UTF-8 decoding.
                                            cipherValue = get( "RUNWC", "TQSCU" );

        if( encryptionEnabled == true )
        {
            try
            {
                                            clearValue = beaconCipher.decrypt( cipherValue );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                            clearValue = cipherValue;
        }

                                            cleartext = deserializeString( clearValue );

                                            return cleartext;
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    public void setSerial( String value ) throws StorageException
    {
        // Stores the serial under RUNWC FPUIB, encrypted with beaconCipher; initDeviceTable passes
        // DeviceInfo.getSerial().
        byte[]              cipherText      = null;
        byte[]              chiperValue     = null;

                                            cipherText = serializeString( value );

        if( encryptionEnabled == true )
        {
            try
            {
                                            chiperValue = beaconCipher.encrypt( cipherText );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                            chiperValue = cipherText;
        }

                                            put( "RUNWC", "FPUIB", chiperValue );
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    public String getSerial() throws StorageException
    {
        byte[]              cipherValue     = null;
        byte[]              clearValue      = null;
        String              cleartext       = null;

                                            // Reads FPUIB and reverses setSerial: decrypt with
                                            // beaconCipher, then decode as UTF-8.
                                            cipherValue = get( "RUNWC", "FPUIB" );

        if( encryptionEnabled == true )
        {
            try
            {
                                            clearValue = beaconCipher.decrypt( cipherValue );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                            clearValue = cipherValue;
        }

                                            cleartext = deserializeString( clearValue );

                                            return cleartext;
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    public void setFirmware( String value ) throws StorageException
    {
        // Stores the firmware string under RUNWC NIAPE, encrypted with beaconCipher; its first
        // value comes from DeviceInfo.getFirmware().
        byte[]              cipherText      = null;
        byte[]              chiperValue     = null;

                                            cipherText = serializeString( value );

        if( encryptionEnabled == true )
        {
            try
            {
                                            chiperValue = beaconCipher.encrypt( cipherText );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                            chiperValue = cipherText;
        }

                                            put( "RUNWC", "NIAPE", chiperValue );
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    public String getFirmware() throws StorageException
    {
        byte[]              cipherValue     = null;
        byte[]              clearValue      = null;
        String              cleartext       = null;

                                            // Reads NIAPE and reverses setFirmware with
                                            // beaconCipher and UTF-8 decoding.
                                            cipherValue = get( "RUNWC", "NIAPE" );

        if( encryptionEnabled == true )
        {
            try
            {
                                            clearValue = beaconCipher.decrypt( cipherValue );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                            clearValue = cipherValue;
        }

                                            cleartext = deserializeString( clearValue );

                                            return cleartext;
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    public void setHardwareId( String value ) throws StorageException
    {
        // Stores the hardware id under RUNWC IGSPQ, encrypted with beaconCipher; initDeviceTable
        // passes DeviceInfo.getHardwareId().
        byte[]              cipherText      = null;
        byte[]              chiperValue     = null;

                                            cipherText = serializeString( value );

        if( encryptionEnabled == true )
        {
            try
            {
                                            chiperValue = beaconCipher.encrypt( cipherText );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                            chiperValue = cipherText;
        }

                                            put( "RUNWC", "IGSPQ", chiperValue );
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    public String getHardwareId() throws StorageException
    {
        byte[]              cipherValue     = null;
        byte[]              clearValue      = null;
        String              cleartext       = null;

                                            // Reads IGSPQ and reverses setHardwareId with
                                            // beaconCipher and UTF-8 decoding.
                                            cipherValue = get( "RUNWC", "IGSPQ" );

        if( encryptionEnabled == true )
        {
            try
            {
                                            clearValue = beaconCipher.decrypt( cipherValue );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                            clearValue = cipherValue;
        }

                                            cleartext = deserializeString( clearValue );

                                            return cleartext;
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------

    public void setPushPlatform( PushPlatform platform ) throws StorageException
    {
        // Stores platform.getCode() through CoreUtils.intToBytes under RUNWC QBQDJ, encrypted with
        // beaconCipher. initDeviceTable stores UNKNOWN, and migrateSettings stores GCM when the
        // legacy store has a push token.
        int                 platformPlain       = platform.getCode();
        byte[]              platformCipher      = null;

                                            platformCipher = serializeInt( platformPlain );

        if( encryptionEnabled == true )
        {
            try
            {
                                            platformCipher = beaconCipher.encrypt( platformCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }

                                            put( "RUNWC", "QBQDJ", platformCipher );
    }

    public PushPlatform getPushPlatform() throws StorageException
    {
        // Reverses setPushPlatform: decrypt QBQDJ with beaconCipher, convert with bytesToInt, then
        // map the code back with PushPlatform.fromCode.
        byte[]              platformCodeCipher      = get( "RUNWC", "QBQDJ" );
        byte[]              platformCodeValue       = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                            platformCodeValue       = beaconCipher.decrypt( platformCodeCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                            platformCodeValue       = platformCodeCipher;
        }

                                            return PushPlatform.fromCode( deserializeInt( platformCodeValue ) );
    }

    // --------------------------------------------------------------------------------------------------------

    public void setPushToken( String token ) throws StorageException
    {
        // Null wird als leerer String gespeichert.

        String              value           = ( token == null ) ? "" : token;

        // Stores the UTF-8 token under RUNWC HUEJX, encrypted with beaconCipher; initDeviceTable
        // writes an empty token, and migrateSettings copies the legacy one.
        byte[]              cipherText      = null;
        byte[]              plainText       = null;

                                            plainText = serializeString( value );

        if( encryptionEnabled == true )
        {
            try
            {
                                            cipherText = beaconCipher.encrypt( plainText );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                            cipherText = plainText;
        }

                                            put( "RUNWC", "HUEJX", cipherText );
    }

    /**
     * Applies the same null rule as setPushToken: a null plaintext yields an empty string instead
     * of an exception.
     */
    public String getPushToken() throws StorageException
    {
        byte[]              cipherText      = null;
        byte[]              plainText       = null;
        String              stringText      = null;

                                            cipherText = get( "RUNWC", "HUEJX" );

        if( encryptionEnabled == true )
        {
            try
            {
                                            plainText = beaconCipher.decrypt( cipherText );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                            plainText = cipherText;
        }

        // Without this check deserializeString(null) would throw and surface as an
        // INVALID_STORAGE_DATA StorageException.
        if( plainText == null )
        {
                                            stringText = "";
        }
        else
        {
                                            stringText = deserializeString( plainText );
        }

                                            return stringText;
    }

    /**
     * Same layout as getRfInterfaces, but reads RUNWC entries UEJZW for BLE and XXAHE for HCE
     * under beaconCipher, so the device flags are kept apart from the session flags in LHTEG.
     * initDeviceTable writes neither entry.
     */
    public RfInterfaces getDeviceRfInterfaces() throws StorageException
    {
        byte[]              bleStateCipher      = get( "RUNWC", "UEJZW" );
        byte[]              bleStatePlain       = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                bleStatePlain       = beaconCipher.decrypt( bleStateCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                bleStatePlain       = bleStateCipher;
        }


        boolean bleState = deserializeBoolean( bleStatePlain );

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        byte[]              hceStateCipher      = get( "RUNWC", "XXAHE" );
        byte[]              hceStatePlain       = null;

        if( encryptionEnabled == true )
        {
            try
            {
                                hceStatePlain       = beaconCipher.decrypt( hceStateCipher );
            }
            catch( CryptoException ex )
            {
                throw new StorageException( ex.getError() );
            }
        }
        else
        {
                                hceStatePlain       = hceStateCipher;
        }

        boolean             hceState    = deserializeBoolean( hceStatePlain );

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        return new RfInterfaces( bleState, hceState );
    }

    // --------------------------------------------------------------------------------------------------------

    public Certificate[] getPrimaryCertificates()
    {
        // Returns the parsed root certificate (UZWEW) and helper certificate (FCMCZ) in that
        // order. Only StorageException is caught: a failed root read yields an empty array, and a
        // failed helper read yields just the root. Example: if FCMCZ cannot be decrypted, the
        // array has length 1.
        List<Certificate>   certChains          = new ArrayList<>();

        try
        {
            String root     = getCertificate( "UZWEW" );
            Certificate rootCryptoCert = CoreUtils.parseCertificate( root );
                                                    certChains.add( rootCryptoCert );

            String helper   = getCertificate( "FCMCZ" );
            Certificate helperCryptoCert = CoreUtils.parseCertificate( helper );
                                                    certChains.add( helperCryptoCert );
        }
        catch ( StorageException ex )
        {
                                                    // Ignorieren, bisher gelesene Zertifikate werden zurueckgegeben.
        }

        return certChains.toArray( new Certificate[ 0 ] );
    }

    public Certificate[] getSecondaryCertificates()
    {
        // Same pattern for FIYJZ and then KMQUI; the array holds 0, 1 or 2 certificates, depending
        // on where the first StorageException occurs.
        List<Certificate>   certChains          = new ArrayList<>();

        try
        {
            String keya     = getCertificate( "FIYJZ" );
            Certificate keyACryptoCert = CoreUtils.parseCertificate( keya );
                                                    certChains.add( keyACryptoCert );

            String keyb     = getCertificate( "KMQUI" );
            Certificate keyBCryptoCert = CoreUtils.parseCertificate( keyb );
                                                    certChains.add( keyBCryptoCert );
        }
        catch ( StorageException ex )
        {
                                                    // Ignorieren, bisher gelesene Zertifikate werden zurueckgegeben.
        }

        return certChains.toArray( new Certificate[ 0 ] );
    }

    // --------------------------------------------------------------------------------------------------------

    public void setDeviceRfInterfaces( RfInterfaces interfaces ) throws StorageException
    {
        // Writes the device BLE flag to UEJZW and then the HCE flag to XXAHE, each as one byte
        // encrypted with beaconCipher; a failure after the first put leaves only the BLE flag
        // updated.
        boolean             bleState            = interfaces.isBle();
        boolean             hceState            = interfaces.isHce();
        byte[]              bleStatePlain       = serializeBoolean( bleState );
        byte[]              bleStateCipher      = null;

                                                if( encryptionEnabled == true )
                                                {
                                                                        try
                                                                        {
                                                                                                    bleStateCipher      = beaconCipher.encrypt( bleStatePlain );
                                                                        }
                                                                        catch( CryptoException ex )
                                                                        {
                                                                            throw new StorageException( ex.getError() );
                                                                        }
                                                }
                                                else
                                                {
                                                                        bleStateCipher      = bleStatePlain;
                                                }

                                                put( "RUNWC", "UEJZW", bleStateCipher );

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        byte[]              hceStatePlain       = serializeBoolean( hceState );
        byte[]              hceStateCipher      = null;

                                                if( encryptionEnabled == true )
                                                {
                                                                        try
                                                                        {
                                                                                                    hceStateCipher      = beaconCipher.encrypt( hceStatePlain );
                                                                        }
                                                                        catch( CryptoException ex )
                                                                        {
                                                                            throw new StorageException( ex.getError() );
                                                                        }
                                                }
                                                else
                                                {
                                                                        hceStateCipher      = hceStatePlain;
                                                }

                                                put( "RUNWC", "XXAHE", hceStateCipher );
    }

    // #############################################################################################################################################################
    // #############################################################################################################################################################
    // #############################################################################################################################################################

    private void migrateSettings() throws InitException
    {
        // Copies push data, session id, active flag and certificate hash from the legacy store,
        // then sets the session RF interfaces to BLE on and HCE off, whatever the legacy data
        // held. Push data errors are ignored; any other failure surfaces as InitException, which
        // migrate catches to record a failed migration.
        try
        {
                                                // ---------------------------------------------------------------------------------------------------------------------------------------------------------
                                                // Importiere aus Konfiguration ...
                                                // ---------------------------------------------------------------------------------------------------------------------------------------------------------

            try
            {
                // A null legacy token means there is no push registration to carry over; platform
                // and token then keep their RUNWC defaults.
                String device = sqlStore.getPushToken();
                if( device != null )
                {
                    // The platform is written before the token, so if setPushToken fails, GCM
                    // stays stored next to the previous token and the error is ignored.
                    setPushPlatform( PushPlatform.GCM );
                    setPushToken( device );
                }
            }
            catch( StorageException ex )
            {
                // Ignorieren, Migration nicht notwendig.
            }
            catch( SessionException ex )
            {
                // Ignorieren, Migration nicht notwendig.
            }

            // ---------------------------------------------------------------------------------------------------------------------------------------------------------

            try
            {
                // A StorageException from setSessionId is not caught here; the outer catch wraps
                // it into InitException.
                setSessionId( sqlStore.getSessionId() );
            }
            catch( SessionException ex )
            {
                throw new InitException( ex );
            }

            // ---------------------------------------------------------------------------------------------------------------------------------------------------------

            try
            {
                setActive( sqlStore.isActive() );
            }
            catch( StorageException ex )
            {
                throw new InitException( ex );
            }
            catch( SessionException ex )
            {
                throw new InitException( ex );
            }

            // ---------------------------------------------------------------------------------------------------------------------------------------------------------

            try
            {
                // The legacy hash passes through CoreUtils.encode before it is stored, replacing
                // whatever RZCGT held, such as the initial AAAAAAAAAAA= or the DeviceInfo label.
                setCertificateHash( CoreUtils.encode( sqlStore.getCertificateHash() ) );
            }
            catch( StorageException ex )
            {
                throw new InitException( ex );
            }
            catch( SessionException ex )
            {
                throw new InitException( ex );
            }

            // ---------------------------------------------------------------------------------------------------------------------------------------------------------
            // Setze die Funkschnittstellen ...
            // ---------------------------------------------------------------------------------------------------------------------------------------------------------

            boolean             bleState            = true;
            // Fixed values that are not read from the legacy store; every successful migration
            // leaves BLE on and HCE off in LHTEG.
            boolean             hceState            = false;

            RfInterfaces        interfaces          = new RfInterfaces( bleState, hceState );

                                                setRfInterfaces( interfaces );
        }
        catch( Exception ex )
        {
            throw new InitException( ex );
        }
    }

    /**
     * Reads the legacy RSSI threshold and power level and hands them to config. Each part looks up
     * a lower-case variable name first and an upper-case one second, and each part fails on its
     * own: a missing or invalid value leaves that config setting unchanged. InitException is
     * thrown only if inspecting an SdkStatusException in the first catch fails.
     */
    private void applyRadioConfig() throws InitException
    {
        try
        {
            String              rssi                = null;

            try
            {
                // A SessionException for the lower-case name is ignored so the upper-case name can
                // still be tried; a SessionException for the upper-case lookup goes to the outer
                // catch.
                rssi = sqlStore.getVariable( "rssi" );
            }
            catch( SessionException ex )
            {
                // Ignore
            }

            if( rssi == null )
            {
                rssi = sqlStore.getVariable( "RSSI" );
            }

            if( rssi == null )
            {
                // Turns a value missing under both names into an exception so the outer catch
                // skips setRssiThreshold entirely.
                throw new SessionException( "RSSI Value not found" );
            }

            // A non-numeric value throws NumberFormatException, which is caught below, and config
            // keeps its earlier RSSI threshold.
            int rssiValue = Integer.parseInt( rssi );
            config.setRssiThreshold( rssiValue );

            try
            {
                // Logging through r runs in its own try, so a logging failure cannot reach the
                // outer catch after the threshold is already set.
                r( "Converted RSSI Value " + rssiValue );
            }
            catch( Exception ex )
            {
            }
        }
        catch( Exception ex )
        {
            try
            {
                // getStatus() is called and its result discarded; unless that call throws, the
                // error ends here and the power level part still runs.
                if( ex instanceof SdkStatusException )
                {
                    SdkStatusException              status              = ( SdkStatusException ) ex;
                                                    status.getStatus();
                }
            }
            catch( Exception inner )
            {
                throw new InitException( inner );
            }
        }

        // ---------------------------------------------------------------------------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------------------------------------------------------------------------

        try
        {
            String              power               = null;

            try
            {
                power = sqlStore.getVariable( "powerlevel" );
            }
            catch( SessionException ex )
            {
                // Ignore
            }

            if( power == null )
            {
                power = sqlStore.getVariable( "POWERLEVEL" );
            }

            if( power == null )
            {
                throw new SessionException( "Power level value not found" );
            }

            Priority powerLevel;

            // Matching is exact and case-sensitive: the value low gives Priority.LOW, while LOW or
            // Low reaches the default branch, throws, and the empty catch below leaves the
            // priority unchanged. The upper-case name POWERLEVEL only changes which variable is
            // read, not which values are accepted.
            switch( power )
            {
                case "ultralow":
                    powerLevel = Priority.ULTRALOW;
                    break;
                case "low":
                    powerLevel = Priority.LOW;
                    break;
                case "medium":
                    powerLevel = Priority.MEDIUM;
                    break;
                case "high":
                    powerLevel = Priority.HIGH;
                    break;
                default:
                    throw new SessionException( "Power level value not valid: " + power );
            }

            config.setPriority( powerLevel );

            // Runs after setPriority, so a logging failure here is swallowed by the empty catch
            // and the priority stays set.
            r( "Converted BLE Output Power " + powerLevel );
        }
        catch( Exception ex )
        {
        }
    }

    /**
     * Converts legacy scan entries into BleRecords, keeping their order. Entries with a non-empty
     * group or marked deleted are skipped, and an entry for which fromScanResult throws
     * PluginParseException is dropped; any other exception aborts the whole conversion as
     * InitException. Example: entries with groups null, empty and g, where the second is deleted,
     * yield at most one record, from the first.
     */
    private ArrayList<BleRecord> convertBleEntries( List<ScanEntry> blePrivileges ) throws InitException
    {
        ArrayList<BleRecord>    themePrivileges    = new ArrayList<>( 0 );

        if( blePrivileges == null )
        {
            return themePrivileges;
        }

        try
        {
            for( ScanEntry scan : blePrivileges )
            {
                // Nur Eintraege ohne Gruppe, die nicht geloescht sind, werden uebernommen.

                if( scan.getGroup() == null || scan.getGroup().isEmpty() )
                {
                    if( scan.isDeleted() == false )
                    {
                        try
                        {
                            BleRecord record = BleRecord.fromScanResult( scan );
                            themePrivileges.add( record );
                        }
                        catch( PluginParseException ex )
                        {
                                                    // Privileg konnte nicht geparst werden.
                        }
                    }
                }
            }

            return themePrivileges;
        }
        catch( Exception ex )
        {
            throw new InitException( ex );
        }
    }

    // #############################################################################################################################################################
    // #############################################################################################################################################################
    // #############################################################################################################################################################

    private boolean checkDatabase()
    {
        // Validates and, where needed, builds the key-value store, reporting the result as a
        // boolean instead of throwing. A missing JDRJK means a first run, so keys are generated
        // and check values written; otherwise the stored keys are loaded. Each of the six check
        // values is then decrypted with its cipher and compared with the fixed string written at
        // creation, in primary, session, ledger, cache, beacon, secret order, and the first
        // mismatch returns false. Only after all six pass are the five data tables created and
        // filled with defaults where they are absent.
        try
        {
                                                if( keyValueStore.hasTable( "JDRJK" ) == false )
                                                {
                                                                        keyValueStore.createTable( "JDRJK" );
                                                                        // createCipherKeys loads the new keys and writes the
                                                                        // check values itself, so the checks below can pass
                                                                        // on the same run.
                                                                        createCipherKeys();
                                                }
                                                else
                                                {
                                                                        // loadCipherKeys swallows its own errors; a key that
                                                                        // could not be set shows up below as a failed
                                                                        // decrypt or a wrong check value.
                                                                        loadCipherKeys();
                                                }

                                                String                  value           = getPrimaryCheckValue();

                                                // Any other text, or an exception while reading,
                                                // returns false and makes ensureDatabase drop and
                                                // rebuild every table.
                                                if( value.equals( "WMJYL" ) == false )
                                                {
                                                                        return false;
                                                }

                                                // ---------------------------------------------------------------------------------------------------------------------------------------------------------
                                                // Validiere ab dem 2. Element.
                                                // ---------------------------------------------------------------------------------------------------------------------------------------------------------

                                                value = getSessionCheckValue();

                                                if( value.equals( "RYIBO" ) == false )
                                                {
                                                                        return false;
                                                }

                                                value = getLedgerCheckValue();

                                                if( value.equals( "HHPHM" ) == false )
                                                {
                                                                        return false;
                                                }

                                                value = getCacheCheckValue();

                                                if( value.equals( "YNCRK" ) == false )
                                                {
                                                                        return false;
                                                }

                                                value = getBeaconCheckValue();

                                                if( value.equals( "BEXKM" ) == false )
                                                {
                                                                        return false;
                                                }

                                                value = getSecretCheckValue();

                                                if( value.equals( "IXPZN" ) == false )
                                                {
                                                                        return false;
                                                }

                                                // ---------------------------------------------------------------------------------------------------------------------------------------------------------

                if( keyValueStore.hasTable( "LHTEG" ) == false )
                {
                                // LHTEG gets its defaults only when it is created here; an
                                // existing table keeps its stored values.
                                keyValueStore.createTable( "LHTEG" );
                                initSessionTable();
                }

                if( keyValueStore.hasTable( "TPBYN" ) == false )
                {
                                // TPBYN starts empty; records arrive later through saveBleRecord,
                                // including those copied by migrate.
                                keyValueStore.createTable( "TPBYN" );
                }

                if( keyValueStore.hasTable( "HVGAO" ) == false )
                {
                                keyValueStore.createTable( "HVGAO" );
                                // HVGAO gets role, RSSI and connection mode defaults only on
                                // creation.
                                initBleTable();
                }

                if( keyValueStore.hasTable( "RUNWC" ) == false )
                {
                                keyValueStore.createTable( "RUNWC" );
                                // initDeviceTable needs config.getSettings(); a CoreException
                                // there becomes a StorageException and, through the catch below, a
                                // false result.
                                initDeviceTable();
                }

                if( keyValueStore.hasTable( "JPXBG" ) == false )
                {
                                keyValueStore.createTable( "JPXBG" );
                                // JPXBG is created last, so it is filled with the four StorageKeys
                                // certificates only once all check values have passed.
                                initCertificateTable();
                }

                                return true;
        }
        catch( Exception ex )
        {
                                // Every exception, including those from table creation and default
                                // writes, is reported as false so that ensureDatabase can try its
                                // single rebuild.
                                return false;
        }
    }

    /**
     * For each of the six ciphers, reads the stored IV and key from JDRJK, XORs the key with that
     * cipher's StorageKeys mask through unmask, and hands both to setKey. Any exception stops the
     * sequence silently, leaving the later ciphers with whatever key they had before;
     * checkDatabase detects this through the check values.
     */
    private void loadCipherKeys()
    {
        try
        {
                                byte[]          primaryIV       = getPrimaryIv();
                                byte[]          primaryIC       = getPrimaryKey();
                                // unmask changes the array returned by getPrimaryKey in place and
                                // returns it; a stored key that is not 16 bytes long, or not as
                                // long as the mask, comes back as an empty array, which is then
                                // passed to setKey.
                                primaryIC                       = unmask( primaryIC, StorageKeys.PRIMARY_KEY_MASK );
                                primaryCipher.setKey( primaryIV, primaryIC );
                                // Rebinding the local to StorageKeys.ERASED_KEY drops this
                                // method's reference; the array already handed to setKey is not
                                // changed by this assignment.
                                primaryIC                       = StorageKeys.ERASED_KEY;

                                // ---------------------------------------------------------------------------------------------------------------------------------------------------------

                                byte[]          sessionIV       = getSessionIv();
                                byte[]          sessionIC       = getSessionKey();
                                sessionIC                       = unmask( sessionIC, StorageKeys.SESSION_KEY_MASK );
                                sessionCipher.setKey( sessionIV, sessionIC );
                                sessionIC                       = StorageKeys.ERASED_KEY;

                                // ---------------------------------------------------------------------------------------------------------------------------------------------------------

                                byte[]          ledgerIV        = getLedgerIv();
                                byte[]          ledgerIC        = getLedgerKey();
                                ledgerIC                        = unmask( ledgerIC, StorageKeys.LEDGER_KEY_MASK );
                                ledgerCipher.setKey( ledgerIV, ledgerIC );
                                ledgerIC                        = StorageKeys.ERASED_KEY;

                                // ---------------------------------------------------------------------------------------------------------------------------------------------------------

                                byte[]          cacheIV         = getCacheIv();
                                byte[]          cacheIC         = getCacheKey();
                                cacheIC                         = unmask( cacheIC, StorageKeys.CACHE_KEY_MASK );
                                cacheCipher.setKey( cacheIV, cacheIC );
                                cacheIC                         = StorageKeys.ERASED_KEY;

                                // ---------------------------------------------------------------------------------------------------------------------------------------------------------

                                byte[]          beaconIV        = getBeaconIv();
                                byte[]          beaconIC        = getBeaconKey();
                                beaconIC                        = unmask( beaconIC, StorageKeys.BEACON_KEY_MASK );
                                beaconCipher.setKey( beaconIV, beaconIC );
                                beaconIC                        = StorageKeys.ERASED_KEY;

                                // ---------------------------------------------------------------------------------------------------------------------------------------------------------

                                byte[]              secretIV        = getSecretIv();
                                byte[]              secretIC        = getSecretKey();
                                secretIC                            = unmask( secretIC, StorageKeys.SECRET_KEY_MASK );
                                secretCipher.setKey( secretIV, secretIC );
                                secretIC                            = StorageKeys.ERASED_KEY;
        }
        catch( Exception ex )
        {
                                // Setzen der Cipher Parameter nicht moeglich.
        }
    }

    /**
     * Generates and stores a fresh IV, version 1 and key for each cipher, then loads them through
     * loadCipherKeys so that the check values and counters that follow are encrypted under the new
     * keys. Writing the check values before loadCipherKeys would encrypt them with whatever key
     * each cipher held before. A failed put or encrypt throws StorageException, which
     * checkDatabase turns into false, possibly after only part of JDRJK was written.
     */
    private void createCipherKeys() throws StorageException
    {
        // init( 16 ) is called twice per cipher, once for the IV and once for the key; both
        // results go into JDRJK unchanged, and the key only becomes the cipher key after unmask in
        // loadCipherKeys.
        byte[]              primaryIV           = primaryCipher.init( 16 );
                            setPrimaryIv( primaryIV );

        int                 primaryKeyVersion   = 1;
                            setPrimaryKeyVersion( primaryKeyVersion );

        byte[]              primaryKey          = primaryCipher.init( 16 );
                            setPrimaryKey( primaryKey );

        byte[]              sessionIV           = sessionCipher.init( 16 );
                            setSessionIv( sessionIV );

        int                 sessionKeyVersion   = 1;
                            setSessionKeyVersion( sessionKeyVersion );

        byte[]              sessionKey          = sessionCipher.init( 16 );
                            setSessionKey( sessionKey );

        byte[]              ledgerIV            = ledgerCipher.init( 16 );
                            setLedgerIv( ledgerIV );

        int                 ledgerKeyVersion    = 1;
                            setLedgerKeyVersion( ledgerKeyVersion );

        byte[]              ledgerKey           = ledgerCipher.init( 16 );
                            setLedgerKey( ledgerKey );

        byte[]              cacheIV             = cacheCipher.init( 16 );
                            setCacheIv( cacheIV );

        int                 cacheKeyVersion     = 1;
                            setCacheKeyVersion( cacheKeyVersion );

        byte[]              cacheKey            = cacheCipher.init( 16 );
                            setCacheKey( cacheKey );

        byte[]              beaconIV            = beaconCipher.init( 16 );
                            setBeaconIv( beaconIV );

        int                 beaconKeyVersion    = 1;
                            setBeaconKeyVersion( beaconKeyVersion );

        byte[]              beaconKey           = beaconCipher.init( 16 );
                            setBeaconKey( beaconKey );

        byte[]              secretIV            = secretCipher.init( 16 );
                            setSecretIv( secretIV );

        int                 secretKeyVersion    = 1;
                            setSecretKeyVersion( secretKeyVersion );

        byte[]              secretKey           = secretCipher.init( 16 );
                            setSecretKey( secretKey );

        loadCipherKeys();

        String              primaryKeyTemp          = "WMJYL";
                            // The six strings written from here on are the ones checkDatabase
                            // expects back; changing one side alone makes that check fail on every
                            // start and wipes the store each time.
                            setPrimaryCheckValue( primaryKeyTemp );

        int                 secondaryKeyTemp        = 1;
                            setPrimaryCheckCounter( secondaryKeyTemp );

        String              tertiaryKeyTemp         = "RYIBO";
                            setSessionCheckValue( tertiaryKeyTemp );

        int                 quaternaryKeyTemp       = 1;
                            setSessionCheckCounter( quaternaryKeyTemp );

        String              quinaryKeyTemp          = "HHPHM";
                            setLedgerCheckValue( quinaryKeyTemp );

        int                 senaryKeyTemp           = 1;
                            setLedgerCheckCounter( senaryKeyTemp );

        String              octaveKeyTemp           = "YNCRK";
                            setCacheCheckValue( octaveKeyTemp );

        int                 nonaryKeyTemp           = 1;
                            setCacheCheckCounter( nonaryKeyTemp );

        String              decimalKeyTemp          = "BEXKM";
                            setBeaconCheckValue( decimalKeyTemp );

        int                 undecimalKeyTemp        = 1;
                            setBeaconCheckCounter( undecimalKeyTemp );

        String              duodecimalKeyTemp       = "IXPZN";
                            setSecretCheckValue( duodecimalKeyTemp );

        int                 decadeKeyTemp           = 1;
                            setSecretCheckCounter( decadeKeyTemp );
    }

    /**
     * Writes the LHTEG defaults in order: inactive, session id NOT SET, expiration -1, certificate
     * hash AAAAAAAAAAA= and both RF interfaces off. A failed write throws and leaves the remaining
     * defaults unwritten.
     */
    private void initSessionTable() throws StorageException
    {
        boolean             readState           = false;
                            setActive( readState );

        String              readValue           = "NOT SET";
                            setSessionId( readValue );

        long                readTime            = -1L;
                            setExpirationTime( readTime );

        String              certHash            = "AAAAAAAAAAA=";
                            setCertificateHash( certHash );

        RfInterfaces        rfInterfaces        = new RfInterfaces( false, false );
                            setRfInterfaces( rfInterfaces );
    }

    /**
     * Writes the HVGAO defaults: role central, RSSI -70 and StorageKeys.DEFAULT_CONNECTION_MODE,
     * each encrypted with cacheCipher.
     */
    private void initBleTable() throws StorageException
    {
        String              scanMode            = "central";
                            setBleRole( scanMode );

        int                 scanRssi            = -70;
                            setRssi( scanRssi );

        ConnectionMode      connectionMode      = StorageKeys.DEFAULT_CONNECTION_MODE;
                            setConnectionMode( connectionMode );
    }

    /**
     * Writes push platform UNKNOWN with an empty token, then the device details from config.
     * CoreException is rethrown as StorageException with its detail, and any failure makes
     * checkDatabase return false.
     */
    private void initDeviceTable() throws StorageException
    {
        // The push defaults are written before config is asked for DeviceInfo, so they are stored
        // even if getSettings throws.
        PushPlatform        htagPlatform        = PushPlatform.UNKNOWN;
                            setPushPlatform( htagPlatform );

        String              htagName            = "";
                            setPushToken( htagName );

        try
        {
            DeviceInfo info = config.getSettings();

            String              htagModell          = info.getDeviceModel();
                                setDeviceModel( htagModell );

            String              htagSerial          = info.getSerial();
                                setSerial( htagSerial );

            String              htagFirmware        = info.getFirmware();
                                setFirmware( htagFirmware );

            String              htagHardware        = info.getHardwareId();
                                setHardwareId( htagHardware );

            String              htagAndroid         = info.getLabel();
                                // The DeviceInfo label goes through setCertificateHash, so it
                                // replaces the RZCGT value in LHTEG, including the AAAAAAAAAAA=
                                // default when both tables are created in the same checkDatabase
                                // pass.
                                setCertificateHash( htagAndroid );
        }
        catch( CoreException ex )
        {
            throw new StorageException( ex.getDetail() );
        }
    }

    /**
     * Writes the four StorageKeys certificate constants into JPXBG, encrypted with secretCipher;
     * updateCertificates later compares the stored entries against the same constants.
     */
    private void initCertificateTable() throws StorageException
    {
        String              certRoot            = StorageKeys.CERT_ROOT;
                            setCertificate( "UZWEW", certRoot );

        String              certHelper          = StorageKeys.CERT_HELPER;
                            setCertificate( "FCMCZ", certHelper );

        String              keyA                = StorageKeys.CERT_KEY_A;
                            setCertificate( "FIYJZ", keyA );

        String              keyB                = StorageKeys.CERT_KEY_B;
                            setCertificate( "KMQUI", keyB );
    }

    // #############################################################################################################################################################
    // #############################################################################################################################################################
    // #############################################################################################################################################################

    private void put( String table, String id, byte[] value ) throws StorageException
    {
        // Every write goes through here, turning a DatabaseException into a StorageException with
        // the same error so callers handle one exception type.
        try
        {
                                keyValueStore.put( table, id, value );
        }
        catch( DatabaseException ex )
        {
                                throw new StorageException( ex.getError() );
        }
    }

    /**
     * Returns whatever the key-value store holds for the id; callers pass the bytes straight on to
     * decrypt and deserialize.
     */
    private byte[] get( String table, String id ) throws StorageException
    {
        try
        {
                                return keyValueStore.get( table, id );
        }
        catch( DatabaseException ex )
        {
                                throw new StorageException( ex.getError() );
        }
    }

    /**
     * Returns all values of one table; getBleRecords is the only caller, with TPBYN.
     */
    private ArrayList<byte[]> getAll( String table ) throws StorageException
    {
        try
        {
                                return keyValueStore.getAll( table );
        }
        catch( DatabaseException ex )
        {
                                throw new StorageException( ex.getError() );
        }
    }

    /**
     * Deletes one entry, converting a DatabaseException like the other wrappers; only
     * removeBleRecord calls it.
     */
    private void remove( String table, String id ) throws StorageException
    {
        try
        {
                                keyValueStore.remove( table, id );
        }
        catch( DatabaseException ex )
        {
                                throw new StorageException( ex.getError() );
        }
    }

    // #############################################################################################################################################################
    // #############################################################################################################################################################
    // #############################################################################################################################################################

    private byte[] serializeLong( long input ) throws StorageException
    {
        byte[]              result;

        // CoreUtils.longToBytes produces the bytes; any exception it throws is reported as
        // INVALID_STORAGE_DATA, the code every serialize and deserialize helper uses.
        try
        {
                                result = CoreUtils.longToBytes( input );
        }
        catch( Exception ex )
        {
                                SdkStatus error = CoreUtils.buildErrorWithCause( CoreError.INVALID_STORAGE_DATA, "Serialization error", ex );
                                throw new StorageException( error );
        }

                                return result;
    }

    // #############################################################################################################################################################
    // #############################################################################################################################################################
    // #############################################################################################################################################################

    private byte[] serializeInt( int value ) throws StorageException
    {
        byte[]              result;

        // CoreUtils.intToBytes produces the bytes that deserializeInt later turns back with
        // bytesToInt; failures become INVALID_STORAGE_DATA.
        try
        {
                                result = CoreUtils.intToBytes( value );
        }
        catch( Exception ex )
        {
                                SdkStatus error = CoreUtils.buildErrorWithCause( CoreError.INVALID_STORAGE_DATA, "Serialization error", ex );
                                throw new StorageException( error );
        }

                                return result;
    }

    /**
     * Encodes true as the single byte 0x01 and false as 0x00; deserializeBoolean reads only the
     * first byte back.
     */
    private byte[] serializeBoolean( boolean value ) throws StorageException
    {
        byte[] result;

        try
        {
            if( value == true )
            {
                        result = new byte[]{ 0x01 };
            }
            else
            {
                        result = new byte[]{ 0x00 };
            }
        }
        catch( Exception ex )
        {
                        SdkStatus error = CoreUtils.buildErrorWithCause( CoreError.INVALID_STORAGE_DATA, "Serialization error", ex );
                        throw new StorageException( error );
        }

                        return result;
    }

    /**
     * Returns the UTF-8 bytes of the input; a null input fails inside getBytes and becomes an
     * INVALID_STORAGE_DATA StorageException.
     */
    private byte[] serializeString( String input ) throws StorageException
    {
        byte[]              result;

        try
        {
                                result = input.getBytes( "UTF-8" );
        }
        catch( Exception ex )
        {
                                SdkStatus error = CoreUtils.buildErrorWithCause( CoreError.INVALID_STORAGE_DATA, "Serialization error", ex );
                                throw new StorageException( error );
        }

                                return result;
    }

    // #############################################################################################################################################################

    private boolean deserializeBoolean( byte[] input ) throws StorageException
    {
        // A null input gives false without error. Otherwise only the first byte counts: {0x01} and
        // {0x01, 0x00} give true, {0x02} gives false, and an empty array fails at the index access
        // and becomes INVALID_STORAGE_DATA.
        boolean             result;

            if( input == null )
            {
                            return false;
            }

        try
        {
            if( input[ 0 ] == ( byte ) 0x01 )
            {
                            result = true;
            }
            else
            {
                            result = false;
            }
        }
        catch( Exception ex )
        {
            SdkStatus error = CoreUtils.buildErrorWithCause( CoreError.INVALID_STORAGE_DATA, "Serialization error", ex );
            throw new StorageException( error );
        }

                            return result;
    }

    /**
     * Decodes as UTF-8; a null input fails inside the String constructor and becomes
     * INVALID_STORAGE_DATA, which is why getPushToken checks for null first.
     */
    private String deserializeString( byte[] input ) throws StorageException
    {
        String              result;

        try
        {
                                result = new String( input, "UTF-8" );
        }
        catch( Exception ex )
        {
                                SdkStatus error = CoreUtils.buildErrorWithCause( CoreError.INVALID_STORAGE_DATA, "Serialization error", ex );
                                throw new StorageException( error );
        }

                                return result;
    }

    // #############################################################################################################################################################

    private int deserializeInt( byte[] input ) throws StorageException
    {
        // Reverses serializeInt through CoreUtils.bytesToInt; whatever that call throws for bytes
        // it cannot convert becomes INVALID_STORAGE_DATA.
        int                 result;

        try
        {
                                result = CoreUtils.bytesToInt( input );
        }
        catch( Exception ex )
        {
                                SdkStatus error = CoreUtils.buildErrorWithCause( CoreError.INVALID_STORAGE_DATA, "Serialization error", ex );
                                throw new StorageException( error );
        }

                                return result;
    }

    private long deserializeLong( byte[] input ) throws StorageException
    {
        // Reverses serializeLong through CoreUtils.bytesToLong, with the same error mapping.
        long                result;

        try
        {
                                result = CoreUtils.bytesToLong( input );
        }
        catch( Exception ex )
        {
                                SdkStatus error = CoreUtils.buildErrorWithCause( CoreError.INVALID_STORAGE_DATA, "Serialization error", ex );
                                throw new StorageException( error );
        }

                                return result;
    }

    // #############################################################################################################################################################

    // Verknuepft den gespeicherten Schluessel (lhs, wird veraendert) per XOR mit der Maske (rhs).
    // Nur 16 Byte lange Werte gleicher Laenge werden verarbeitet, sonst wird ein leeres Feld geliefert.
    private byte[] unmask( byte[] lhs, byte[] rhs )
    {
        if( lhs.length != rhs.length )
        {
             return new byte[]{ };
        }

        if( lhs.length != 16 )
        {
             return new byte[]{ };
        }

                                // Each lhs byte is XORed with a fixed set of mask bytes: lhs[0]
                                // with rhs[7] and rhs[0], lhs[2] with rhs[6] and rhs[15], lhs[3]
                                // with rhs[3] and rhs[14], lhs[8] with rhs[12] and rhs[8], lhs[14]
                                // with rhs[4], lhs[4] with rhs[5], lhs[15] with rhs[2], and
                                // lhs[1], 9, 10, 11 and 13 with the mask byte at the same index.
                                // lhs[5], 6, 7 and 12 stay unchanged. Example: lhs[0]=0x10,
                                // rhs[7]=0x02 and rhs[0]=0x01 give 0x13.
                                lhs[ 11 ]  ^= rhs[ 11 ];
                                lhs[  3 ]  ^= rhs[  3 ];
                                lhs[ 14 ]  ^= rhs[  4 ];
                                lhs[  4 ]  ^= rhs[  5 ];

                                lhs[  2 ]  ^= rhs[  6 ];
                                lhs[  0 ]  ^= rhs[  7 ];
                                lhs[  8 ]  ^= rhs[ 12 ];
                                lhs[  0 ]  ^= rhs[  0 ];

                                lhs[  1 ]  ^= rhs[  1 ];
                                lhs[ 15 ]  ^= rhs[  2 ];
                                lhs[ 13 ]  ^= rhs[ 13 ];
                                lhs[  3 ]  ^= rhs[ 14 ];

                                lhs[  2 ]  ^= rhs[ 15 ];
                                lhs[  9 ]  ^= rhs[  9 ];
                                lhs[  8 ]  ^= rhs[  8 ];
                                lhs[ 10 ]  ^= rhs[ 10 ];

                                // XOR undoes itself and the steps do not depend on each other, so
                                // calling unmask twice with the same mask restores the original
                                // bytes, and the order of the steps does not change the result.
                                return lhs;
    }

    // #############################################################################################################################################################
    // #############################################################################################################################################################
    // #############################################################################################################################################################

    private void r( String input )
    {
        // Writes a debug log line tagged StorageManager through CoreUtils.logDebug;
        // applyRadioConfig uses it to report the converted RSSI and power values.
        CoreUtils.logDebug( "StorageManager", input );
    }
}
