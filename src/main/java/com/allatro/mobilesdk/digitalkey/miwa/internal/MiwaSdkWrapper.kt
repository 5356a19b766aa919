/*
 * Parses JSON key material into three Base64-decoded parts, builds an Alv2Key from them and writes
 * it to the Miwa database. The row id that comes back is stored in the keystore as a decimal
 * string. mapKeyInfoToVendorKey parses that same string format back into a Long. saveKeyMaterial
 * parses the JSON a second time in mapKeyMaterialToMiwaKey, so validateKeyMaterial's checks do not
 * carry over to it.
 */
package com.allatro.mobilesdk.digitalkey.miwa.internal

import android.util.Base64
import com.google.gson.Gson
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KeyMaterialDownloader
import com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet.NoWalletLockOpener
import com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet.NoWalletSdkWrapperImpl
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore
import com.allatro.mobilesdk.digitalkey.miwa.internal.model.MiwaKeyMaterial
import com.zallania.alv2core.data.Alv2Key
import com.zallania.alv2core.data.DbHelper

internal class MiwaSdkWrapper constructor(
	private val miwaSdkDb: DbHelper,
	lockOpener: NoWalletLockOpener<Long>,
	keystore: Keystore,
	keyDownloader: KeyMaterialDownloader,
	private val gson: Gson,
	logger: Logger
) : NoWalletSdkWrapperImpl<Long>(lockOpener, keystore, keyDownloader, logger) {

	override fun saveKeyMaterial(keystoreId: String, keyMaterial: String) {
		val db = miwaSdkDb.writableDatabase
		val vendorKey = mapKeyMaterialToMiwaKey(keyMaterial)
		// use closes the writable database after the insert and keystore write, even when either
		// one throws.
		db.use {
			// Stores the key in the Miwa database and returns its row id
			val newKeyId = vendorKey.c(db)
			// The id is saved in decimal form, so a row id of 42 becomes "42".
			keystore.put(keystoreId, newKeyId.toString())
		}
	}

	override fun validateKeyMaterial(keyMaterial: String) {
		// The !! turns a null Gson result, such as from the JSON literal null, into a
		// NullPointerException.
		val translatedObject = gson.fromJson(keyMaterial, MiwaKeyMaterial::class.java)!!
		if (translatedObject.keyPart1.isBlank() || translatedObject.keyPart2.isBlank() || translatedObject.keyPart3.isBlank()) {
			throw IllegalArgumentException("Invalid key material")
		}
		// The decoded bytes are discarded; each decode runs only so that malformed Base64 throws
		// IllegalArgumentException here rather than during save.
		Base64.decode(translatedObject.keyPart1, Base64.DEFAULT)
		Base64.decode(translatedObject.keyPart2, Base64.DEFAULT)
		Base64.decode(translatedObject.keyPart3, Base64.DEFAULT)
	}

	override fun mapKeyInfoToVendorKey(keyMaterial: String): Long {
		// Any text that is not a decimal Long, such as "abc", throws NumberFormatException.
		val keyIdInSdk = keyMaterial.toLong()
		return keyIdInSdk
	}

	private fun mapKeyMaterialToMiwaKey(keyMaterial: String): Alv2Key {
		// This path does no null or blank check of its own.
		val translatedObject = gson.fromJson(keyMaterial, MiwaKeyMaterial::class.java)
		val walletKey = Alv2Key(
			Base64.decode(translatedObject.keyPart1, Base64.DEFAULT),
			Base64.decode(translatedObject.keyPart2, Base64.DEFAULT),
			Base64.decode(translatedObject.keyPart3, Base64.DEFAULT)
		)
		return walletKey
	}
}
