package com.allatro.gapp.ui.compendium.base

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.AppIds
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.plugins.helper.CordovaBasePathStore

/**
 * Creates empty activity for a cordova share
 *
 * @see AllatroCordovaFragment for more details
 */
abstract class AllatroCordovaActivity : AppCompatActivity(), CordovaBasePathStore {

    companion object
    private lateinit var cordovaFragment: AllatroCordovaFragment

    /**
     * Throws until onCreate has assigned cordovaFragment.
     */
    override fun getHtmlBasePath(): String {
        return cordovaFragment.getHtmlBasePath()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setSupportActionBar(findViewById(AppIds.ViewIds.cordovaToolbar))
        // The cast throws if the layout from getLayoutId has no AllatroCordovaFragment at
        // R.id.cordovaFragment.
        cordovaFragment = supportFragmentManager
            .findFragmentById(R.id.cordovaFragment) as AllatroCordovaFragment

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Both values come from the same nested bundle. If the bundle or a key is absent, null is
        // still put into the arguments.
        val affiliateId = intent.getBundleExtra(BaseMvpActivity.extraBundleKey)
            ?.getString("affiliate_id_key")

        val uri = intent.getBundleExtra(BaseMvpActivity.extraBundleKey)
            ?.getParcelable<Uri>("uri_key")

        val arguments = Bundle()
        arguments.putString("affiliate_id_key", affiliateId)
        arguments.putParcelable("uri_key", uri)
        cordovaFragment.arguments = arguments
    }

    /**
     * Handles action bar button clicks.
     *
     * @param item the action bar button clicked.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // After going back, the result of super is returned, not true.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Provide id of layout with the cordovaToolbar toolbar and [R.id.cordovaFragment]
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int
}
